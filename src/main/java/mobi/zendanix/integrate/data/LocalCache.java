/*
 * Forwards string reads and writes to the Preferences instance for the given context.
 */
package mobi.zendanix.integrate.data;

import android.content.Context;

import mobi.zendanix.integrate.util.Preferences;

/**
 * 应用私有的本地缓存
 */
public class LocalCache {
	public static String getString(Context context, String key) {
		return Preferences.getInstance(context).getString(key);
	}

	public static void putString(Context context, String key, String value) {
		Preferences.getInstance(context).putString(key, value);
	}
}
