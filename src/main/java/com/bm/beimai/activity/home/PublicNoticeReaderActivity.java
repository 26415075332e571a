/*
 * Displays an article's HTML in a WebView. The HTML comes from a content extra in the Intent or,
 * when that extra is missing or empty, from fetching the article by id from the ArticleInfo
 * endpoint. createContentView reads the extras and starts the request. initListeners then
 * configures the WebView and loads whatever content holds at that moment. onArticleLoaded later
 * replaces that with the fetched article's contentinfo, and when isShowMore is set a right-hand
 * button opens WebViewListActivity.
 */
package com.bm.beimai.activity.home;

import com.bm.beimai.BuildInfo;
import android.content.Intent;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.WebViewListActivity;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.article.result.Result_ArticleInfo;
import com.bm.beimai.entity.index.model.Article;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.DisplayUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicNoticeReaderActivity extends BaseSubActivity {

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16H)"
            + "AppleWebKit/537.36(KHTML,like Gecko)Version/4.0 Chrome/30.0.0.0";
    private static final String TAG = "PublicNoticeReaderActivity";
    private String articleId;
    /**
     * HTML to render, set from the Intent or from the first fetched article; it is still null when
     * setupWebView runs before the request has answered.
     */
    private String content;
    @ViewInject(R.id.public_notice_webview)
    public WebView webView;
    private List<Article> articles;
    private boolean showMore;
    private Result_ArticleInfo articleInfo;
    private String pendingTitle;
    private TextView contentText;

    @Override
    public View createContentView() {
        content = getIntent().getStringExtra("content");
        showMore = getIntent().getBooleanExtra("isShowMore", false);
        // Only the id path needs the network; a non-empty content extra is rendered directly
        // without a request.
        if(content == null || content.equals("")){
            articleId = getIntent().getStringExtra("id");
            requestArticle();
        }
        return View.inflate(activity, R.layout.activity_public_notice_reader, null);
    }

    private View buildHtmlView(){
        ScrollView scrollView = new ScrollView(activity);
        contentText = new TextView(activity);
        contentText.setPadding(DisplayUtil.dpToPx(activity, 10.0F), DisplayUtil.dpToPx(activity, 10.0F),
                DisplayUtil.dpToPx(activity, 10.0F), DisplayUtil.dpToPx(activity, 10.0F));
        contentText.setText(Html.fromHtml(content));
        scrollView.addView(contentText);
        return scrollView;
    }

    @Override
    public String getPageTitle() {
        return "汽车小知识";
    }

    @Override
    public void initViews() {
        if(showMore){
            setRightText("更多", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, WebViewListActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        setupWebView();
    }

    private void setupWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setUserAgentString(USER_AGENT); // 设置浏览器代理
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity =metrics.densityDpi;
        // Maps these densityDpi values to a default zoom level; any other density keeps the
        // WebView's own default.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(mDensity==320){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(mDensity==213){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        String text = content;
        // With a null base URL the page gets the default about:blank origin, so relative links in
        // the HTML do not resolve against the server.
        webView.loadDataWithBaseURL(null,text,"text/html","UTF-8",null);
        LogUtil.d("" + text);
    }

    @Override
    public void onClick(View v) {

    }

    private void requestArticle() {
        // Stays empty if building or encrypting the parameters throws, and the request is then
        // still sent with an empty p value.
        String paramArticle = "";
        try {
            // The id is wrapped in the app's own RequestParams, serialized with toString and
            // encrypted with DesUtil, then sent as the single query parameter p.
            com.bm.beimai.RequestParams params = new com.bm.beimai.RequestParams().put("id", ParamUtil.toParam(articleId));
            paramArticle = DesUtil.EncryptAsDoNet(params.toString(), "YOUR_KEY");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String uuid = PrefsUtils.getString(this, "uuid", null);
        HttpUtils httpUtils = new HttpUtils();
        // Sets a short expiry for this HttpUtils instance's response cache.
        httpUtils.configCurrentHttpCacheExpiry(10L);
        RequestParams httpParams = new RequestParams();
        // The session header carries the stored uuid preference, which is null if none was ever
        // saved; the device type header is the literal 3.
        httpParams.addHeader("BMSessionId", uuid);
        httpParams.addQueryStringParameter("p", paramArticle);
        httpParams.addHeader("BMDeviceType", 3 + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Article/ArticleInfo", httpParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only the loading indicator is hidden; the empty view is not
                        // shown and the WebView keeps what it already loaded.
                        setLoadingVisible(false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The page index of 1 passed here is not read by onArticleLoaded.
                        onArticleLoaded(responseInfo.result, 1);
                        LogUtil.d("根据分类获取文章" + responseInfo.result);
                        setLoadingVisible(false);
                    }

                });
    }

    protected void onArticleLoaded(String result, int pageIndex) {
        // A fresh list is built for each response, so a response that fails to parse leaves it
        // empty and the empty view is shown.
        articles = new ArrayList<>();
        LogUtil.d("资讯信息:" + result);
        try {
            JSONObject obj = new JSONObject(result);
            // getString throws JSONException when err is missing, as does a body that is not JSON;
            // either case lands in the catch below.
            String err = obj.getString("err");
            if (err.equals("0")) {
                articleInfo = JsonUtil.fromJson(result,
                        Result_ArticleInfo.class);
                // Every returned article is collected, but only the first one's contentinfo is
                // rendered.
                articles.addAll(articleInfo.item);
                if (!articles.isEmpty()) {
                    content = articles.get(0).contentinfo;
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // articles is never null at this point, so only its emptiness decides whether the empty
        // view shows.
        setEmptyVisible(articles == null || articles.isEmpty());
    }



    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view,progress);
        }

        public boolean handleUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }
}
