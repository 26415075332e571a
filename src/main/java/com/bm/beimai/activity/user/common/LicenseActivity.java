/*
 * Shows the user registration agreement: a fixed title above a WebView that loads an HTML page
 * bundled in the app's assets.
 */
package com.bm.beimai.activity.user.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseFragmentActivity;

/**
 * 用户使用协议页面
 */
public class LicenseActivity extends BaseFragmentActivity {
    @BindView(R.id.wvLicense)
    WebView wvLicense;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_license);
        // Fills the @BindView fields, so it must come after setContentView and before initView
        // uses them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setText("示例用户注册协议");
        WebSettings webSettings = wvLicense.getSettings();
        // A wide viewport with overview mode fits the page's width to the screen when it loads.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        wvLicense.loadUrl("file:///android_asset/license.html");
    }
}
