// Stand-in for xUtils 2's HttpHandler: the running request HttpUtils.send returns; cancel() stops it and its callbacks.
package com.lidroid.xutils.http;

import android.os.Handler;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
    private final Handler mainHandler;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Where HttpUtils delivers the callbacks (the main thread). */
    public Handler getMainHandler() {
        return mainHandler;
    }

    /** Called by HttpUtils while the request runs, so that cancel() can close it. */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
