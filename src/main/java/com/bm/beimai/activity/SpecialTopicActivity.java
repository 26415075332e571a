package com.bm.beimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bm.beimai.activity.home.Search_VehicleType;

/**
 * 专题 (push types 8 and 9): extra "url" opens the page in WebViewActivity, extra "keyword" opens
 * the search result for that keyword.
 */
public class SpecialTopicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		String keyword = getIntent().getStringExtra("keyword");
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(url)) {
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if (!TextUtils.isEmpty(keyword)) {
			intent.setClass(this, Search_VehicleType.class);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
		}
		finish();
	}
}
