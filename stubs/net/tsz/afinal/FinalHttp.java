// Stand-in for afinal's FinalHttp: download(url, target, callback) fetches the url with a GET over HttpURLConnection
// (url.openConnection(), so the JVM/system proxy settings apply; redirects followed) on a worker thread, writes the
// body to the target file and reports through the AjaxCallBack on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike afinal's download, which returns a handler that can stop the transfer, this stub's
     * download returns nothing, so a started download cannot be cancelled and runs until it
     * succeeds or fails.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                int status = 0;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setInstanceFollowRedirects(true);
                    status = connection.getResponseCode();
                    if (status < 200 || status >= 300) {
                        fail(callBack, new IOException("HTTP " + status), status, connection.getResponseMessage());
                        return;
                    }
                    final long total = connection.getContentLength();
                    final File file = new File(target);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    long done = 0;
                    long lastReport = 0;
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                lastReport = now;
                                loading(callBack, total, done);
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    if (done > 0) {
                        loading(callBack, total > 0 ? total : done, done);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, e, status, e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void loading(final AjaxCallBack<File> callBack, final long total, final long done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, done);
            }
        });
    }

    private void fail(final AjaxCallBack<File> callBack, final Throwable t, final int status, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, status, message);
            }
        });
    }
}
