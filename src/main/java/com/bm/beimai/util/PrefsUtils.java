/*
 * Reads and writes boolean, string and int values in the private preferences file "beimai", opened
 * once from the first Context passed in and reused by every later call. Each setter commits
 * straight away.
 */
package com.bm.beimai.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装类
 */
public class PrefsUtils {
    /**
     * Shared by all six methods; once set, the context argument of later calls is ignored.
     */
    private static SharedPreferences prefs;
    private static final String PREF_NAME = "beimai";

    public static void setBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        // commit writes synchronously on the calling thread; its boolean result is not passed
        // back.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns defValue when the key is missing; a value stored under the key with another type
        // makes the getter throw.
        return prefs.getString(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }
}
