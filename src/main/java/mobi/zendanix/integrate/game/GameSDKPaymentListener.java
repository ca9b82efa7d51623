/*
 * For an accepted order, each channel result calls success, cancel or failure, then always
 * `onPayFinished`.
 */
package mobi.zendanix.integrate.game;

/**
 * 支付回调，结果码见 Constants.PAY_*
 */
public interface GameSDKPaymentListener {
	void onPaySuccess();

	void onPayFailed(int code, String message);

	void onPayCancel();

	void onPayFinished(int code, String message);
}
