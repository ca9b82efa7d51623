/*
 * Stores key/value strings in device_cache.properties, in the app's external files directory or,
 * when that is unavailable, its internal files directory. Each get reloads the file, and each put
 * reloads it, sets one key and rewrites the whole file.
 */
package mobi.zendanix.integrate.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 设备缓存：保存在应用 SharedPreferences 之外的文件里（设备id、手机号缓存、备份）
 */
public class DeviceCache {
	private static File file(Context context) {
		File dir = context.getExternalFilesDir(null);
		return new File(dir != null ? dir : context.getFilesDir(), "device_cache.properties");
	}

	private static Properties load(Context context) {
		Properties properties = new Properties();
		// A missing or unreadable file loads as an empty set, so the first put creates the file.
		try (InputStream in = new FileInputStream(file(context))) {
			properties.load(in);
		} catch (IOException e) {
			// nothing cached yet
		}
		return properties;
	}

	/**
	 * A missing key reads as "".
	 */
	public static String getString(Context context, String key) {
		return load(context).getProperty(key, "");
	}

	/**
	 * A null key or value makes Properties throw NullPointerException; a write failure is only
	 * printed and the value is lost.
	 */
	public static void putString(Context context, String key, String value) {
		Properties properties = load(context);
		properties.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(file(context))) {
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
