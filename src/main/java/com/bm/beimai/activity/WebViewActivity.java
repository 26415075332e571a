/*
 * Shows the page given by the "url" intent extra in a WebView with JavaScript and zoom enabled. A
 * progress bar follows loading through ProgressChromeClient. The back button closes the screen, a
 * header tap hides the keyboard, and the more button opens WebViewListActivity.
 */
package com.bm.beimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.util.AppUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * web 页面
 */

public class WebViewActivity extends Activity implements OnClickListener {

	private String url = null;
	

	@ViewInject(R.id.pb)
	public ProgressBar pb;
	
	@ViewInject(R.id.webView)
	public WebView webView;
	
	@ViewInject(R.id.iv_back)
	public ImageView backButton;
	@ViewInject(R.id.tv_content)
	public TextView contentText;
	@ViewInject(R.id.tv_more)
	public TextView moreButton;
	//头布局
	@ViewInject(R.id.rl_home)
	public LinearLayout homeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		// Read before initView, which passes it unchanged to loadUrl.
		url = getIntent().getStringExtra("url");
		homeLayout.setOnClickListener(this);
		initView();
	}
	/**初始化视图
	 * 
	 */
	private void initView() {
		
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		
		// JavaScript and zoom are enabled on the same settings object before the page loads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new ProgressChromeClient());

		setupHooks();
		// 加载url
		webView.loadUrl(url);
	}

	private void setupHooks() {

	}
	
	/**
	 * Receives progress from 0 to 100. The bar is hidden at 100, and shown code never makes it
	 * visible again for later loads.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}

			super.onProgressChanged(view, newProgress);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.iv_back:
				finish();
				break;
			// Tapping the header layout only dismisses the soft keyboard.
			case R.id.rl_home:
				AppUtils.hideKeyboard(this);
				break;
			case R.id.tv_more:
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),WebViewListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
