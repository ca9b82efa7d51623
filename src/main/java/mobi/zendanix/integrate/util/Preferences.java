/*
 * Typed getters and setters over one private SharedPreferences file. getInstance builds a new
 * wrapper on every call, but each wrapper opens the same named file, so a value written through
 * one is read back through any other.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 存取，所有实例读写同一个文件
 */
public class Preferences {
	private static final String PREFS_NAME = "zendanix_sdk";
	private final SharedPreferences preferences;

	private Preferences(Context context) {
		// MODE_PRIVATE limits the file to this app.
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context context) {
		return new Preferences(context);
	}

	public void putString(String key, String value) {
		// apply() updates memory at once and writes to disk in the background, so a following get
		// sees the value even before it is on disk.
		preferences.edit().putString(key, value).apply();
	}

	/**
	 * A missing key reads as "".
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	/**
	 * Passing a distinct default lets a caller tell a missing key apart from a stored empty
	 * string, which getString can't.
	 */
	public String getStringOrDefault(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}
}
