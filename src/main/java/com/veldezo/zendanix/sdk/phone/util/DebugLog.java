/*
 * Gates verbose logging behind two static flags, both off by default, and drops null or empty
 * messages.
 */
package com.veldezo.zendanix.sdk.phone.util;

import android.util.Log;

public class DebugLog {
	// 测试时可设为true
	public static boolean warnEnabled = false;
	public static boolean debugEnabled = false;

	public static void warn(String msg) {
		if (warnEnabled && !isBlank(msg)) {
			// warn and debug both log at verbose level under the same tag; only the flag that
			// gates them differs.
			Log.v("sample_debug", msg);
		}
	}

	public static void debug(String msg) {
		if (debugEnabled && !isBlank(msg)) {
			Log.v("sample_debug", msg);
		}
	}

	private static boolean isBlank(String str) {
		return str == null || "".equals(str);
	}
}
