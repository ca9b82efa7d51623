/*
 * GameMethod.onCreate calls `onInitSuccess` after setup, or `onInitFailed` when metadata is
 * missing.
 */
package mobi.zendanix.integrate.game;

/**
 * 初始化回调，结果码见 Constants.INIT_*
 */
public interface GameSDKInitListener {
	void onInitSuccess();

	void onInitFailed(int code, String message);
}
