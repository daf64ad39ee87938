/*
 * Wraps one private SharedPreferences file named by NAME, looking it up again from the context on
 * each call.
 */
package com.synerel.housekeeper.jy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (ssid, card number and password, agreement flags, ...), in one
 * SharedPreferences file.
 */
public class PreferencesUtils {
    private static final String NAME = "housekeeper";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null for a key that is missing.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    /**
     * apply writes to disk asynchronously, but a read right after it already sees the new value in
     * memory.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // Returns false for a key that is missing.
        return get(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
