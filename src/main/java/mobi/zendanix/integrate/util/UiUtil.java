/*
 * Shows a short toast, and puts plain text on the system clipboard.
 */
package mobi.zendanix.integrate.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class UiUtil {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip's label is fixed. Setting the primary clip replaces whatever was on the
		// clipboard before.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
