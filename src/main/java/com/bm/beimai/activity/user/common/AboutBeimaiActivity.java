/*
 * Shows a fixed about page: the content comes from one layout, the title is a constant string, and
 * the init and click hooks do nothing.
 */
package com.bm.beimai.activity.user.common;

import android.view.View;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseSubActivity;

public class AboutBeimaiActivity extends BaseSubActivity {


	@Override
	public View createContentView() {
		return View.inflate(AboutBeimaiActivity.this, R.layout.about_beimai_activity, null);
	}

	@Override
	public String getPageTitle() {
		return "关于示例应用";
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onClick(View v) {
	}
}
