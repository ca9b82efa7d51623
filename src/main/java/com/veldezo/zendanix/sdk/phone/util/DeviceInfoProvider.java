/*
 * Collects the device model, SDK level, network type and IMSI into a DeviceInfo. A missing
 * permission for the IMSI only leaves that field unset.
 */
package com.veldezo.zendanix.sdk.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfoProvider {
	/**
	 * This device's model, OS version, IMSI (when readable) and network type: 0 none, 2 mobile,
	 * 1 Wi-Fi or any other connection.
	 */
	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.setModel(Build.MODEL);
		info.setOsVersion(Build.VERSION.SDK_INT);

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, reports 0.
		if (network == null || !network.isConnected()) {
			info.setNetworkType(0);
		} else {
			// TYPE_MOBILE gives 2; Wi-Fi, Ethernet or any other connected type gives 1.
			info.setNetworkType(network.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1);
		}

		// `getSubscriberId` throws SecurityException without the phone-state permission; the IMSI
		// is then left unset and only a warning is logged.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			info.setImsi(tm.getSubscriberId());
		} catch (SecurityException e) {
			DebugLog.warn("imsi not readable: " + e.getMessage());
		}
		return info;
	}
}
