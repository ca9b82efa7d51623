/*
 * Results of the exit dialog: `onExit` on confirm, `onCancel` on decline.
 */
package mobi.zendanix.integrate.game;

/**
 * 退出回调，结果码见 Constants.EXIT_*
 */
public interface GameSDKExitListener {
	void onExit(int code, String message);

	void onCancel(int code, String message);
}
