/*
 * Looks up the device's phone number for a login key. fetchPhoneNumber first posts to the member
 * lookup endpoint, and a code of "0" there returns the phone at once. Otherwise it may bind a
 * cellular Network and hand off to requestPhoneNumberViaNetwork, which GETs the auth endpoint and
 * posts that response's data to the verify endpoint. The public static fields are shared request
 * parameters read at send time. A counter in PreferenceStore allows two counted gateway attempts
 * per 24-hour window. Results go to an optional ResultCallback.
 */
package com.veldezo.zendanix.sdk.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.veldezo.zendanix.sdk.network.ApiResponse;
import com.veldezo.zendanix.sdk.network.ApiResponseParser;
import com.veldezo.zendanix.sdk.network.HttpGetTask;
import com.veldezo.zendanix.sdk.network.HttpPostTask;
import com.veldezo.zendanix.sdk.network.PhoneKeyResult;
import com.veldezo.zendanix.sdk.network.PhoneKeyResultParser;
import com.veldezo.zendanix.sdk.network.ResultCallback;
import com.veldezo.zendanix.sdk.network.ResultCodes;
import com.veldezo.zendanix.sdk.phone.util.DebugLog;
import com.veldezo.zendanix.sdk.phone.util.DeviceInfo;
import com.veldezo.zendanix.sdk.phone.util.DeviceInfoProvider;
import com.veldezo.zendanix.sdk.phone.util.PreferenceStore;
import com.veldezo.zendanix.sdk.phone.util.SignUtil;

import java.lang.reflect.Method;

import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号助手(天翼账号认证)
 */
public class PhoneNumberHelper {
	/**
	 * Request parameters shared by every request. They are all empty until the host assigns them
	 * and are read each time a request body or URL is built.
	 */
	public static String sdkId="";
	public static String serialId="";
	public static String serialVersion = "";
	public static String channelId = "";
	public static String channelVersion="";
	public static String platform="";
	public static String gameId="";
	public static String packageId="";
	public static String spreadChannelId="";
	public static String pyVersion="";
	public static String subjectId="";
	public static String imsi="";
	public static String imei="";
	public static String mac="";
	
	/**
	 * deviceId serves both as device_code and as the first part of the sign input; key is sent as
	 * "key" in the lookup body and again in the later verify body.
	 */
	public static void fetchPhoneNumber(final Context currentContext, final String key, final String deviceId, final ResultCallback<String> callback) {
		final HttpPostTask<PhoneKeyResult> requestCache = new HttpPostTask<PhoneKeyResult>(currentContext, new PhoneKeyResultParser(), new ResultCallback<PhoneKeyResult>() {
			@Override
			public void onSuccess(final PhoneKeyResult object) {
				
					// Any other code falls through to gateway authentication, chosen by the
					// network type that DeviceInfo reports.
					if ("0".equals(object.getCode())) {
						if(callback != null) {
							callback.onSuccess(object.getPhone());
						}
					} else {
						final DeviceInfo deviceInfo =
			                    DeviceInfoProvider.getDeviceInfo(currentContext);
						final ConnectivityManager connectivityManager = (ConnectivityManager) currentContext
		                        .getSystemService(Context.CONNECTIVITY_SERVICE);
						// Type 1 needs mobile data enabled and a SIM in READY state before a
						// cellular network is requested. Type 0, or no DeviceInfo at all, fails at
						// once. Any other type calls requestPhoneNumberViaNetwork with a null
						// Network.
						if (deviceInfo != null
			                    && deviceInfo.getNetworkType() == 1) {
							DebugLog.warn("isMobileEnabled(context) = " + isMobileDataEnabled(currentContext));
			                if (isMobileDataEnabled(currentContext) && hasSimCard(currentContext)) {
			                	// 需要 API 21 以上才能请求蜂窝数据网络
			                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									try {
										NetworkRequest.Builder builder = new NetworkRequest.Builder();
										builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
										builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
										NetworkRequest networkRequest = builder.build();
										// Only the first onAvailable for this registration starts
										// a lookup, because the flag is cleared after that first
										// call.
										NetworkCallback networkCallback = new NetworkCallback() {
										    // 每次获取各有一个标记，同时进行的获取互不影响
										    private boolean mobileDataRequested = true;

										    @Override
										    public void onAvailable(Network network) {
										        if (mobileDataRequested) {
										            DebugLog.warn("onAvailable: 开始使用数据网络");
										            final NetworkCallback request = this;
										            // 获取结束后释放数据网络
										            requestPhoneNumberViaNetwork(currentContext, network, deviceId, new ResultCallback<String>() {
										                @Override
										                public void onSuccess(String phone) {
										                    // Unregistering happens before the caller's callback
										                    // runs, on both success and failure, so the cellular
										                    // request is already released when control returns
										                    // to the caller.
										                    connectivityManager.unregisterNetworkCallback(request);
										                    if (callback != null) {
										                        callback.onSuccess(phone);
										                    }
										                }

										                @Override
										                public void onFailure(int error, String msg) {
										                    connectivityManager.unregisterNetworkCallback(request);
										                    if (callback != null) {
										                        callback.onFailure(error, msg);
										                    }
										                }
										            }, key);
										            mobileDataRequested=false;
										        }
										        super.onAvailable(network);
										    }

										    @Override
										    public void onUnavailable() {
										        // 等不到数据网络（请求已由系统释放）
										        if (callback != null) {
										            callback.onFailure(ResultCodes.FAILURE, "手机号获取失败");
										        }
										    }
										};
										// The overload with a 10 * 1000 ms timeout exists only
										// from API 26. With it, the system calls onUnavailable
										// when no cellular network appears within 10 seconds.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
											connectivityManager.requestNetwork(networkRequest, networkCallback, 10 * 1000);
										} else {
											connectivityManager.requestNetwork(networkRequest, networkCallback);
										}
									} catch (Exception e) {
										e.printStackTrace();
										if (callback != null) {
											callback.onFailure(ResultCodes.FAILURE, "手机号获取失败");
										}
									}
			                	} else {
			                		if (callback != null) {
			                			callback.onFailure(ResultCodes.FAILURE, "手机号获取失败,暂不支持4.4及以下系统");
			                		}
			                	}
			                } else {
			                	if (callback != null) {
			                		callback.onFailure(ResultCodes.FAILURE, "手机号获取失败");
			                	}
			                }
						} else if ((deviceInfo != null
			                    && deviceInfo.getNetworkType() == 0)
			                || deviceInfo == null){
							if(callback != null) {
								callback.onFailure(ResultCodes.FAILURE, "请检查网络，手机号获取失败");
							}
						} else {
			                requestPhoneNumberViaNetwork(currentContext, null, deviceId, callback, key);
			            }
					}
			}

			@Override
			public void onFailure(final int errorCode, final String errorMessage) {
				DebugLog.warn(errorMessage);
				if (callback != null) {
					callback.onFailure(ResultCodes.FAILURE, "手机号获取失败");
				}
			}
		});
		
		JSONObject object = new JSONObject();
		try {
            // One seconds-based time string feeds both the "time" field and the sign. The sign
            // input is deviceId, then time, then the salt, joined with no separator. For deviceId
            // "abc" and time t, it is "abc" + t + salt.
            final String time = String.valueOf( System.currentTimeMillis() / 1000);
			DebugLog.warn("time = " + time);
            object.put("time", time);
            object.put("key", key);
            object.put("sign", SignUtil.sign(deviceId + time + ApiConfig.SIGN_SALT));
            object.put("sdk_id",sdkId);
			object.put("serial_id",serialId);
			object.put("serial_version",serialVersion);
			object.put("channel_id",channelId);
			object.put("channel_version",channelVersion);
			object.put("platform",platform);
			object.put("game_id",gameId);
			object.put("package_id",packageId);
            // Unlike buildBaseParams, this body also carries device_code.
            object.put("device_code", deviceId);
            object.put("spread_channel_id",spreadChannelId);
			object.put("py_version",pyVersion);
			object.put("subject_id",subjectId);
			object.put("imsi",imsi);
			object.put("imei",imei);
			object.put("mac",mac);
			requestCache.execute(ApiConfig.AUTH_MEM_URL, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Enforces the daily cap, then runs the auth GET on the given Network. Only a SUCCESS result
	 * goes on to the verify POST, and that POST's code "0" yields the phone. Example: a counted
	 * response at time T stores T and sets the count to 1, and a second one an hour later sets it
	 * to 2. A call at T+5h is then refused without any request. A call at T+25h resets the count
	 * and proceeds.
	 */
	private static void requestPhoneNumberViaNetwork(final Context context, final Network network, final String deviceId, final ResultCallback<String> callback, final String loginKey) {
		long currentTime = System.currentTimeMillis();
		// The default of 0 makes the very first call land in the over-24-hours branch.
		long tianYiTime = PreferenceStore.getInstance(context).getLong(ApiConfig.TIAN_YI_TIME_KEY, 0);
		DebugLog.warn("requestPhoneNumberForTianYi currentTime = " + currentTime);
		DebugLog.warn("requestPhoneNumberForTianYi tianYiTime = " + tianYiTime);
		if ((currentTime - tianYiTime) <= (24 * 60 * 60 * 1000)) {
			// 表示在24H内
			DebugLog.warn("requestPhoneNumberForTianYi 24小时内");
			int times = PreferenceStore.getInstance(context).getInt(ApiConfig.TIAN_YI_TIMES_KEY, 0);
			DebugLog.warn("requestPhoneNumberForTianYi times = " + times);
			// Two counted attempts within the window block any further request until 24 hours
			// after the stored time.
			if (times >= 2) {
				if (callback != null) {
					callback.onFailure(ResultCodes.FAILURE, "手机号获取失败");
				}
				return;
			}
		} else {
			// 超过24小时
			DebugLog.warn("requestPhoneNumberForTianYi 超过24小时");
			// Only the count is reset here. The stored time is renewed by the next counted
			// response, which sees a count of 0.
			PreferenceStore.getInstance(context).putInt(ApiConfig.TIAN_YI_TIMES_KEY, 0);
		}
		// The event is reported before every GET that passes the cap.
		reportTianYiEvent(context);
		// Passing network lets the GET use the cellular Network bound in fetchPhoneNumber. It is
		// null on the other network-type path.
		final HttpGetTask<ApiResponse> request = new HttpGetTask<ApiResponse>(
				 context, new ApiResponseParser(), new ResultCallback<ApiResponse>() {
					@Override
					public void onSuccess(final ApiResponse result) {
						// Any result other than FAILURE counts toward the cap, even a result that
						// is not SUCCESS.
						if (result.getResult() != ResultCodes.FAILURE) {
							long currentTime = System.currentTimeMillis();
							int times = PreferenceStore.getInstance(context)
									.getInt(ApiConfig.TIAN_YI_TIMES_KEY, 0);
							DebugLog.warn(
									"requestPhoneNumberForTianYi onSuccess times = "
											+ times);
							// A count of 0 marks the first counted response, which starts a new
							// 24-hour window.
							if (times == 0) {
								PreferenceStore.getInstance(context).putLong(
										ApiConfig.TIAN_YI_TIME_KEY, currentTime);
							}

							// The count stops at 2, the value the check above refuses at.
							if (times < 2) {
								PreferenceStore.getInstance(context).putInt(
										ApiConfig.TIAN_YI_TIMES_KEY, times + 1);
							}
						}

						DebugLog.warn("requestPhoneNumberForTianYi onSuccess object.getCode() = "
								+ result.getCode());

						// This code forces the cap and restarts the window from now, which blocks
						// gateway attempts for the next 24 hours.
						if ("U_143".equals(result.getCode())) {
							PreferenceStore.getInstance(context).putInt(
									ApiConfig.TIAN_YI_TIMES_KEY, 2);
							PreferenceStore.getInstance(context).putLong(
									ApiConfig.TIAN_YI_TIME_KEY,
									System.currentTimeMillis());
						}

						if (result.getResult() == ResultCodes.SUCCESS) {
							final HttpPostTask<PhoneKeyResult> request = new HttpPostTask<PhoneKeyResult>(
									context, new PhoneKeyResultParser(),
									new ResultCallback<PhoneKeyResult>() {
										@Override
										public void onSuccess(
												final PhoneKeyResult object) {
												if ("0".equals(object.getCode())) {
													if (callback != null) {
														callback.onSuccess(object.getPhone());
													}
												} else {
													if (callback != null) {
														callback.onFailure(ResultCodes.FAILURE, object.getMessage());
													}
												}
										}

										@Override
										public void onFailure(
												final int errorCode,
												final String errorMessage) {
												DebugLog.warn(errorMessage);
												if (callback != null) {
													callback.onFailure(ResultCodes.FAILURE, errorMessage);
												}
										}
									});

							JSONObject object = null;
							try {
								// Builds the verify body from the base parameters plus time, key,
								// a fresh sign, and the GET's data as auth_result.
								object = buildBaseParams();
								final String time = String.valueOf(System.currentTimeMillis() / 1000);
								object.put("time", time);
								object.put("key", loginKey);
								object.put("sign",SignUtil.sign(deviceId + time + ApiConfig.SIGN_SALT));
								object.put("auth_result",result.getData());
								object.put("device_code", deviceId);
								request.execute(ApiConfig.VERIFY_URL, object.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
								DebugLog.warn("手机号获取失败");
								if (callback != null) {
									callback.onFailure(ResultCodes.FAILURE, "手机号获取失败");
								}
						}
					}

					@Override
					public void onFailure(final int errorCode,
							final String errorMessage) {
							DebugLog.warn(errorMessage);
							if (callback != null) {
								callback.onFailure(ResultCodes.FAILURE, "手机号获取失败");
							}
					}
				}, network);

		final String time = String.valueOf(System.currentTimeMillis() / 1000);
		DebugLog.warn("time = " + time);
		// The query carries the sign, time and most shared fields. It leaves out sdk_id,
		// spread_channel_id, py_version and subject_id.
		final StringBuilder builder = new StringBuilder(ApiConfig.AUTH_URL)
				.append("?").append("sign=")
				.append(SignUtil.sign(deviceId + time + ApiConfig.SIGN_SALT)).append("&platform=" + platform)
				.append("&time=" + time).append("&game_id=" + gameId).append("&package_id=" + packageId)
				.append("&device_code=" + deviceId).append("&imsi=" + imsi).append("&imei=" + imei).append("&mac="+ mac)
				.append("&serial_id=" + serialId).append("&serial_version=" + serialVersion)
				.append("&channel_id=" + channelId).append("&channel_version=" + channelVersion);
		request.execute(builder.toString());
	}
	
	/**
	 * Sends one analytics event with a fixed key, result "1" and an empty error string. Any
	 * exception is printed and swallowed so the lookup continues.
	 */
	private static void reportTianYiEvent(final Context context) {
		try {
			ZendaNixTjEventInfo zendaNixTjEventInfo = new ZendaNixTjEventInfo();
			zendaNixTjEventInfo.setEventKey("ty_event_get_url_101");
			zendaNixTjEventInfo.getExtInfo().setTyResult("1");
			zendaNixTjEventInfo.getExtInfo().setTyErrorStr("");
			ZendaNixTjSdk.tjEvent(context, zendaNixTjEventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the hidden getMobileDataEnabled method by reflection. Any failure, such as a missing
	 * method or a denied invoke, returns false, and that makes the type-1 path in fetchPhoneNumber
	 * report failure.
	 */
	private static boolean isMobileDataEnabled(final Context context) {
		boolean mobileDataEnabled = false; // Assume disabled
		try {
			final Class<?> cmClass = Class.forName("android.net.ConnectivityManager");
			final Method getMobileDataEnabledMethod = cmClass.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);
			mobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(context.getSystemService(Context.CONNECTIVITY_SERVICE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mobileDataEnabled;
	}
	
	/**
	 * Only SIM_STATE_READY counts as having a SIM. Absent, locked and unknown states all return
	 * false.
	 */
	private static boolean hasSimCard(final Context context) {
		final TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		DebugLog.warn("hasSimCard(context) simState = " + simState);
		boolean result;
		switch (simState) {
			case TelephonyManager.SIM_STATE_READY:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}
	
	/**
	 * Used only for the verify POST. fetchPhoneNumber writes the same fields inline, in its own
	 * order and with device_code added.
	 */
	private static JSONObject buildBaseParams() throws JSONException {

		JSONObject object = new JSONObject();
		object.put("sdk_id",sdkId);
		object.put("serial_id",serialId);
		object.put("serial_version",serialVersion);
		object.put("channel_id",channelId);
		object.put("channel_version",channelVersion);
		object.put("platform",platform);
		object.put("game_id",gameId);
		object.put("package_id",packageId);
		object.put("spread_channel_id",spreadChannelId);
		object.put("py_version",pyVersion);
		object.put("subject_id",subjectId);
		object.put("imsi",imsi);
		object.put("imei",imei);
		object.put("mac",mac);
		return object;
	}

}
