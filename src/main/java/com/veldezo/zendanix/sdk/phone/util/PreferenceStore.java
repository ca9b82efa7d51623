/*
 * Wraps one app-private SharedPreferences file named by PREFS_NAME. getInstance builds a new
 * wrapper on every call, and all of them read the same file. Writes go through apply, so they are
 * asynchronous. Every method treats a null or empty key as a no-op or a fixed fallback.
 */
package com.veldezo.zendanix.sdk.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 针对SharedPreferences进行统一存取
 */
public class PreferenceStore {
    public static final String PREFS_NAME = "RongHe";
    private  SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public boolean contains(String key) {
        return !TextUtils.isEmpty(key) && preferences.contains(key);
    }

    public void putString(String key, String value) {
        // Empty or null values are not saved, so writing "" leaves any earlier value in place.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String... defValues) {
        if (TextUtils.isEmpty(key))
            return null;

        // Only the first default is used; with no default, a missing key returns an empty string.
        final String defValue = defValues.length >= 1 ? defValues[0] : "";
        return preferences.getString(key, defValue);
    }

    public String getStringOrEmpty(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        // Unlike getString, there is no way to pass another default; a missing key gives "" and an
        // empty key gives null.
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        if (!TextUtils.isEmpty(key))
            preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // An empty key returns -1 and ignores defValue; getLong below follows the same rule.
        return TextUtils.isEmpty(key) ? -1
                : preferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        if (!TextUtils.isEmpty(key))
            preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return TextUtils.isEmpty(key) ? -1
                : preferences.getLong(key, defValue);
    }

    /**
     * Whatever key is passed, the second apply empties the whole file.
     */
    public void clear(Context context, String key) {
        try {
            preferences.edit().remove(key).apply();
            preferences.edit().clear().apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply updates the in-memory map at once, so this logs the state after clearing even
        // before the disk write finishes.
        DebugLog.warn("sharedPreferences.edit().clear()-->"
                + preferences.getAll().toString());
    }
}
