package org.app.common.util;

import android.content.Context;
import android.util.Log;

/**
 * Logging through android.util.Log. A message alone goes under the app's tag; the three-part
 * form logs "method: message" under the caller's tag.
 */
public class LogUtil {
    private static String appTag = "app";

    /** Uses the package name as the tag for messages logged without one. */
    public static void init(Context context) {
        appTag = context.getPackageName();
    }

    public static void d(String msg) {
        Log.d(appTag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String method, String msg) {
        Log.d(tag, method + ": " + msg);
    }

    public static void info(String msg) {
        Log.i(appTag, String.valueOf(msg));
    }

    public static void info(String tag, String method, String msg) {
        Log.i(tag, method + ": " + msg);
    }

    public static void warn(String msg) {
        Log.w(appTag, String.valueOf(msg));
    }

    public static void warn(String tag, String method, String msg) {
        Log.w(tag, method + ": " + msg);
    }

    public static void error(String msg) {
        Log.e(appTag, String.valueOf(msg));
    }

    public static void error(String tag, String method, String msg) {
        Log.e(tag, method + ": " + msg);
    }

    public static void error(String tag, String method, String msg, Throwable tr) {
        Log.e(tag, method + ": " + msg, tr);
    }
}
