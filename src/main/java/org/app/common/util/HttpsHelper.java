/*
 * One shared HttpsHelper runs a GET through NetRequestHelper and passes the outcome to the
 * caller's Callback, reducing any failure to its message text.
 */
package org.app.common.util;

import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

/**
 * A plain GET of a page's text, through the app's NetRequestHelper.
 */
public class HttpsHelper {
    private static final HttpsHelper instance = new HttpsHelper();

    public interface Callback {
        void onSuccess(String result);

        void onFailure(String error);
    }

    public static HttpsHelper getInstance() {
        return instance;
    }

    public void request(String url, final Callback callback) {
        NetRequestHelper.newInstance().getData(url, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // The HttpException is dropped, so only msg reaches the caller.
                callback.onFailure(msg);
            }
        });
    }
}
