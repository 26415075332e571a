package com.bm.beimai.util;

import android.content.Context;

import com.bm.beimai.App;

/**
 * Key-value store of the app's cached choices and answers (location, store, score, user info),
 * kept in the app's preferences. A missing key reads "".
 */
public class AppInitHelper {
    private static AppInitHelper instance;
    private final Context context;

    private AppInitHelper(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new AppInitHelper(context.getApplicationContext());
    }

    public static AppInitHelper getInstance() {
        if (instance == null) {
            init(App.instance);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return PrefsUtils.getString(context, key, defValue);
    }

    public void putString(String key, String value) {
        PrefsUtils.setString(context, key, value);
    }
}
