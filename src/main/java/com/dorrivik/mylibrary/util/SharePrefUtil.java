package com.dorrivik.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings without a Context at the call; init(Context) must run first (the Application does).
 */
public class SharePrefUtil {
    public static final String oneCategory = "oneCategory";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return sp.getString(key, def);
    }

    /**
     * A null value removes the key.
     */
    public static void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public static void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
