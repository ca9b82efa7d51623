/*
 * Keeps a JSON array of saved account records in LocalCache under one key. Every call reads and
 * parses the whole array, and every save writes the whole array back.
 */
package mobi.zendanix.integrate.data;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机保存过的账号：cid（core user）、uid（账号）、password、pid（手机号）、nick_name。
 * 一条记录按 cid 找到，cid 未知时按 uid 找到；空值不覆盖已保存的值。
 */
public class AccountStore {
	private static final String ACCOUNTS_KEY = "cache_login_accounts";

	/**
	 * The saved accounts, a new copy on every call.
	 */
	public static JSONArray accounts(Context context) {
		// Stored text that is not a JSON array yields an empty list, so nothing saved and corrupt
		// data read the same.
		try {
			return new JSONArray(LocalCache.getString(context, ACCOUNTS_KEY));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * Updates the first record whose cid or uid matches a non-empty argument, or appends a new
	 * one; empty arguments leave fields untouched, so ("c1", "", "", "13800000000", "") on an
	 * existing c1 record only sets its pid.
	 */
	public static void saveAccount(Context context, String cid, String uid, String pad, String pid, String nickName) {
		JSONArray accounts = accounts(context);
		JSONObject account = null;
		for (int i = 0; i < accounts.length() && account == null; i++) {
			JSONObject a = accounts.optJSONObject(i);
			if ((!TextUtils.isEmpty(cid) && cid.equals(a.optString("cid")))
					|| (!TextUtils.isEmpty(uid) && uid.equals(a.optString("uid")))) {
				account = a;
			}
		}
		if (account == null) {
			account = new JSONObject();
			accounts.put(account);
		}
		try {
			String[] keys = {"cid", "uid", "password", "pid", "nick_name"};
			String[] values = {cid, uid, pad, pid, nickName};
			for (int i = 0; i < keys.length; i++) {
				if (!TextUtils.isEmpty(values[i])) {
					account.put(keys[i], values[i]);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole array, including records left unchanged, replaces the stored text.
		LocalCache.putString(context, ACCOUNTS_KEY, accounts.toString());
	}

	/**
	 * 记录一次登录；cid 同时作为最近登录的 core user 保存
	 */
	public static void saveLogin(Context context, String cid, String uid, String password) {
		// Empty pid and nick name mean a login never erases a phone or nick name saved earlier.
		saveAccount(context, cid, uid, password, "", "");
		if (!TextUtils.isEmpty(cid)) {
			LocalCache.putString(context, "cache_last_login_core_user", cid);
		}
	}

	/**
	 * The password saved for this account or phone, "" when there is none.
	 */
	public static String getPassword(Context context, String account) {
		JSONArray accounts = accounts(context);
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.optJSONObject(i);
			// The first record whose account or phone equals `account` wins; a record with no
			// password gives "" through optString.
			if (account.equals(a.optString("uid")) || account.equals(a.optString("pid"))) {
				return a.optString("password");
			}
		}
		return "";
	}

	/**
	 * The saved nick name of cid, else its account, else its phone.
	 */
	public static String getNickName(Context context, String cid) {
		JSONArray accounts = accounts(context);
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.optJSONObject(i);
			// When a matching record has all three fields empty, the search goes on to later
			// records with the same cid; {cid:c1, uid:u1} gives "u1".
			if (a.optString("cid").equals(cid)) {
				for (String key : new String[]{"nick_name", "uid", "pid"}) {
					if (!TextUtils.isEmpty(a.optString(key))) {
						return a.optString(key);
					}
				}
			}
		}
		return "";
	}
}
