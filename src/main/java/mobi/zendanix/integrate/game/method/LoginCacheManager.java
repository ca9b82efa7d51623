/*
 * Reads the accounts saved on the device and strips their passwords, and posts a set of
 * login-cache fields to the cache-upload endpoint. The two methods share no state. The upload
 * builds on RequestData's common request body, and each of the five fields goes in as a string.
 */
package mobi.zendanix.integrate.game.method;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mobi.zendanix.integrate.data.AccountStore;
import mobi.zendanix.integrate.data.RequestData;
import mobi.zendanix.integrate.game.Constants;

/**
 * 登录缓存：本机账号列表的上传
 */
public class LoginCacheManager {
	/**
	 * The accounts saved on this device as JSON text, without their passwords.
	 */
	public static String getGameLoginInfo(Context context) {
		JSONArray accounts = AccountStore.accounts(context);
		for (int i = 0; i < accounts.length(); i++) {
			// Removes the key in place on the array AccountStore returned, so toString below emits
			// entries without it.
			accounts.optJSONObject(i).remove("password");
		}
		return accounts.toString();
	}

	public static void uploadCacheData(Context context, String coreUser, String loginInfoList,
			String autoLoginData, String autoLoginShowAccountIndex, String deviceDoubtableId) {
		try {
			// Starts from RequestData's common body, built from an empty JSON object. The cache
			// fields are added to that same object.
			JSONObject data = RequestData.build(context, "{}", true);
			data.put("core_user", coreUser);
			data.put("login_info_list", loginInfoList);
			data.put("auto_login_data", autoLoginData);
			data.put("auto_login_show_account_index", autoLoginShowAccountIndex);
			data.put("device_doubtable_id", deviceDoubtableId);
			RequestData.post(context, Constants.UPLOAD_CACHE_INFO, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
