package com.bm.beimai.util;

import android.content.Context;

/**
 * Keeps an answer for later under a key, in the app's preferences.
 */
public class CacheUtil {

    public static void save(Context context, String key, String value) {
        PrefsUtils.setString(context, key, value);
    }
}
