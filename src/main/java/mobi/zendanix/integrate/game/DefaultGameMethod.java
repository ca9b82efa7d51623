/*
 * Base for the SDK entry class: it holds the game name and five result listeners in protected
 * fields that subclasses call, and gives empty lifecycle hooks for subclasses to override. Nothing
 * checks the listeners, so each must be set before any method that reports through it, or that
 * call throws NullPointerException.
 */
package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * SDK 方法的默认实现：保存游戏名称和五个回调；SDK 无事可做的生命周期方法为空。
 */
public class DefaultGameMethod {
	/**
	 * Used by GameMethod as the exit dialog title; it stays null until set.
	 */
	protected String gameName;
	/**
	 * Each listener field is overwritten by its setter; only the last one set is called.
	 */
	protected GameSDKInitListener initListener;
	protected GameSDKLoginListener loginListener;
	protected GameSDKLogoutListener logoutListener;
	protected GameSDKPaymentListener paymentListener;
	protected GameSDKExitListener exitListener;

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameSDKInitListener(GameSDKInitListener listener) {
		initListener = listener;
	}

	public void setGameSDKLoginListener(GameSDKLoginListener listener) {
		loginListener = listener;
	}

	public void setGameSDKLogoutListener(GameSDKLogoutListener listener) {
		logoutListener = listener;
	}

	public void setGameSDKPaymentListener(GameSDKPaymentListener listener) {
		paymentListener = listener;
	}

	public void setGameSDKExitListener(GameSDKExitListener listener) {
		exitListener = listener;
	}

	/**
	 * Empty by default; a subclass overrides only the hooks it needs.
	 */
	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}
}
