/*
 * GameMethod.onActivityResult reports the login page outcome: success with UserInfo, failure or
 * cancel.
 */
package mobi.zendanix.integrate.game;

/**
 * 登录回调，结果码见 Constants.LOGIN_*
 */
public interface GameSDKLoginListener {
	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed(int code, String message);

	void onLoginCancel();
}
