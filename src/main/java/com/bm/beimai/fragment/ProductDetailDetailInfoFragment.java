/*
 * Shows a product's detail page: an HTML template in a web view above a list of name and value
 * rows, fetched per product id and kept in an in-memory cache keyed by that id. loadTemplate
 * passes a non-empty id to fetchTemplate. fetchTemplate either takes the cached list or requests
 * it through ProductApi, then calls showTemplate to render the first template and its properties,
 * and updateErrorView to show the detail layout or hide it with a failure toast. initWebView
 * configures the web view and sends link navigation back into the same view. loadTemplate needs
 * onCreateView to have run first, since the later steps touch the injected views.
 */
package com.bm.beimai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.api.ProductApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.base.CommonResult2;
import com.bm.beimai.entity.product.model.ProductTemplate;
import com.bm.beimai.entity.product.result.Result_ProductTemplate;
import com.bm.beimai.view.TouchWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;

public class ProductDetailDetailInfoFragment extends BaseFragment {
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16H)AppleWebKit/537.36(KHTML,like Gecko)Version/4.0 Chrome/30.0.0.0";
    public View rootView;

    @ViewInject(R.id.ll_detial_lv_content_baseinfo)
    public LinearLayout baseInfoLayout;


    @ViewInject(R.id.webView)
    public TouchWebView webView;
    @ViewInject(R.id.pb)
    public ProgressBar progressBar;
    @ViewInject(R.id.ll_product_detail_detail_info_layout)
    public LinearLayout detailLayout;


    /**
     * Templates for the product now shown; only element 0 is rendered.
     */
    List<ProductTemplate> templates = new ArrayList<>();

    ProductApi loader = ProductApi.withActivity(getActivity());
    /**
     * Filled only by successful, non-empty replies, so failed or empty ids are requested again
     * next time; entries are never removed.
     */
    Map<String, List<ProductTemplate>> templateCache = new HashMap<>();
    private String currentProductId = "0";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = View.inflate(getActivity(), R.layout.fragment_product_detial_detial_info, null);
            ViewUtils.inject(this, rootView);
            initWebView();
        }
        return rootView;

    }

    /**
     * A null or empty id is ignored and the current content stays.
     */
    public void loadTemplate(String productId) {
        if (!TextUtils.isEmpty(productId))
            fetchTemplate(productId);
    }

    private void fetchTemplate(final String productId) {
        currentProductId = productId;
        // Clearing first means a failed request leaves templates empty, which hides the detail
        // layout instead of showing the previous product.
        templates.clear();
        List<ProductTemplate> cacheLists = templateCache.get(productId);
        // On a cache hit the template is shown without a request, and updateErrorView restores
        // the detail layout.
        if (cacheLists == null) {
            showLoading();
            loader.cancelRequests();
            loader.getProductTemplate(productId, new ResultCallback() {
                @Override
                public void onSuccess(String body) {
                    hideLoading();
                    LogUtil.d("" + body);
                    Result_ProductTemplate ProductTemplate = JsonUtil.fromJson(body, Result_ProductTemplate.class);
                    // A reply counts only with err 0 and a non-empty item list; otherwise
                    // templates stays empty and updateErrorView reports failure.
                    if (ProductTemplate != null && ProductTemplate.err == 0
                            && ProductTemplate.item != null && !ProductTemplate.item.isEmpty()) {
                        templates.addAll(ProductTemplate.item);
                        // The cache keeps the reply's own list while templates holds a copy made
                        // by addAll, so the clear in a later fetch leaves the cache entry intact.
                        templateCache.put(productId, ProductTemplate.item);
                        showTemplate();
                    }
                    boolean isEmpty = templates == null || templates.isEmpty();
                    updateErrorView(isEmpty);

                }

                @Override
                public void onFailure(String msg) {
                    hideLoading();
                    boolean isEmpty = templates == null || templates.isEmpty();
                    updateErrorView(isEmpty);
                }
            });
        } else {
            // Cached lists are never empty, because only non-empty ones are stored, so this branch
            // always shows the detail layout.
            templates.addAll(cacheLists);
            showTemplate();
            updateErrorView(templates.isEmpty());
        }
    }

    /**
     * Needs at least one template; both callers reach it only after adding a non-empty list.
     */
    public void showTemplate() {
        String html = templates.get(0).template;
        LogUtil.d("template" + html);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        fillProperties(baseInfoLayout, templates.get(0).propertieslist);

    }

    public void initWebView() {
        WebSettings settings = webView.getSettings();
        // Cached resources are used whenever they exist, even if stale, and the network is used
        // only on a miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);//开启DOM
        settings.setDatabaseEnabled(true);
        // Uses hostActivity, so this must run while the fragment is attached, as it is from
        // onCreateView.
        String dir = hostActivity.getFilesDir().getAbsolutePath() + "web_cache";
        settings.setDatabasePath(dir);
        settings.setAppCachePath(dir);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);  //支持缩放
        settings.setSupportZoom(true);   //放大缩小
        settings.setUseWideViewPort(true); //设置是否使用宽视角
        settings.setLoadWithOverviewMode(true); //设置 WebView 是否使用 overview mode 加载页面
        settings.setUserAgentString(USER_AGENT);
        //设置默认缩放比例
        DisplayMetrics dm = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Densities map to zoom as 120 to close, 160 to medium, and 213, 240 and 320 to far; any
        // other density keeps the web view's default.
        int mDensity = dm.densityDpi;
        if (mDensity == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 320) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 213) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        //允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // One instance is kept so the WebViewClient below can delegate navigation to it.
        final ProgressChromeClient chromeClient = new ProgressChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the URL as handled, and loadUrlInView loads it into this
                // same web view instead of another app.
                return chromeClient.loadUrlInView(view, url);
            }
        });

    }


    private void updateErrorView(boolean err) {
        if (err) {
            detailLayout.setVisibility(View.GONE);
            ToastUtil.show(hostActivity, R.string.request_failure);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rows are rebuilt from scratch on each call and null entries are skipped. A property named
     * Brand with value X shows "Brand:" and "X", while an empty name gives a blank title with no
     * colon.
     */
    private void fillProperties(LinearLayout pLayout, List<CommonResult2> properties) {
        if (pLayout == null || properties == null) return;
        pLayout.removeAllViews();
        for (CommonResult2 p : properties) {
            if (p == null)
                continue;

            View view = View.inflate(hostActivity, R.layout.detial_item, null);
            TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
            TextView contentTextView = (TextView) view.findViewById(R.id.tv_content);
            if (TextUtils.isEmpty(p.name))
                titleTextView.setText("");
            else
                titleTextView.setText(p.name + ":");
            contentTextView.setText(p.value);

            pLayout.addView(view);
        }

    }


    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);

            // The bar is hidden once a load reaches 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        public boolean loadUrlInView(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }
}
