package mobi.zendanix.integrate.data;

import android.content.Context;

import com.veldezo.zendanix.sdk.network.ApiResponse;
import com.veldezo.zendanix.sdk.network.ApiResponseParser;
import com.veldezo.zendanix.sdk.network.HttpPostTask;
import com.veldezo.zendanix.sdk.network.ResultCallback;
import com.veldezo.zendanix.sdk.phone.ApiConfig;
import com.veldezo.zendanix.sdk.phone.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.zendanix.integrate.config.HttpConfig;
import mobi.zendanix.integrate.game.Constants;

/**
 * 请求数据：网页或 SDK 的数据加上公共字段
 */
public class RequestData {
	/**
	 * The JSON text plus device_code, platform, game_id, package_id and time; with sign, also
	 * sign = SignUtil.sign(device_code + time + ApiConfig.SIGN_SALT). Null when the text is not
	 * JSON.
	 */
	public static JSONObject build(Context context, String json, boolean sign) {
		try {
			JSONObject object = new JSONObject(json);
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			object.put("device_code", Constants.DEVICE_ID);
			object.put("platform", Constants.RH_SDK_PLATFORM);
			object.put("game_id", Constants.ZENDANIX_GAME_ID);
			object.put("package_id", Constants.ZENDANIX_PACKET_ID);
			object.put("time", time);
			if (sign) {
				object.put("sign", SignUtil.sign(Constants.DEVICE_ID + time + ApiConfig.SIGN_SALT));
			}
			return object;
		} catch (JSONException e) {
			HttpConfig.w("RequestData: not JSON: " + json);
			return null;
		}
	}

	/**
	 * Posts the data to url; the answer is only logged.
	 */
	public static void post(Context context, final String url, JSONObject data) {
		new HttpPostTask<ApiResponse>(context, new ApiResponseParser(), new ResultCallback<ApiResponse>() {
			@Override
			public void onSuccess(ApiResponse response) {
				HttpConfig.w(url + " result = " + response.getResult());
			}

			@Override
			public void onFailure(int error, String msg) {
				HttpConfig.w(url + " failed: " + error + " " + msg);
			}
		}).execute(url, data.toString());
	}
}
