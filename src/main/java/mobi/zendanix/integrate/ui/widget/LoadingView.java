/*
 * A dialog whose only content is an indeterminate spinner. The back key can't cancel it, so it
 * stays until dismissed.
 */
package mobi.zendanix.integrate.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框：show() 显示，dismiss() 关闭
 */
public class LoadingView extends Dialog {
	public LoadingView(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
