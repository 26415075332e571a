package com.bm.beimai.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.app.common.util.ToastUtil;

/**
 * Toasts on the application context, and hiding the soft keyboard.
 */
public class AppUtils {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void showToast(String text) {
        ToastUtil.show(context, text);
    }

    public static void showToast(int resId) {
        ToastUtil.show(context, resId);
    }

    /** Hides the keyboard of the activity's focused view, if it shows one. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
