/*
 * Opens the dialer with a number filled in, and keeps backup values through DeviceCache.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mobi.zendanix.integrate.data.DeviceCache;

public class SystemUtil {
	/**
	 * 打开拨号界面
	 */
	public static void callPhone(Context context, String phone) {
		// ACTION_DIAL only fills in the dialer and places no call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * 在应用的 SharedPreferences 之外另存一份备份
	 */
	public static void saveBackup(Context context, String value, String key) {
		// The parameters arrive as value, then key, while DeviceCache takes the key first.
		DeviceCache.putString(context, key, value);
	}

	public static String readBackup(Context context, String key) {
		return DeviceCache.getString(context, key);
	}
}
