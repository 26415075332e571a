/*
 * Shows the first-run introduction: a ViewPager pages through three drawable images, and the enter
 * button is visible only while the last page is in view. Tapping the button opens MainActivity,
 * saves the is_guide_show flag that SplashActivity checks to skip this screen later, and closes
 * the guide. onClick moves the pager to the page index stored in the clicked view's tag.
 */
package com.bm.beimai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bm.beimai.util.PrefsUtils;

public class GuideActivity extends Activity implements View.OnClickListener{

	// 引导图片资源
	private static final int[] GUIDE_IMAGES = new int[]{
			R.drawable.leading1, 
			R.drawable.leading2, 
			R.drawable.leading3 };
	// 引导页图片适配器
	private GuidePagerAdapter adapter;

	private Context context;

	private ViewPager viewPager;
	// 引导页标识小点
	private ImageView[] dots;
	private int currentDot;

	private Button nextButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guid);
		context=this;
		nextButton=(Button) findViewById(R.id.nextBtn);
		// The flag is saved as the user leaves, so the next launch goes straight to MainActivity.
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,MainActivity.class);
				GuideActivity.this.startActivity(intent);
				PrefsUtils.setBoolean(GuideActivity.this, "is_guide_show", true);
				GuideActivity.this.finish();
			}
		});
		
		initViewPager();
	}
	
	
	
	
	
	private void initViewPager() {
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		adapter=new GuidePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// position is the leftmost page that is at least partly visible. Swiping back from the
			// last page therefore reports position 1 at once and hides the button, while resting
			// on index 2 (length 3 minus 1) shows it.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 最后一页才显示进入按钮
				if(position==GUIDE_IMAGES.length-1){
					nextButton.setVisibility(View.VISIBLE);
				}else{
					nextButton.setVisibility(View.GONE);
				}
				
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				
			}
		});
		
	}






	/**
	 * 切换页面
	 * @param tag
	 */
	private void scrollToPage(int tag){
		// Tags outside 0..2 are ignored, so a bad tag leaves the current page unchanged.
		if (tag >= 0 && tag < GUIDE_IMAGES.length){
			viewPager.setCurrentItem(tag);
		}
	}
	/**
	 * 改变标签的引导状态
	 * @param tag
	 */
	private void updateDots(int tag){
		// Acts only when the tag differs from the current dot: it disables the new dot, re-enables
		// the old one, and records the tag. dots must hold one view per page before this runs.
		if (tag >= 0 && tag <= GUIDE_IMAGES.length -1 && currentDot != tag) {
			dots[tag].setEnabled(false);
			dots[currentDot].setEnabled(true);
			currentDot = tag;			
		}
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view's tag must be an Integer; unboxing a null tag throws a
		// NullPointerException.
		Integer tag = (Integer)v.getTag();
		scrollToPage(tag);
		
		updateDots(tag);
	}
	class GuidePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return GUIDE_IMAGES != null ? GUIDE_IMAGES.length : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// Inflates without attaching and then adds the view by hand. The returned view is the
			// key that isViewFromObject and destroyItem receive.
			View view = LayoutInflater.from(context).inflate(R.layout.item_guide, container,false);
			ImageView img = (ImageView) view.findViewById(R.id.imgGuide);
			// 显示引导页图片
			img.setImageResource(GUIDE_IMAGES[position]);
			//注意添加view
			((ViewPager)container).addView(view);
			return view;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view that instantiateItem returned; it must be removed here, or the
			// pager keeps every page it has ever built.
			if (object instanceof ImageView) {
				// 释放图片内存
				((ImageView) object).setImageDrawable(null);
			}
			((ViewPager) container).removeView((View) object);
		}
		
	}
}
