/*
 * Entry point of the SDK, kept as a lazily created singleton. `onCreate` must run first: it fills
 * static Constants fields from the manifest, reuses or creates a device id in DeviceCache,
 * configures PhoneNumberHelper and starts a phone prefetch. Login and the float button open
 * GameTransferActivity for a result, and `onActivityResult` turns that result into login or logout
 * callbacks. Logout clears the stored current login, and `pay` checks the order before passing it
 * to ChannelPay. Role and coin reports build ZendaNixTjEventInfo events and send them through
 * ZendaNixTjSdk.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.channel.pay.ChannelPay;
import com.veldezo.zendanix.sdk.network.ResultCallback;
import com.veldezo.zendanix.sdk.phone.EsurfingData;
import com.veldezo.zendanix.sdk.phone.PhoneNumberHelper;
import com.veldezo.zendanix.sdk.phone.util.DebugLog;
import com.veldezo.zendanix.sdk.phone.util.DeviceInfoProvider;

import java.util.UUID;

import mobi.zendanix.integrate.activity.view.GameTransferActivity;
import mobi.zendanix.integrate.config.HttpConfig;
import mobi.zendanix.integrate.data.DeviceCache;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameCoinInfo;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.util.Preferences;
import mobi.zendanix.integrate.util.SdkIdentity;
import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjSdk;

/**
 * SDK 入口：初始化、登录、登出、退出、支付、角色与游戏币上报、悬浮按钮。
 * 结果通过 DefaultGameMethod 中设置的回调返回。
 */
public class GameMethod extends DefaultGameMethod {
	/**
	 * Cleared by `logout`, which looks only at current_session_id to decide whether anyone is
	 * logged in.
	 */
	private static final String[] CURRENT_LOGIN_KEYS = {
			"current_open_id", "current_core_user", "current_login_account", "current_session_id"};

	/**
	 * Created on the first `getInstance` call and reused after that, so the listeners and float
	 * button state are shared by every caller.
	 */
	private static GameMethod instance;
	/**
	 * The float button currently on screen, or null; it blocks a second button and is what
	 * `removeFloatButton` detaches.
	 */
	private View floatButton;

	public static GameMethod getInstance() {
		if (instance == null) {
			instance = new GameMethod();
		}
		return instance;
	}

	/**
	 * One switch turns the HTTP log and DebugLog's warning and debug output on or off together.
	 */
	public static void setDebug(boolean debug) {
		HttpConfig.debug = debug;
		DebugLog.warnEnabled = debug;
		DebugLog.debugEnabled = debug;
	}

	public static void setScreentOrient(int screentOrient) {
		Constants.SCREENT_ORIENT = screentOrient;
	}

	/**
	 * 初始化：读取 manifest 中的游戏id与包id，准备设备信息，预取手机号
	 */
	public void onCreate(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		try {
			Bundle metaData = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Both metadata keys are required; without either, init fails before any device id or
			// phone setup.
			if (metaData == null || !metaData.containsKey("ZENDANIX_GAME_ID")
					|| !metaData.containsKey("ZENDANIX_PACKET_ID")) {
				initListener.onInitFailed(Constants.INIT_FAIL, Constants.STRING_INIT_FAIL);
				return;
			}
			// Bundle.getInt returns 0 when the manifest value is not an integer.
			Constants.ZENDANIX_GAME_ID = metaData.getInt("ZENDANIX_GAME_ID");
			Constants.ZENDANIX_PACKET_ID = metaData.getInt("ZENDANIX_PACKET_ID");
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			Constants.APP_VERSION_NAME = packageInfo.versionName;
			Constants.APP_VERSION_CODE = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			initListener.onInitFailed(Constants.INIT_FAIL, Constants.STRING_INIT_FAIL);
			return;
		}

		// The device id survives restarts through DeviceCache, which returns "" for a missing key,
		// so a UUID is made and saved only on first use.
		Constants.DEVICE_ID = DeviceCache.getString(activity, Constants.STRING_DEVICE_ID);
		if (TextUtils.isEmpty(Constants.DEVICE_ID)) {
			Constants.DEVICE_ID = UUID.randomUUID().toString();
			DeviceCache.putString(activity, Constants.STRING_DEVICE_ID, Constants.DEVICE_ID);
		}
		SdkIdentity.id = Constants.DEVICE_ID;

		String imsi = DeviceInfoProvider.getDeviceInfo(activity).getImsi();
		// An unreadable IMSI becomes "" instead of null.
		PhoneNumberHelper.imsi = imsi == null ? "" : imsi;
		// All PhoneNumberHelper settings are filled in before the prefetch starts.
		PhoneNumberHelper.sdkId = Constants.SDK_ID;
		PhoneNumberHelper.serialId = Constants.SERIAL_ID;
		PhoneNumberHelper.serialVersion = Constants.SERIAL_VERSION;
		PhoneNumberHelper.channelId = Constants.CHANNEL_ID;
		PhoneNumberHelper.channelVersion = Constants.CHANNEL_VERSION;
		PhoneNumberHelper.subjectId = Constants.SUBJECT_ID;
		PhoneNumberHelper.platform = Constants.RH_SDK_PLATFORM;
		PhoneNumberHelper.gameId = String.valueOf(Constants.ZENDANIX_GAME_ID);
		PhoneNumberHelper.packageId = String.valueOf(Constants.ZENDANIX_PACKET_ID);
		// A phone fetch failure is only logged, so init success is reported whatever the fetch
		// outcome.
		prefetchPhone(activity);

		initListener.onInitSuccess();
	}

	/**
	 * 预取本机手机号，成功后缓存在 DeviceCache，供登录页的 getPhoneCache 读取
	 */
	private void prefetchPhone(final Context context) {
		// The cache key includes the device id, so it reads the same entry across restarts.
		final String cacheKey = "cache_tianyi_phone" + Constants.DEVICE_ID;
		EsurfingData cached = EsurfingData.fromJson(DeviceCache.getString(context, cacheKey));
		// Reuses the key saved with an earlier phone result, so later fetches ask with the same
		// key; otherwise a fresh UUID is used.
		final String key = cached != null && !TextUtils.isEmpty(cached.getKey())
				? cached.getKey() : UUID.randomUUID().toString();
		PhoneNumberHelper.fetchPhoneNumber(context, key, Constants.DEVICE_ID, new ResultCallback<String>() {
			@Override
			public void onSuccess(String phone) {
				EsurfingData data = new EsurfingData();
				data.setKey(key);
				data.setPhone(phone);
				data.setCode("0");
				// Saves key, phone and code "0" as one JSON entry, overwriting any earlier one.
				DeviceCache.putString(context, cacheKey, data.toJson());
			}

			@Override
			public void onFailure(int error, String msg) {
				HttpConfig.w("phone number: " + msg);
			}
		});
	}

	public void login(Activity activity) {
		// REQUEST_CODE is what `onActivityResult` treats as the login page.
		openPage(activity, Constants.LOGIN_PAGE, Constants.REQUEST_CODE);
	}

	private void openPage(Activity activity, String url, int requestCode) {
		Intent intent = new Intent(activity, GameTransferActivity.class);
		intent.putExtra("url", url);
		// Query-style text built from the values `onCreate` set; game 12 and package 3 give
		// "game_id=12&package_id=3&device_code=…&platform=…".
		intent.putExtra("data", "game_id=" + Constants.ZENDANIX_GAME_ID
				+ "&package_id=" + Constants.ZENDANIX_PACKET_ID
				+ "&device_code=" + Constants.DEVICE_ID
				+ "&platform=" + Constants.RH_SDK_PLATFORM);
		intent.putExtra("close", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 网页界面的结果：code 0 或 2 为登录成功，3 为登出；登录页未交回结果为取消
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored, so a host can pass every activity result
		// here.
		if (requestCode != Constants.REQUEST_CODE && requestCode != Constants.USER_CENTER_REQUEST_CODE) {
			return;
		}
		// The page's code is read only when the page itself set the result and sent data; anything
		// else counts as RESULT_NONE.
		int code = resultCode == GameTransferActivity.RESULT_FROM_PAGE && data != null
				? data.getIntExtra("code", GameTransferActivity.RESULT_NONE) : GameTransferActivity.RESULT_NONE;
		// A logout code wins for both the login page and the user centre.
		if (code == GameTransferActivity.RESULT_CODE_LOGOUT) {
			logoutListener.onLogoutSuccess();
		} else if (requestCode == Constants.USER_CENTER_REQUEST_CODE) {
			HttpConfig.w("user centre closed");
		} else if (resultCode != GameTransferActivity.RESULT_FROM_PAGE) {
			loginListener.onLoginCancel();
		} else {
			UserInfo userInfo = (UserInfo) data.getSerializableExtra("user_info_key");
			// Success needs an OK or UPDATE code, a UserInfo extra and a non-empty account; any
			// other page result reports LOGIN_FAIL.
			if ((code == GameTransferActivity.RESULT_CODE_OK || code == GameTransferActivity.RESULT_CODE_UPDATE) && userInfo != null && !TextUtils.isEmpty(userInfo.getLoginAccount())) {
				loginListener.onLoginSuccess(userInfo);
			} else {
				loginListener.onLoginFailed(Constants.LOGIN_FAIL, Constants.STRING_LOGIN_FAIL);
			}
		}
	}

	public void logout(Activity activity) {
		Preferences preferences = Preferences.getInstance(activity);
		// No current session id means there is nothing to log out, so the failure callback runs
		// and nothing is cleared.
		if (TextUtils.isEmpty(preferences.getString("current_session_id"))) {
			logoutListener.onLogoutFailed(Constants.LOGOUT_FAIL, Constants.STRING_LOGOUT_FAIL);
			return;
		}
		for (String key : CURRENT_LOGIN_KEYS) {
			// Keys are set to "", not removed, so later reads see them as empty.
			preferences.putString(key, "");
		}
		logoutListener.onLogoutSuccess();
	}

	public void exit(Activity activity) {
		// The dialog title is `gameName`, null when unset; with setCancelable(false), only the two
		// buttons close the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(gameName)
				.setMessage("确定要退出游戏吗？")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitListener.onExit(Constants.EXIT_CONFIRM, Constants.STRING_EXIT_CONFIRM);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitListener.onCancel(Constants.EXIT_CANCEL, Constants.STRING_EXIT_CANCEL);
					}
				})
				.show();
	}

	/**
	 * 支付：订单号为空或金额不大于0的订单被拒绝，其余交给渠道的计费服务
	 */
	public void pay(Activity activity, PayInfo payInfo) {
		// A rejected order gets only `onPayFailed`; `onPayFinished` is not called on this path.
		if (TextUtils.isEmpty(payInfo.getCpOrderId()) || payInfo.getTotalFee() <= 0) {
			paymentListener.onPayFailed(Constants.PAY_FAIL, Constants.STRING_PAY_FAIL);
			return;
		}
		// The product is computed before the string is joined: 6 × 10 with "钻石" gives "60钻石".
		String productName = payInfo.getTotalFee() * payInfo.getRatio() + payInfo.getCoinName();
		// The amount is a hundred times totalFee, so 6 gives 600; an int totalFee above 21474836
		// overflows.
		ChannelPay.pay(activity, payInfo.getCpOrderId(), payInfo.getTotalFee() * 100, productName,
				new ChannelPay.Listener() {
					@Override
					public void onResult(int code, String message) {
						HttpConfig.w("pay: " + code + " " + message);
						if (code == ChannelPay.PAID) {
							paymentListener.onPaySuccess();
						} else if (code == ChannelPay.CANCELLED) {
							paymentListener.onPayCancel();
						} else {
							paymentListener.onPayFailed(Constants.PAY_FAIL, Constants.STRING_PAY_FAIL);
						}
						// Runs after every channel result, whatever the outcome.
						paymentListener.onPayFinished(Constants.PAY_FINISH, Constants.STRING_PAY_FINISH);
					}
				});
	}

	/**
	 * 上报角色信息；roleType 只能是 createRole、levelUp、enterServer，其他类型不上报
	 */
	public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
		String eventKey;
		// The constant is compared first, so a null roleType just falls through to the unreported
		// branch.
		if (Constants.ROLE_TYPE_CREATE_ROLE.equals(roleInfo.getRoleType())) {
			eventKey = Constants.KEY_CREATE_ROLE;
		} else if (Constants.ROLE_TYPE_LEVEL_UP.equals(roleInfo.getRoleType())) {
			eventKey = Constants.KEY_LEVEL_UP;
		} else if (Constants.ROLE_TYPE_ENTER_SERVER.equals(roleInfo.getRoleType())) {
			eventKey = Constants.KEY_ENTER_SERVER;
		} else {
			HttpConfig.w("saveRoleInfo: roleType not reported: " + roleInfo.getRoleType());
			return;
		}
		ZendaNixTjEventInfo info = roleEvent(eventKey, roleInfo.getRoleId(), roleInfo.getRoleName(),
				roleInfo.getLevel(), roleInfo.getAreaId(), roleInfo.getArea(), roleInfo.getVip(),
				roleInfo.getSociaty(), roleInfo.getTotalCoin());
		// Role events add type and create time on top of the shared role fields.
		info.getExtInfo().put(Constants.ROLE_TYPE, roleInfo.getRoleType());
		info.getExtInfo().put(Constants.ROLE_CREATE_TIME, roleInfo.getRoleCreateTime());
		ZendaNixTjSdk.tjEvent(activity, info);
	}

	public void gainGameCoin(Activity activity, GameCoinInfo gameCoinInfo) {
		// Gain and consume share `reportCoin` and differ only in the event key.
		reportCoin(activity, Constants.KEY_GAIN_GAME_COIN, gameCoinInfo);
	}

	public void consumeGameCoin(Activity activity, GameCoinInfo gameCoinInfo) {
		reportCoin(activity, Constants.KEY_CONSUM_GAME_COIN, gameCoinInfo);
	}

	private void reportCoin(Activity activity, String eventKey, GameCoinInfo coin) {
		ZendaNixTjEventInfo info = roleEvent(eventKey, coin.getRoleId(), coin.getRoleName(),
				coin.getRoleLevel(), coin.getServerId(), coin.getServerName(), coin.getVip(),
				coin.getSociaty(), coin.getTotalCoin());
		// Coin reports add the amount and time on top of the shared role fields.
		info.getExtInfo().put("coin_number", coin.getCoinNumber());
		info.getExtInfo().put("coin_time", coin.getCoinTime());
		ZendaNixTjSdk.tjEvent(activity, info);
	}

	/**
	 * Builds the eight role fields shared by role and coin events; callers add their own extras
	 * afterwards.
	 */
	private static ZendaNixTjEventInfo roleEvent(String eventKey, String roleId, String roleName,
			String roleLevel, String serverId, String serverName, String vip, String sociaty, long totalCoin) {
		ZendaNixTjEventInfo info = new ZendaNixTjEventInfo();
		info.setEventKey(eventKey);
		ZendaNixTjEventInfo.ExtInfo ext = info.getExtInfo();
		ext.put("role_id", roleId);
		ext.put("role_name", roleName);
		ext.put("role_level", roleLevel);
		ext.put("server_id", serverId);
		ext.put("server_name", serverName);
		ext.put("vip", vip);
		ext.put("sociaty", sociaty);
		ext.put("total_coin", totalCoin);
		return info;
	}

	/**
	 * 显示或移除悬浮按钮；点击打开用户中心
	 */
	public void showFloatButton(final Activity activity, boolean show) {
		// false removes any button; true leaves an existing button alone, even when it sits in
		// another activity.
		if (!show) {
			removeFloatButton();
			return;
		}
		if (floatButton != null) {
			return;
		}
		TextView button = new TextView(activity);
		button.setText("我的");
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		StateListDrawable background = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the pressed look must come
		// before the empty set, which matches every state.
		background.addState(new int[]{android.R.attr.state_pressed}, oval(0xFF8C2A00));
		background.addState(new int[0], oval(0xFFD84315));
		button.setBackground(background);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage(activity, Constants.USER_CENTER_PAGE, Constants.USER_CENTER_REQUEST_CODE);
			}
		});
		// Fifty-six density-independent pixels in pixels, truncated: density 3 gives 168.
		int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content view is a FrameLayout, so the button sits on top of the game's layout at the
		// start edge, centred vertically.
		content.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
		floatButton = button;
	}

	private static GradientDrawable oval(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(color);
		return shape;
	}

	private void removeFloatButton() {
		if (floatButton != null) {
			((ViewGroup) floatButton.getParent()).removeView(floatButton);
			floatButton = null;
		}
	}

	public void onDestroy(Activity activity) {
		// Drops the singleton's reference to the view, which belongs to the activity being
		// destroyed.
		removeFloatButton();
	}
}
