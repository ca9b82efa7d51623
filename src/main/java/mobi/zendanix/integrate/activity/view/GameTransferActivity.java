/*
 * Hosts a web account page in a full-screen WebView and returns the outcome of login,
 * registration, binding or logout to the calling activity. Page scripts call into the
 * GameTransferJsInterface bridge, which runs on a WebView thread. The bridge writes login state to
 * Preferences and the account stores, builds encoded request payloads for the page, and hands UI
 * work and finishing to actionHandler on the main thread. actionHandler sets a RESULT_FROM_PAGE
 * result whose "code" extra is RESULT_CODE_OK, RESULT_CODE_UPDATE or RESULT_CODE_LOGOUT. A
 * per-account login counter and a three-day "don't ask again" flag decide whether a successful
 * login first shows the bind page.
 */
package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.phone.EsurfingData;
import com.sm.multiplecache.SmCacheManager;

import java.lang.reflect.Method;

import mobi.zendanix.integrate.data.AccountStore;
import mobi.zendanix.integrate.data.DeviceCache;
import mobi.zendanix.integrate.data.LocalCache;
import mobi.zendanix.integrate.data.RequestData;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.LoginCacheManager;
import mobi.zendanix.integrate.util.DataCodec;
import mobi.zendanix.integrate.config.HttpConfig;
import mobi.zendanix.integrate.ui.widget.LoadingView;
import mobi.zendanix.integrate.util.Preferences;
import mobi.zendanix.integrate.util.SdkIdentity;
import mobi.zendanix.integrate.util.StringUtil;
import mobi.zendanix.integrate.util.SystemUtil;
import mobi.zendanix.integrate.util.UiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTransferActivity extends Activity {
	private GameTransferActivity activity;
	private WebView webView;
	/**
	 * Query string from the "data" extra, appended to url after a '?' when not empty.
	 */
	private String data;
	private String url;
	/**
	 * Set by the WebView error callback and cleared by showNetworkError, so one failure yields one
	 * toast.
	 */
	private boolean loadFailed;
	private Context context;
	private DefaultGameMethod gameMethod;

	private String channelLabel;
	private String message;
	private String phone;
	private UserInfo userInfo;
	/**
	 * Set to true only by registerSuccess and reported in the result so the caller can tell a new
	 * registration from a login.
	 */
	private boolean isRegister;
	
	private String did;

	/**
	 * Taken from the page's success or registerSuccess callback and passed back in the result
	 * intent as "doubtableId".
	 */
	private String doubtableId;

	/**
	 * Written on the bridge thread just before MSG_LOAD_BIND_URL is posted; the handler reads it
	 * on the main thread.
	 */
	private String bindUrl;

	/**
	 * From the "close" extra; when false, the back key leaves the activity open.
	 */
	private boolean closeOnBack = false;

	/**
	 * Request-independent result code used by every setResult here; the actual outcome is in the
	 * "code" extra.
	 */
	public static final int RESULT_FROM_PAGE = 511;
	public static final int RESULT_CODE_OK = 0;
	private final int MSG_FINISH_WITH_RESULT = 1;
	public static final int RESULT_NONE = -1;
	public static final int RESULT_CODE_UPDATE = 2;
	public static final int RESULT_CODE_LOGOUT = 3;

	private final int MSG_GO_BACK_GAME = 1;
	private final int MSG_GO_UPDATE_RESULT = 2;
	private final int MSG_LOGOUT_SUCCESS_CODE = 3;
	private final int MSG_COPY_TEXT = 4;
	private final int MSG_CALL_PHONE = 5;
	private final int MSG_FINISH_WITH_UPDATE = 6;
	private final int MSG_LOAD_BIND_URL = 7;
	private final int MSG_SHOW_OPERATION_ERROR = 8;
	private final int MSG_SHOW_TOAST = 9;
	private final int MSG_LOGOUT_USER = 10;

	private final int ERROR_TYPE_NONE = 0;
	private final int ERROR_TYPE_NORMAL = 1;
	private final int ERROR_TYPE_ACCOUNT = 2;
	private final int ERROR_TYPE_PASSWORD = 3;
	private final int ERROR_TYPE_NETWORK = 4;
	private final int ERROR_TYPE_OTHER = 5;
	
	/**
	 * Same key names the preference entry and its backup copy, so both stores hold the counter
	 * JSON under one name.
	 */
	private final String LOGIN_TIMES_KEY = "game_transfer_login_times";

	private LoadingView loadingDialog;

	private GameTransferJsInterface jsInterface = new GameTransferJsInterface();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;

		// Must run before initWebView, which reads url and data to build the first address to
		// load.
		readIntentExtras();

		initWebView();
	}

	private void readIntentExtras() {
		loadFailed = false;

		Intent intent = getIntent();
		data = intent.getStringExtra("data");
		url = intent.getStringExtra("url");

		closeOnBack = intent.getBooleanExtra("close", false);
		
		channelLabel = intent.getStringExtra("channel_label");
	}

	private void initWebView() {

		// 背景
		RelativeLayout backgroundLayout = new RelativeLayout(this);
		// ARGB value with alpha 0x80, a half-transparent black that dims whatever lies behind the
		// page.
		backgroundLayout.setBackgroundColor(0x80000000);
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		backgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		backgroundLayout.setLayoutParams(backgroundParams);
		backgroundLayout.setGravity(Gravity.CENTER);

		setContentView(backgroundLayout);

		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		webView = new WebView(this);
		webView.setLayoutParams(webParams);
		// 添加与页面js交互的方法
		webView.addJavascriptInterface(new GameTransferJsInterface(),
				"android_js_gametransfer_api");

		// 支持js
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Transparent WebView background lets the dimmed layout show through areas the page leaves
		// unpainted.
		webView.setBackgroundColor(0);
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler,
					SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			};

			// Marks the failure and shows one network toast; any exception from the toast is
			// swallowed so the callback never throws.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				try {
					loadFailed = true;

					showNetworkError();
				} catch (Exception e) {
				}
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Links on the same host as the starting url load in this WebView, where the bridge is
			// available; any other host goes to an external ACTION_VIEW intent. Both paths return
			// true, so the WebView never navigates on its own.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				HttpConfig.w("webview url:" + url);

				// 只有账号页面所在的站点在本页打开（带有js接口），其他链接交给浏览器
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(GameTransferActivity.this.url).getHost()))
					view.loadUrl(url);
				else
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

				return true;
			}
		});
		backgroundLayout.addView(webView);

		String url;
		// For example, a page address P with data "a=1" loads "P?a=1"; with empty data, P is
		// loaded as is.
		if (!TextUtils.isEmpty(data)) {
			url = this.url + "?" + data;
		} else {
			url = this.url;
		}
		HttpConfig.w(url);
		webView.loadUrl(url);
		// On API 11 and above, setLayerType is found by reflection and the WebView is switched to
		// a software layer; any failure leaves the default layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			try {
				Method m = View.class.getMethod("setLayerType", int.class,
						Paint.class);
				m.invoke(webView, View.LAYER_TYPE_SOFTWARE, new Paint());
			} catch (Exception ex) {
			}

		webView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the cached login list, auto-login data, displayed account index and device id to
	 * LoginCacheManager, but only when a last-login core user is cached.
	 */
	private void uploadCacheData() {
    	String currentCoreUser = LocalCache.getString(activity, "cache_last_login_core_user");
    	String loginInfoList = LoginCacheManager.getGameLoginInfo(activity);
    	String autoLoginData = LocalCache.getString(activity, "cache_auto_login_data");
    	String autoLoginShowAccountIndex = LocalCache.getString(activity, "cache_auto_login_show_account_index");
    	String deviceDoubtableId = DeviceCache.getString(activity, "cache_device_doubtable_id");
    	
    	if (!TextUtils.isEmpty(currentCoreUser))
    		LoginCacheManager.uploadCacheData(
    			activity,
    			currentCoreUser,
    			loginInfoList,
    			autoLoginData,
    			autoLoginShowAccountIndex,
    			deviceDoubtableId);
	}

	/**
	 * Keeps the active session in Preferences; getCurrentCoreUser and getCurrentSessionId read it
	 * back when payloads and results are built.
	 */
	private void saveCurrentLogin(String account, String sessionId,
			String coreUser, String openID) {
		Preferences.getInstance(activity).putString(
				"current_open_id", openID);
		Preferences.getInstance(activity).putString(
				"current_core_user", coreUser);
		Preferences.getInstance(activity).putString(
				"current_login_account", account);
		Preferences.getInstance(activity).putString(
				"current_session_id", sessionId);
	}

	/**
	 * Overwrites the four entries with empty strings, so the getters return "" afterwards.
	 */
	private void clearCurrentLogin() {
		Preferences.getInstance(activity).putString(
				"current_open_id", "");
		Preferences.getInstance(activity).putString(
				"current_core_user", "");
		Preferences.getInstance(activity).putString(
				"current_login_account", "");
		Preferences.getInstance(activity).putString(
				"current_session_id", "");
	}

	private String getCurrentCoreUser() {
		return Preferences
				.getInstance(activity)
				.getString("current_core_user");
	}

	private String getCurrentOpenId() {
		return Preferences.getInstance(activity).getString(
				"current_open_id");
	}

	private String getCurrentLoginAccount() {
		return Preferences.getInstance(activity).getString(
				"current_login_account");
	}

	private String getCurrentSessionId() {
		return Preferences.getInstance(activity).getString(
				"current_session_id");
	}

	/**
	 * Returns the cached string for key, or "" when the entry is null or empty; a new
	 * SmCacheManager is built on each call.
	 */
	public String getCacheValue(String key) {
		SmCacheManager cache = new SmCacheManager.Builder(activity).build();

		HttpConfig.w(key + ", data = " + cache.get(key));

		if (cache.get(key) == null || StringUtil.isEmpty((String) cache.get(key))) {
			return "";
		}

		return (String) cache.get(key);
	}

	/**
	 * Created on the main thread during construction, so messages posted from bridge methods run
	 * on the UI thread. It does the view changes, clipboard, dialer and activity finishing.
	 */
	private Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			Intent intent = new Intent();

			switch (msg.what) {
			// Normal return: code RESULT_CODE_OK plus the core user, register flag, doubtable id
			// and the UserInfo filled by goBackGame.
			case MSG_FINISH_WITH_RESULT:
				intent.putExtra("code", RESULT_CODE_OK);
				intent.putExtra("cid", getCurrentCoreUser());
				intent.putExtra("isRegister", isRegister);
				intent.putExtra("doubtableId", doubtableId);
				intent.putExtra("user_info_key",
						userInfo);
				setResult(RESULT_FROM_PAGE, intent);
				finish();
				break;
			case MSG_COPY_TEXT:
				// 进行文字复制
				UiUtil.copyToClipboard(context, message);
				break;
			case MSG_CALL_PHONE:
				// 打电话
				SystemUtil.callPhone(context, phone);
				break;
			// Carries the same extras as the OK case but with RESULT_CODE_UPDATE; go2Update fills
			// userInfo before posting it.
			case MSG_FINISH_WITH_UPDATE:
				intent.putExtra("code", RESULT_CODE_UPDATE);
				intent.putExtra("cid", getCurrentCoreUser());
				intent.putExtra("isRegister", isRegister);
				intent.putExtra("doubtableId", doubtableId);
				intent.putExtra("user_info_key",
						userInfo);
				setResult(RESULT_FROM_PAGE, intent);
				finish();
				break;
			case MSG_LOAD_BIND_URL:
				// 加载现有账号绑定url
				webView.loadUrl(bindUrl);
				break;
			// handleFailed packs the error type into arg1 and the text into obj.
			case MSG_SHOW_OPERATION_ERROR:
				int errorType = msg.arg1;
				String errorMsg = (String) msg.obj;
				showOperationError(errorType, errorMsg);
				break;
			case MSG_SHOW_TOAST:
				try {
					String tip = (String) msg.obj;

					UiUtil.showToast(context, tip);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			// Clears the saved session before finishing, so a later getCurrentCoreUser returns "".
			case MSG_LOGOUT_USER:
				clearCurrentLogin();
				intent.putExtra("code", RESULT_CODE_LOGOUT);
				setResult(RESULT_FROM_PAGE, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every type from ERROR_TYPE_NONE to ERROR_TYPE_OTHER shows the message as a toast; any other
	 * type shows nothing.
	 */
	private void showOperationError(int type, String msg) {
		HttpConfig.w("操作失败提示的type=" + type);
		switch (type) {
		case ERROR_TYPE_NONE:
			UiUtil.showToast(context, msg);
			break;
		case ERROR_TYPE_NORMAL:
			UiUtil.showToast(context, msg);
			break;
		case ERROR_TYPE_ACCOUNT:
			UiUtil.showToast(context, msg);
			break;
		case ERROR_TYPE_PASSWORD:
			UiUtil.showToast(context, msg);
			break;
		case ERROR_TYPE_NETWORK:
			UiUtil.showToast(context, msg);
			break;
		case ERROR_TYPE_OTHER:
			UiUtil.showToast(context, msg);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing unless a load error set loadFailed; resetting it first means repeated calls
	 * after one failure show only one toast.
	 */
	private void showNetworkError() {
		if (loadFailed) {
			loadFailed = false;
			try {
				UiUtil.showToast(activity, "网络连接异常");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Methods exposed to page scripts. They run on a WebView thread, so UI actions go through
	 * actionHandler; return values are passed back to the script as strings or booleans.
	 */
	private class GameTransferJsInterface implements GameTransferInterface {
		@JavascriptInterface
		@Override
		public void success(String uid, String sid, String cid, String url,
				String did, String oid, String doubtable_id, boolean doubtable, boolean hadBind) {
			HttpConfig.w("网页登录成功的回调");
			HttpConfig.w("success, uid = " + uid + ", sid = " + sid + ", cid = " + cid + ", url = " + url
					+ ", did = " + did + ", oid = " + oid + ", doubtable_id = " + doubtable_id + ", doubtable = " + doubtable + ", hadBind = " + hadBind);

			// Account store gets the core user and account with an empty password; the session
			// itself goes to Preferences on the next line.
			AccountStore.saveLogin(
				GameTransferActivity.this.activity,
				cid,
				uid,
				"");
			saveCurrentLogin(uid, sid, cid, oid);
			
			GameTransferActivity.this.did = did;
			GameTransferActivity.this.doubtableId = doubtable_id;
			
			// With a core user, the first two logins of that account return straight to the game.
			// From the third login on, the bind page is shown unless it was dismissed with the
			// check box within three days; otherwise unbound accounts finish with the update code
			// and bound ones with OK. An empty cid finishes nothing.
			if (!TextUtils.isEmpty(cid)) {
				if (shouldGoToGame(cid, sid)) {
					goBackGame();
				} else {
					//处理绑定弹框逻辑
					if (shouldShowCheckedDialog())
						handleBindUrl(hadBind, url);
					else {
						if (!hadBind) {
							go2Update();
						} else {
							goBackGame();
						}
					}
				}
			}
		}

		/**
		 * Saves the bound account with its password; isLogin chooses the update result over the
		 * plain OK result.
		 */
		@JavascriptInterface
		@Override
		public void bind_success(String uid, String cid, String pad, boolean isLogin) {
			HttpConfig.w("bind_success," + uid + "," + cid);
			
			AccountStore.saveAccount(
				GameTransferActivity.this.activity,
				cid,
				uid,
				pad,
				"", "");
			
			if (isLogin)
				go2Update();
			else
				goBackGame();
		}
		
		@JavascriptInterface
		@Override
		public void bind_phone_success(String pid, String cid, String pad, boolean isLogin) {
			HttpConfig.w("bind_phone_success," + pid + "," + cid + "," + isLogin);
			
			AccountStore.saveAccount(
				GameTransferActivity.this.activity,
				cid,
				"",
				pad,
				pid, "");
			// After a phone bind, the refreshed cache is uploaded before the page is closed.
			uploadCacheData();
			
			if (isLogin)
				go2Update();
			else	
				goBackGame();
		}

		@JavascriptInterface
		@Override
		public void unbind_success() {
			goBackGame();
			HttpConfig.w("unbind_success()");
		}

		@JavascriptInterface
		@Override
		public void skip_close(boolean isChecked) {
			HttpConfig.w("skip_close," + isChecked);
			
			// Checked box stores a flag and timestamp that shouldShowCheckedDialog uses to skip
			// the bind page for three days.
			if (isChecked) {
				long time = System.currentTimeMillis();
				Preferences.getInstance(GameTransferActivity.this)
				.putBoolean("isChecked", isChecked);
				Preferences.getInstance(GameTransferActivity.this)
				.putLong("checkedTime", time);
			}
			
			goBackGame();
		}

		@JavascriptInterface
		@Override
		public void skip_update(String uid, String sid) {
			HttpConfig.w("skip_update," + uid + "," + sid);
			
			goBackGame();
		}

		@JavascriptInterface
		@Override
		public void update(String uid, String sid) {
			HttpConfig.w("update," + uid + "," + sid);
			
			go2Update();
		}

		@JavascriptInterface
		@Override
		public String getId() {
			HttpConfig.w("getId:" + SdkIdentity.id);
			return SdkIdentity.id;
		}

		@JavascriptInterface
		@Override
		public void callPhone(String phone) {
			HttpConfig.w("callPhone:" + phone);
			// Value goes into a field first because the handler message carries only the what
			// code.
			activity.phone = phone;
			actionHandler.sendEmptyMessage(MSG_CALL_PHONE);

		}

		@JavascriptInterface
		@Override
		public void copyToClip(String message) {
			HttpConfig.w("copyToClip：" + message);

			activity.message = message;
			actionHandler.sendEmptyMessage(MSG_COPY_TEXT);

		}

		@JavascriptInterface
		@Override
		public void finish() {
			HttpConfig.w("finish");

			// Ends the activity without setResult, so the caller gets whatever result was set
			// before, RESULT_CANCELED by default.
			activity.finish();
		}

		@JavascriptInterface
		@Override
		public void logout_user() {
			actionHandler.sendEmptyMessage(MSG_LOGOUT_USER);
		}

		@JavascriptInterface
		@Override
		public String getPictureCodeData(String jsonData) {
			String data = "";
			try {

				HttpConfig.w("网页调用获取图片验证码方法getPictureCodeData(String jsonData) jsonData="
						+ jsonData);

				// Adds device code and platform "1" to the page's JSON; malformed input is logged
				// and "" is returned.
				JSONObject jo = new JSONObject(jsonData);
				jo.put("device_code",
						Constants.DEVICE_ID);
				jo.put("platform", "1");
				data = jo.toString();
				HttpConfig.w("获取图片请求码的最终请求数据data=" + data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

		@JavascriptInterface
		@Override
		public String getUserData(String dataString) {
			HttpConfig.w("getUserData() dataString = " + dataString);
			String result = "";
			
			try {
				// Request body gets the current core user and session id, then is encoded with
				// DataCodec; a JSON error returns "".
				JSONObject jsonObject = RequestData.build(activity, dataString, false);
				
				jsonObject.put("core_user", getCurrentCoreUser());
				jsonObject.put("session_id", getCurrentSessionId());
				
				String data = jsonObject.toString();
				result = DataCodec.encode(data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			return result;
		}
		
		@JavascriptInterface
		@Override
		public String getLoginData(String loginData) {
			try {
				// Fills in the password by type before encoding: type 1 uses the fixed default,
				// type 2 uses the stored password for login_account or the default when none is
				// stored, and type 3 keeps the typed password and saves it. Any other type leaves
				// the password as sent.
				if (loginData == null) {
					return "";
				}
				
				JSONObject jsonObject = RequestData.build(activity, loginData, false);
				
				if (jsonObject != null) {
					String type = jsonObject.optString("type");
					String loginAccount = jsonObject.optString("login_account");		
					
					if (type.equals("1")) {
						jsonObject.put("password", "<default-password>");
						
						HttpConfig.w("login_account 传的是core_user（下拉框),匹配默认密码");
					} else if (type.equals("2")) {
						String password = AccountStore.getPassword(activity,
								loginAccount);
						
						if (!TextUtils.isEmpty(password)) {
							jsonObject.put("password", password);
						} else {
							jsonObject.put(
								"password",
								"<default-password>");
						}
						
						HttpConfig.w(
							"login_account 传的是正常的 login_account （下拉框），从缓存中匹配的密码="
							+ (TextUtils.isEmpty(password) ? "" : "***"));
					} else if (type.equals("3")) {
						HttpConfig.w("传的是用户输入的，密码为前端传回来的密码");
						AccountStore.saveLogin(
							activity,
							"",
							loginAccount,
							jsonObject.optString("password"));
					}
					
					// Unused login fields are sent as empty strings and input_field is always
					// "phone", whatever the type.
					jsonObject.put("guest", "");
					jsonObject.put("guest_password", "");
					jsonObject.put("other_open_id", "");
					jsonObject.put("other_token", "");
					jsonObject.put("login_auth", "");
					jsonObject.put("contact_user", "");
					jsonObject.put("input_field", "phone");
							
					String data = jsonObject.toString();
		
					return DataCodec.encode(data);
				}
			} catch (JSONException e2) {
				HttpConfig.w("getLoginData(String loginData)异常");
				e2.printStackTrace();
			}
			
			return "";
		}

		@JavascriptInterface
		@Override
		public String getVerifyData(String verifyData) {
			HttpConfig.w("getVerifyData(String verifyData) verifyData=" + verifyData);
			// Only call here that passes true to RequestData.build; it returns "" when that yields
			// null.
			JSONObject jsonObject = RequestData.build(activity, verifyData, true);
			
			String result = "";
			if (jsonObject != null) {
				String data = jsonObject.toString();
				result = DataCodec.encode(data);
			}
			
			return result;
		}
		
		@JavascriptInterface
		@Override
		public String decodeData(String data) {
			return DataCodec.decode(data);
		}

		@JavascriptInterface
		@Override
		public String encodeData(String data) {
			return DataCodec.encode(data);
		}

		@JavascriptInterface
		@Override
		public void handleFailed(int type, String code, String msg) {
			HttpConfig.w("网页调用操作失败的方法handleFailed(int type, String code, String msg)");
			HttpConfig.w("操作失败，type=" + type);
			HttpConfig.w("操作失败，code=" + code);
			HttpConfig.w("操作失败，msg=" + msg);
			// Fields go into a handler message so the toast is shown on the UI thread.
			Message message = actionHandler.obtainMessage();
			message.what = MSG_SHOW_OPERATION_ERROR;
			message.arg1 = type;
			message.obj = msg;
			actionHandler.sendMessage(message);
		}

		@JavascriptInterface
		@Override
		public String getRegisterData(String registerData) {
			HttpConfig.w("网页注册获取注册数据的回调registerData=" + registerData);
			
			try {
				JSONObject jsonObject = RequestData.build(activity, registerData, false);
				
				String result = "";
				if (jsonObject != null) {
					jsonObject.put("guest", "");
					jsonObject.put("guest_password", "");
					jsonObject.put("other_open_id", "");
					jsonObject.put("other_token", "");
					
					String input_id = jsonObject.optString("input_id");
					// Only input_id "5" links the new account to the logged-in core user and
					// session; other values send an empty contact_user.
					if ("5".equals(input_id)) {
						jsonObject.put("contact_user", getCurrentCoreUser());
						jsonObject.put("session_id", getCurrentSessionId());
						HttpConfig.w("input_id=" + input_id);
						HttpConfig.w("contact_user=" + getCurrentCoreUser());
					} else {
						jsonObject.put("contact_user", "");
					}
					
					String data = jsonObject.toString();
					result = DataCodec.encode(data);
				}
				return result;
				
			} catch (JSONException e2) {
				HttpConfig.w("getRegisterData(String registerData)异常");
				e2.printStackTrace();
			}
			
			return "";
		}

		@JavascriptInterface
		@Override
		public void registerSuccess(String uid, String sid, String cid, String did,
				String oid, String pad, String doubtable_id,
				boolean doubtable) {
			HttpConfig.w("注册成功的回调");
			HttpConfig.w("success, uid = " + uid + ", sid = " + sid + ", cid = " + cid + ",, did = " + did
					+ ", oid = " + oid + ", doubtable_id = " + doubtable_id + ", doubtable = " + doubtable);

			// Session is saved before the account store and flags are updated, and goBackGame
			// reads the open id and session id back from it.
			saveCurrentLogin(uid, sid, cid, oid);
			AccountStore.saveAccount(
				GameTransferActivity.this.activity,
				cid,
				uid,
				pad, "", "");
			isRegister = true;
			doubtableId = doubtable_id;
			
			goBackGame();
		}

		@JavascriptInterface
		@Override
		public void showToast(String text) {
			HttpConfig.w("网页调用showToast(String text)方法text=" + text);
			
			Message message = actionHandler.obtainMessage();
			message.what = MSG_SHOW_TOAST;
			message.obj = text;
			actionHandler.sendMessage(message);
		}

		@JavascriptInterface
		@Override
		public String getServiceData(String jsonData, boolean afterLogin) {
			try {
				HttpConfig.w(
					"网页调用getServiceData(String data)，data=" + jsonData);
				
				JSONObject jsonObject = RequestData.build(activity, jsonData, false);
				if (jsonObject != null) {
					if (afterLogin) {
						jsonObject.put("core_user", getCurrentCoreUser());
						jsonObject.put("session_id", getCurrentSessionId());
					}
					
					String data = jsonObject.toString();
					
					return DataCodec.encode(data);
				}
			} catch (Exception e1) {
				HttpConfig.w("getServiceData(String data)异常");
				e1.printStackTrace();
			}

			return "";
		}

		@Override
		@JavascriptInterface
		public boolean isLandscape() {
			HttpConfig.w("isLandscape() " + " = "
					+ (Constants.SCREENT_ORIENT == Constants.LANDSCAPE));
			// Compares the global orientation setting with the landscape constant; nothing is read
			// from the current screen.
			return Constants.SCREENT_ORIENT == Constants.LANDSCAPE;
		}

		@JavascriptInterface
		@Override
		public void findPassWordSuccess(String uid, String cid, String did, String pad) {
			// Stores the new password for the account and uploads the refreshed cache; the page
			// stays open.
			AccountStore.saveAccount(
				GameTransferActivity.this.activity,
				cid,
				uid,
				pad,
				"", "");
			uploadCacheData();
		}

		@JavascriptInterface
		@Override
		public void repeatPassWordSuccess(String uid, String cid, String did, String pad) {
			AccountStore.saveAccount(
				GameTransferActivity.this.activity,
				cid,
				uid,
				pad,
				"", "");
			
			HttpConfig.w("cid=" + cid);
			
			uploadCacheData();
		}

		@JavascriptInterface
		@Override
		public String getPhoneCache() {
			// Returns "" when there is no device id, no cache entry or no parsable object;
			// otherwise returns the cached phone number.
			String deviceId = Constants.DEVICE_ID;
			if (TextUtils.isEmpty(deviceId)) {
				return "";
			}
			String data = DeviceCache.getString(
					activity,
					"cache_tianyi_phone"
							+ deviceId);
			if (StringUtil.isEmpty(data)) {
				return "";
			}
			EsurfingData phoneCache = EsurfingData.fromJson(data);
			if (phoneCache != null) {
				return phoneCache.getPhone();
			}
			return "";
		}

		@JavascriptInterface
		@Override
		public String getNickNameCache(String cid) {
			HttpConfig.w("getNickNameCache(String cid)，cid=" + cid);
			
			// Returned as AccountStore gives it; no "" fallback is added here.
			String nickName = AccountStore.getNickName(activity, cid);
			HttpConfig.w("getNickNameCache(String cid)，nickName=" + nickName);
			
			return nickName;
		}

		@JavascriptInterface
		@Override
		public void countDownTime(int currentSecond) {
			// Restarts the countdown from the page's value: removing pending ticks first means two
			// calls never run two timers.
			countdownSeconds = currentSecond;
			countdownHandler.removeMessages(COUNTDOWN_MSG_WHAT);
			countdownHandler.sendEmptyMessageDelayed(
				COUNTDOWN_MSG_WHAT,
				COUNTDOWN_INTERVAL_MS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			// View is detached from its parent before history, cache and timers are cleared; any
			// exception is only logged.
			if (webView != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.clearHistory();
				webView.clearCache(true);
				webView.loadUrl("about:blank");
				webView.freeMemory();
				webView.pauseTimers();
				webView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HttpConfig.w("requestCode:" + requestCode + ", resultCode:"
				+ resultCode);
	}

	/**
	 * Writes the counter JSON to Preferences and to the SystemUtil backup so loadLoginTimes can
	 * restore either one.
	 */
	private void saveLoginTimes(Context application,
			String strAccountAndItsLoginTimes) {
		Preferences.getInstance(application)
		.putString(LOGIN_TIMES_KEY, strAccountAndItsLoginTimes);
		SystemUtil.saveBackup(application,
				strAccountAndItsLoginTimes, LOGIN_TIMES_KEY);
	}

	/**
	 * Preferences come first; when empty, the backup is read and copied back into Preferences, and
	 * when present the backup is refreshed. Errors leave the value read so far, at worst "".
	 */
	private String loadLoginTimes(Context application) {
		String ret = "";
		try {
			ret = Preferences
					.getInstance(application).getStringOrDefault(LOGIN_TIMES_KEY, "");
			if (TextUtils.isEmpty(ret)) {
				ret = SystemUtil.readBackup(application, LOGIN_TIMES_KEY);
				if (!TextUtils.isEmpty(ret)) {
					Preferences.getInstance(application).putString(
							LOGIN_TIMES_KEY, ret);
				}
			} else {
				// 另存一份备份
				SystemUtil.saveBackup(application,
						ret, LOGIN_TIMES_KEY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HttpConfig.w("saveLoginTimes:" + ret);
		}
		return ret;
	}
	
	/**
	 * Passes through to dispatchBindUrl with the same arguments.
	 */
	private void handleBindUrl(boolean hadBind, String bindUrl) {
		dispatchBindUrl(hadBind, bindUrl);
	}
	
	private void dispatchBindUrl(boolean hadBind, String bindUrl) {
		// With no bind page to show, unbound accounts finish with the update code and bound ones
		// with OK, as when the dialog is suppressed.
		if (TextUtils.isEmpty(bindUrl)) {
			if (!hadBind) {
				go2Update();
			} else {
				goBackGame();
			}
		} else {
			this.bindUrl = bindUrl;

			HttpConfig.w("bindUrl:" + bindUrl);
			
			// 加载现有账号绑定url
			actionHandler.sendEmptyMessage(MSG_LOAD_BIND_URL);
		}
	}
	
	/**
	 * Fills userInfo from the saved session (the open id goes into the login-account field) before
	 * posting MSG_FINISH_WITH_RESULT, which puts it in the result.
	 */
	private void goBackGame() {
		HttpConfig.w("goBackGame()");
		if (userInfo == null)
			userInfo = new UserInfo();
		
		userInfo.setLoginAccount(
			getCurrentOpenId());
		userInfo.setSessionId(
			getCurrentSessionId());
		actionHandler.sendEmptyMessage(MSG_FINISH_WITH_RESULT);
	}
	
	/**
	 * Same as goBackGame but posts MSG_FINISH_WITH_UPDATE, so the result code is
	 * RESULT_CODE_UPDATE.
	 */
	private void go2Update() {
		HttpConfig.w("go2Update()");
		if (userInfo == null)
			userInfo = new UserInfo();
		
		userInfo.setLoginAccount(
			getCurrentOpenId());
		userInfo.setSessionId(
			getCurrentSessionId());
		actionHandler.sendEmptyMessage(MSG_FINISH_WITH_UPDATE);
	}
	
	/**
	 * True unless the login counter for cid has reached three; calling it also increments that
	 * counter.
	 */
	private boolean shouldGoToGame(
		String cid,
		String sid) {
		boolean isToGame = true;
		if (checkLoginTimesExceeded(cid)) {
			isToGame = false;
		}
		return isToGame;
	}
	
	/**
	 * 
	 * 记录账号登录次数，同一账号登录次数达到3次时返回true。
	 */
	private boolean checkLoginTimesExceeded(String account) {
		boolean ret = false;
		String strAccountAndItsLoginTimes = loadLoginTimes(activity);
		// No saved data yet: stores [[account],[1]] and returns false.
		if (TextUtils.isEmpty(strAccountAndItsLoginTimes)) {
			JSONArray accountAndItsLoginTimes = new JSONArray();
			JSONArray accounts = new JSONArray();
			JSONArray loginTimes = new JSONArray();
			accounts.put(account);
			loginTimes.put(1);
			accountAndItsLoginTimes.put(accounts)
			.put(loginTimes);
			saveLoginTimes(
				activity,
				accountAndItsLoginTimes.toString());
		} else {
			try {
				JSONArray accountAndItsLoginTimes = new JSONArray(
						strAccountAndItsLoginTimes);
				JSONArray accounts = accountAndItsLoginTimes.optJSONArray(0);
				JSONArray loginTimes = accountAndItsLoginTimes
						.optJSONArray(1);
				boolean isNew = true;
				int i = 0;
				// Accounts and counts are parallel arrays matched by index. Example: with
				// [["a","b"],[2,1]] and account "a", the count becomes 3, true is returned and
				// [["a","b"],[3,1]] is saved.
				for (; i < accounts.length(); i++) {
					if (account.equals(accounts.optString(i, ""))) {
						int t = loginTimes.optInt(i, 0);
						t += 1;
						loginTimes.put(i, t);

						if (t >= 3) {
							ret = true;
						}

						isNew = false;
						break;
					}
				}
				// Unknown account is appended with a count of 1, so its first login never returns
				// true.
				if (isNew) {
					accounts.put(account);
					loginTimes.put(1);
				}
				saveLoginTimes(activity,
						accountAndItsLoginTimes.toString());
			} catch (Exception e) {
			}
		}
		return ret;
	}
	
	/**
	 * Message code and one-second tick for the verification-code countdown shown by the page.
	 */
	private final int COUNTDOWN_MSG_WHAT = 2018090501;
	private final int COUNTDOWN_INTERVAL_MS = 1000;
	/**
	 * Seconds left, set by countDownTime and decremented before each page update.
	 */
	private int countdownSeconds = 60;
	
	private Handler countdownHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COUNTDOWN_MSG_WHAT:
				// Example: countDownTime(60) gives setTime(59) one second later, then one call per
				// second down to setTime(0), after which no tick is scheduled. Once the WebView is
				// destroyed, the chain stops.
				countdownSeconds--;
				if (webView != null) {
					webView.loadUrl(
						"javascript:setTime(" + countdownSeconds + ")");
					if (countdownSeconds > 0) {
						countdownHandler.sendEmptyMessageDelayed(
							COUNTDOWN_MSG_WHAT,
							COUNTDOWN_INTERVAL_MS);
					}
				}
				break;
			
			}
		}
	}; 

	/**
	 * True when the bind page may be shown: no "don't ask again" flag, or a flag set more than
	 * three days ago, in which case the flag is also cleared.
	 */
	public boolean shouldShowCheckedDialog() {
		boolean flag = true;
		boolean isChecked = Preferences.getInstance(this).getBoolean(
				"isChecked", false);
		if (isChecked) {
			long checkedTime = Preferences.getInstance(this).getLong("checkedTime", 0L);
			long currentTime = System.currentTimeMillis();
			HttpConfig.w(
				"选中三天不再提示时保存的时间=" + checkedTime);
			HttpConfig.w(
				"当前时间=" + currentTime);
			// 当前时间和保存的时间差大于三天就弹框提示
			if (currentTime - checkedTime > 3 * 24 * 3600 * 1000) {
				// Reached when more than 3 × 24 × 3600 × 1000 = 259,200,000 ms have passed since
				// the box was checked.
				Preferences.getInstance(this).putBoolean(
						"isChecked", false);
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = true;
		}

		return flag;
	}
	
    /**
     * Base onBackPressed is not called, so back closes the page only when the "close" extra was
     * true and never sets a result.
     */
    @Override
    public void onBackPressed() {
		Log.e("zendanix_debug", "onBackPressed close = " + closeOnBack);
		
    	
    	if (closeOnBack)
    		finish();
    }

}
