package org.app.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bm.beimai.util.PrefsUtils;

import java.util.UUID;

/**
 * Install id, app version, and one progress dialog shown at a time.
 */
public class DeviceUtil {
    private static ProgressDialog progressDialog;

    /** Makes sure the install id exists before the first request reads it. */
    public static void init(Context context) {
        getUuid(context);
    }

    /** The id of this install, made once and kept in the "uuid" preference. */
    public static String getUuid(Context context) {
        String uuid = PrefsUtils.getString(context, "uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsUtils.setString(context, "uuid", uuid);
        }
        return uuid;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Shows a progress dialog, replacing one that is still open. */
    public static void showProgress(Context context, String title, String message, boolean indeterminate,
                                    boolean cancelable) {
        dismissProgress();
        progressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
