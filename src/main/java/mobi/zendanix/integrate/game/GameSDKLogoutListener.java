/*
 * Logout fails when no current session id is stored; success clears the current login.
 */
package mobi.zendanix.integrate.game;

/**
 * 登出回调，结果码见 Constants.LOGOUT_*
 */
public interface GameSDKLogoutListener {
	void onLogoutSuccess();

	void onLogoutFailed(int code, String message);
}
