/*
 * Both methods only delegate to PrefsUtils: showMessage hands key and message to setString, and
 * formatMessage returns getString for key with message as third argument.
 */
package com.bm.beimai.util;

import android.content.Context;

public class ToastUtil {
	public static void showMessage(Context context, String key, String message) {
		PrefsUtils.setString(context, key, message);
	}
	
	public static String formatMessage(Context context, String key, String message) {
		return PrefsUtils.getString(context, key, message);
	}
}
