package mobi.zendanix.integrate.config;

import android.util.Log;

/**
 * 网络配置与调试日志
 */
public class HttpConfig {
	// Constants builds every endpoint from this flag when it first loads; false: https.
	public static boolean useHttp = false;
	// GameMethod.setDebug turns the log below on.
	public static boolean debug = false;

	public static void w(String msg) {
		if (debug && msg != null) {
			Log.w("zendanix_debug", msg);
		}
	}
}
