/*
 * Shows two ranking pages in a non-swipe view pager and switches between them from a radio group.
 * The pages sit in pageList in fixed order, index 0 for the adoption-count page and index 1 for
 * the fan-count page, and both the radio listener and onResume map the checked button to that
 * index. Each switch, and each return to the foreground, calls onInit on the page being shown so
 * it prepares its content. The pager adapter only attaches and detaches each page's existing view.
 */
package com.bm.beimai.activity.ask;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseViewHolder;
import com.bm.beimai.page.RankListView;
import com.bm.beimai.page.RankingPage;
import com.bm.beimai.ui.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import org.app.common.util.LogUtil;

import java.util.ArrayList;

/**
 * 问答排行榜
 */

public class RankingListActivity extends Activity implements View.OnClickListener {

	// 控件
	@ViewInject(R.id.rb_AdoptionNumber) public RadioButton adoptionNumberButton;
	@ViewInject(R.id.rb_FanNumber) public RadioButton fanNumberButton;
	@ViewInject(R.id.nr_viewpager) public NoScrollViewPager viewPager;
	@ViewInject(R.id.iv_back) public ImageView backIcon;
	@ViewInject(R.id.rg_rank) public RadioGroup rankGroup;

	private RankingPage adoptionPage;
	private RankListView fanPage;

	/**
	 * Order matters: pager positions and the indexes used in the radio listener and onResume both
	 * refer to positions in this list.
	 */
	private ArrayList<BaseViewHolder> pageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rankinglist);
		// Injection has to run before initViews, which dereferences the injected widgets.
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		adoptionNumberButton.setOnClickListener(this);
		fanNumberButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		pageList = new ArrayList<BaseViewHolder>();
		adoptionPage = new RankingPage(RankingListActivity.this);
		pageList.add(adoptionPage);
		fanPage = new RankListView(RankingListActivity.this);
		pageList.add(fanPage);
		RankingPagerAdapter adapter = new RankingPagerAdapter(pageList);
		viewPager.setAdapter(adapter);
		// Checked before the group listener is attached, so this does not call onInit; onResume,
		// which runs after onCreate, shows page 0 and initialises it.
		adoptionNumberButton.setChecked(true);
		rankGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_AdoptionNumber:
					viewPager.setCurrentItem(0, false);
					pageList.get(0).onInit();
					break;
				case R.id.rb_FanNumber:
					viewPager.setCurrentItem(1, false);
					pageList.get(1).onInit();
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		switch (rankGroup.getCheckedRadioButtonId()) {
			case R.id.rb_AdoptionNumber:
				LogUtil.d("getCheckedRadioButtonId=rb_AdoptionNumber");
				viewPager.setCurrentItem(0, false);
				pageList.get(0).onInit();
				break;
			case R.id.rb_FanNumber:
				LogUtil.d("getCheckedRadioButtonId=rb_FanNumber");
				viewPager.setCurrentItem(1, false);
				pageList.get(1).onInit();
				break;
		}
	}

	class RankingPagerAdapter extends PagerAdapter {

		private ArrayList<BaseViewHolder> pages;

		public RankingPagerAdapter(ArrayList<BaseViewHolder> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page's own view is both added and returned as the key, which is why
			// isViewFromObject compares by identity.
			View view = pages.get(position).view;
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back icon acts here; the radio buttons also register this listener, but their
		// page switching happens in the group listener.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}
}
