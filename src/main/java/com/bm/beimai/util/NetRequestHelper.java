/*
 * Sends the app's HTTP requests through an xUtils HttpUtils and shows images through a static
 * BitmapUtils. Every POST path adds the BMSessionId, BMIPAddress and BMDeviceType headers and,
 * where asked, a Token read from preferences; a string parameter is run through
 * DesUtil.EncryptAsDoNet and sent as "p". Results reach the caller through RequestCallback, as the
 * raw body or as the error. putCache and getCache keep replies per URL in a separate preferences
 * file. Uploads can first shrink large images with compressImage and decodeSampledBitmap, writing
 * the copy into the cache directory.
 */
package com.bm.beimai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bm.beimai.App;
import com.bm.beimai.config.TokenStore;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.SplashActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网络请求管理的helper
 * newInstance()创建对象
 * getData()通过传入url获取网络数据
 * displayImage()方法显示图片
 */
public class NetRequestHelper {
    private static final String TAG = "RequestNetDataUtils";
    private static final String HTTP_CACHE_PREF = "httpCache";
    /**
     * Opened lazily from App.instance by putCache or getCache, so both static methods work before
     * any instance exists.
     */
    private static SharedPreferences cachePrefs;
    /**
     * Shared by all instances and created on the first displayImage or refreshImage call, with its
     * disk cache under the cachePath of the instance that created it.
     */
    private static BitmapUtils bitmapUtils;
    /**
     * External cache directory when the device reports one, else the internal cache directory;
     * holds bitmaps and compressed upload copies.
     */
    String cachePath;
    File cacheFile;
    private HttpUtils httpUtils;
    /**
     * Holds only the latest postEncrypted or postWithHeaders request, so cancelRequest cancels
     * that one; uploads and getData are never stored here.
     */
    private HttpHandler<String> httpHandler;
    private String pendingUrl;
    /**
     * Static and reassigned from the "uuid" preference by every constructor call, so all instances
     * send the most recently read value.
     */
    static String sessionId;
    String ipAddress;
    static Context appContext;
    static String encryptedParam;


    public static NetRequestHelper newInstance() {
        return new NetRequestHelper();
    }

    public static void putCache(String url, String json) {
        // Only a reply whose "err" is "0" is kept, so an error reply never replaces a good copy.
        try {
            if (!"0".equals(new JSONObject(json).optString("err"))) {
                return;
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is dropped too.
            return;
        }
        if (cachePrefs == null) {
            cachePrefs = App.instance.getSharedPreferences(HTTP_CACHE_PREF, 0);
        }
        // The full URL string, query included, is the key; commit writes synchronously on the
        // calling thread.
        cachePrefs.edit().putString(url, json).commit();
    }

    /**
     * Returns defaultJson when nothing was stored under this exact url, including when putCache
     * refused an error reply for it.
     */
    public static String getCache(String url, String defaultJson) {
        if (cachePrefs == null) {
            cachePrefs = App.instance.getSharedPreferences(HTTP_CACHE_PREF, 0);
        }
        return cachePrefs.getString(url, defaultJson);
    }

    /**
     * Each new instance rereads the IP address and session id and builds its own HttpUtils; with
     * no connection it shows a toast but still completes.
     */
    public NetRequestHelper() {
        appContext = App.instance;
        ipAddress = SplashActivity.getLocalIpAddress();
        sessionId = PrefsUtils.getString(appContext, "uuid",  null);
        if (appContext.getExternalCacheDir() == null) {
            cachePath = appContext.getCacheDir().getPath();
        } else {
            cachePath = appContext.getExternalCacheDir().getPath();
        }
        initHttpUtils();
        if (!NetworkUtils.isNetworkConnected(appContext))
            ToastUtil.show(appContext, "没有网络");
    }

    /**
     * 初始化HttpUtils
     */
    private HttpUtils initHttpUtils() {
        // 10000 ms goes to both the constructor and configTimeout; a 10 ms cache expiry keeps
        // repeated GETs from reusing an older cached reply.
        httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(10L);
        httpUtils.configTimeout(10000);
        return httpUtils;
    }

    /**
     * 初始化BitmapUtils
     */
    private BitmapUtils initBitmapUtils() {
        bitmapUtils = new BitmapUtils(appContext, cachePath);
        cacheFile = bitmapUtils.getBitmapFileFromDiskCache(cachePath);
        return bitmapUtils;
    }

    /**
     * Each overload fills in a default and ends in postEncrypted with a null body: postData sends
     * no token, and postDataWithToken(url, needToken) sends an empty param, so only the query
     * parameter p can be set through them.
     */
    public void postData(final String url, RequestCallback callback) {
        postData(url, null, callback);
    }

    public void postData(final String url, String param, RequestCallback callback) {
        postDataWithToken(url, param, false, callback);
    }

    public void postDataWithToken(String url, boolean needToken, RequestCallback callback) {
        postDataWithToken(url, "", needToken, callback);
    }

    public void postDataWithToken(final String url, String param, final boolean setToken, RequestCallback callback) {
        postEncrypted(url, param, null, setToken, callback);
    }

    /**
     * post加密数据
     *
     * @param url
     * @param param
     * @param cache
     * @param setToken
     * @param callback
     */
    public void postEncrypted(final String url, String param, String cache, boolean setToken, final RequestCallback callback) {
        // The token is read with TokenStore.tokenKey here, while postWithHeaders and both upload
        // methods read the literal key "token".
        String token = PrefsUtils.getString(appContext, TokenStore.tokenKey, null);
        RequestParams params = new RequestParams();
        params.addHeader("BMSessionId", sessionId);
        params.addHeader("BMIPAddress", ipAddress);
        params.addHeader("BMDeviceType", "3");

        // The Token header is added only when asked for and a non-empty token is stored; otherwise
        // the request goes without it.
        if (setToken && !TextUtils.isEmpty(token)) {
            params.addHeader("Token", token);
        }
        // param travels in the query string and cache in the body, each as p; either may be empty
        // and both may be set. If encryption throws, that p is left out and the request is still
        // sent.
        if (TextUtils.isEmpty(param)) {
            // Cleared so the log line below cannot show a value left from an earlier call; an
            // encrypted body value set below overwrites it.
            encryptedParam = "";
        } else {
            try {
                encryptedParam = DesUtil.EncryptAsDoNet(param, "YOUR_KEY");
                params.addQueryStringParameter("p", encryptedParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(cache)) {
            LogUtil.warn("body isEmpty");
        } else {
            try {
                encryptedParam = DesUtil.EncryptAsDoNet(cache, "YOUR_KEY");
                params.addBodyParameter("p", encryptedParam);
                LogUtil.d("body=" + encryptedParam);
            } catch (Exception e1) {
                e1.printStackTrace();
                LogUtil.warn(e1 + "");
            }
        }
        // Logs the last encrypted value, which is the body one when both query and body are
        // present.
        LogUtil.d(TAG, "getNetData", "POST url=" + url + "?p=" + encryptedParam);
        LogUtil.d(TAG, "getNetData", "BMSessionId=" + sessionId + " BMIPAddress=" + ipAddress + " BMDeviceType=3 p=" + param);
        // Kept for cancelRequest; success passes responseInfo.result and failure passes the
        // HttpException with its message.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String json) {
                callback.onFailure(error, json);
                LogUtil.error(TAG, "getNetData", "error=" + json + " url=" + url);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result);
            }
        });
    }

    /**
     * post加密数据
     *
     * @param url
     * @param params
     * @param setToken
     * @param callback
     */
    public void postWithHeaders(String url, RequestParams params, boolean setToken, final RequestCallback callback) {
        // The headers are added to the RequestParams the caller passed in, so that object is
        // changed by this call.
        String token = PrefsUtils.getString(appContext, "token", null);
        LogUtil.d("URL:" + url);
        params.addHeader("BMSessionId", sessionId);
        params.addHeader("BMIPAddress", ipAddress);
        LogUtil.d("BMSessionId:" + sessionId);
        params.addHeader("BMDeviceType", "3");
        if (setToken && !TextUtils.isEmpty(token)) {
            params.addHeader("Token", token);
        }
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String json) {
                callback.onFailure(error, json);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result);
            }
        });
    }

    /**
     * 取消当前网络请求
     */
    public void cancelRequest() {
        // Does nothing until a post method has run on this instance.
        if (httpHandler != null)
            httpHandler.cancel();
    }

    /**
     * Creates the shared BitmapUtils on first use; display then loads imageUri into the view
     * through xUtils' memory and disk caches.
     */
    public void displayImage(ImageView imageView, String imageUri) {
        if (bitmapUtils == null)
            initBitmapUtils();
        LogUtil.d("imageUri:" + imageUri);
        cacheFile = bitmapUtils.getBitmapFileFromDiskCache(cachePath + "/" + imageUri);
        bitmapUtils.display(imageView, imageUri);
    }

    public void refreshImage(ImageView view, String url) {
        if (bitmapUtils == null)
            initBitmapUtils();
        // All three caches are cleared for this url first, so the following display has to load
        // the image again rather than reuse a stored copy.
        bitmapUtils.clearMemoryCache(url);
        bitmapUtils.clearDiskCache(url);
        bitmapUtils.clearCache(url);
        displayImage(view, url);
    }

    /**
     * 上传文件
     *
     * @param url
     * @param filename
     * @param folder   保存路径的folder
     * @param callback
     */
    public void uploadFile(String url, String filename, String folder, final RequestCallback callback) {
        LogUtil.d("要上传的url::" + url);
        LogUtil.d("要上传的文件::" + filename);
        // Files over 256 KB are replaced by a recompressed JPEG copy in the cache directory;
        // smaller ones are sent unchanged.
        File file = compressImage(filename);
        // 100 * 1024 = 102400, sent as sz and folded into valstr; the file length is only logged,
        // not compared against it.
        final long MAX_SIZE = 100 * 1024;
        LogUtil.d("file.length() / 1024 " + file.length() / 1024);
        String token = PrefsUtils.getString(appContext, "token", null);
        RequestParams params = new RequestParams();
        params.addHeader("BMSessionId", sessionId);
        params.addHeader("BMIPAddress", ipAddress);
        LogUtil.d("BMSessionId:" + sessionId);
        params.addHeader("BMDeviceType", "3");
        LogUtil.d("BMDeviceType:3");
        // Unlike the post methods, Token is added here even when no token is stored.
        params.addHeader("Token", token);
        // Without a TokenInfo no query parameters are added and only the headers and the file are
        // sent.
        if (App.createInstance().getTokenInfo() != null) {
            // Joins folder, size, extension list and user id in that order, e.g. folder "avatar"
            // and user 7 give "avatar102400jpg,png,gif7" before encryption.
            String valstr = folder + MAX_SIZE + "jpg,png,gif" + App.createInstance().getTokenInfo().userid;
            try {
                LogUtil.d("提交的参数valstr:" + valstr);
                // If encryption throws, the joined text is sent unencrypted as valstr.
                valstr = DesUtil.EncryptAsDoNet(valstr, "YOUR_KEY");
                LogUtil.d("提交的参数valstr:" + valstr);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("加密失败");
            }
            params.addQueryStringParameter("ext", "jpg,png,gif");         // 扩展名
            params.addQueryStringParameter("sz", MAX_SIZE + "");          // 大小
            params.addQueryStringParameter("valstr", valstr);           // 验证码
            params.addQueryStringParameter("folder", folder);
            params.addQueryStringParameter("issmallimg", "1");            // 需要生成假图
            params.addQueryStringParameter("userID", App.createInstance().getTokenInfo().userid + "");
        }
        try {
            // If the file cannot be opened, filedata is left out and the request still goes out.
            params.addBodyParameter("filedata", new FileInputStream(file), file.length(), file.getName(), "image/jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                LogUtil.d("开始上传");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                LogUtil.d(total + "\t" + current + "\t" + isUploading);
            }

            @Override
            public void onFailure(HttpException error, String json) {
                callback.onFailure(error, json);
                LogUtil.d("上传失败" + error.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result);
                LogUtil.d("上传成功" + responseInfo.result);
            }
        });
    }

    /**
     * 上传文件
     *
     * @param url
     * @param filename
     * @param callback
     */
    public void uploadFileByAppId(String url, String filename, final RequestCallback callback) {
        LogUtil.d("要上传的url::" + url);
        LogUtil.d("要上传的文件::" + filename);
        // The file is sent as found, without passing through compressImage.
        File file = new File(filename);
        String token = PrefsUtils.getString(appContext, "token", null);
        RequestParams params = new RequestParams();
        params.addHeader("BMSessionId", sessionId);
        LogUtil.d("BMSessionId:" + sessionId);
        params.addHeader("BMIPAddress", ipAddress);
        params.addHeader("BMDeviceType", "3");
        LogUtil.d("BMDeviceType:3");
        params.addHeader("Token", token);

        // A TokenInfo must be present before calling; its fields are read here without a null
        // check.
        TokenInfo tokenInfo = App.createInstance().getTokenInfo();
        // appid joins username, pass and userid with no separator before encryption.
        String valstr = tokenInfo.username + tokenInfo.pass + tokenInfo.userid + "";
        try {
            valstr = DesUtil.EncryptAsDoNet(valstr, "YOUR_KEY");
            LogUtil.d("提交的参数appid:" + valstr);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("加密失败");
        }
        params.addQueryStringParameter("userid", App.createInstance().getTokenInfo().userid + "");
        LogUtil.d("提交的参数userid:" + App.createInstance().getTokenInfo().userid);
        params.addQueryStringParameter("appid", valstr);

        try {
            params.addBodyParameter("filedata", new FileInputStream(file), file.length(), file.getName(), "image/jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                LogUtil.d("开始上传");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                LogUtil.d(total + "\t" + current + "\t" + isUploading);
            }

            @Override
            public void onFailure(HttpException error, String json) {
                callback.onFailure(error, json);
                LogUtil.d("上传失败" + error.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result);
                LogUtil.d("上传成功" + responseInfo.result);
            }
        });
    }

    /**
     * 从URL获取字符串数据
     *
     * @param url
     * @param callback
     */
    public void getData(String url, final RequestCallback callback) {
        // Sends a GET with empty params and none of the BM headers or token, so the url must
        // already carry any query.
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String json) {
                callback.onFailure(error, json);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result);
            }
        });
    }

    /**
     * Subclasses get the raw response text on success, or the HttpException with the error text on
     * failure.
     */
    public abstract static class RequestCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailure(HttpException e, String msg);
    }

    /**
     * 图片压缩大小和质量
     *
     * @param path
     */
    private File compressImage(String path) {
        // Measured in KB with integer division, so only files of 257 KB and more, where length /
        // 1024 exceeds 256, are compressed.
        final int MAX_SIZE = 256;
        File tempfile = new File(path);
        LogUtil.d("tempfile.length() / 1024 " + tempfile.length() / 1024);
        if (tempfile != null && tempfile.length() / 1024 > MAX_SIZE) {
            int quality = 100;
            // The copy is named after the last path segment, so two sources with the same file
            // name share one cache file and the later write replaces the earlier.
            String name = path.trim();
            String[] split = name.split("/");
            if (split != null && split.length > 0)
                name = split[split.length - 1];
            tempfile = new File(cachePath + "/" + name);
            if (!tempfile.exists()) {
                try {
                    tempfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            final float widthScale = 1024.f;// 超过这个大小就会压缩，缩小成这尺寸
            final float heightScale = 768.f;

            // Decodes at reduced resolution; if the file cannot be decoded, the original path is
            // returned and sent uncompressed.
            Bitmap bm = decodeSampledBitmap(path, widthScale, heightScale);
            if (bm == null)
                return new File(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The first measurement is at quality 100; the loop then steps down by 10 while the
            // JPEG stays above 256 KB, trying 90, 80, down to 20, and after a last try at 10 it
            // stops whatever the size.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            while (baos.toByteArray().length / 1024 > MAX_SIZE) {
                LogUtil.d("baos.toByteArray().length / 1024:" + baos.toByteArray().length / 1024);
                baos.reset(); // 重置baos即清空baos
                quality -= 10;
                bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
                if (quality < 20)
                    break;
            }
            BufferedOutputStream bos = null;

            try {
                bos = new BufferedOutputStream(new FileOutputStream(tempfile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The file gets a fresh encode at the last quality tried; baos only served to measure
            // the size.
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);

            try {
                if (bos != null)
                    bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Either the original file or the cache copy; the caller reads its length and streams it.
        return tempfile;
    }

    public Bitmap decodeSampledBitmap(String path, float widthScale, float heightScale) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight; no pixels are loaded.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        // The sample size is the truncated ratio of the long side to its limit, e.g. 3000 by 2000
        // gives 3000 / 1024 = 2.93, so 2. Square images and images within the limits keep 1.
        int sampleSize = 1;
        int w = options.outWidth;
        int h = options.outHeight;
        if (w > h && w > widthScale) {// 如果宽度大的话根据宽度固定大小缩放
            sampleSize = (int) (options.outWidth / widthScale);
        } else if (w < h && h > heightScale) {// 如果高度高的话根据高度固定大小缩放
            sampleSize = (int) (options.outHeight / heightScale);
        }

        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        // Returns null when the file cannot be decoded, which compressImage checks for.
        return BitmapFactory.decodeFile(path, options);
    }

}
