/*
 * Singleton that downloads an APK on a background thread and then opens the system installer on
 * the file. init stores the application context, and getInstance returns null until init has run,
 * so init must come first.
 */
package com.bm.beimai.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import org.app.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app and hands the file to the system installer.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private static UpdateChecker instance;
    private final Context context;

    private UpdateChecker(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Keeping the application context means the instance never holds on to a screen.
        instance = new UpdateChecker(context.getApplicationContext());
    }

    public static UpdateChecker getInstance() {
        return instance;
    }

    /**
     * Fetches apkUrl in the background into the app's download folder (as name.apk, or
     * update.apk without a name) and then opens the installer on it.
     */
    public void download(final String name, final String apkUrl) {
        // Each call starts its own thread, so two downloads with the same name write to the same
        // file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    // Falls back to internal storage when getExternalFilesDir returns null because
                    // external storage is unavailable.
                    dir = context.getFilesDir();
                }
                // Example: name "beimai" gives beimai.apk, and a null or empty name gives
                // update.apk; an existing file of that name is overwritten.
                File apk = new File(dir, (TextUtils.isEmpty(name) ? "update" : name) + ".apk");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (Exception e) {
                    // On any failure the error is logged and the installer is not opened; a partly
                    // written file can stay behind.
                    LogUtil.error(TAG, "download", apkUrl, e);
                    return;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // Needed because startActivity is called from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).start();
    }
}
