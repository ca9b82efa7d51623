/*
 * Stand-in for the NaNoSDK framework, which loads this plug-in and cannot be had here: only the
 * members the plug-in and its host example call.
 */
package com.lanrinex.nanobox.log;

import android.util.Log;

public class NaNoLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
