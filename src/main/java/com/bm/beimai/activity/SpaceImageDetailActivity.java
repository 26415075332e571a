/*
 * Shows a swipeable full-screen gallery. It reads the image list and starting index from the
 * intent, fills a ViewPager with one freshly made ImageView per entry, and keeps the "n/total"
 * label in step through the page-change listener. Tapping any image closes the screen without a
 * transition.
 */
package com.bm.beimai.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.image.ImageDownloader;

/**
 * 查看大图: extras "images" (URLs or local paths) and "position" (the one shown first); a tap closes it.
 * "locationX", "locationY", "width" and "height" tell where the thumbnail sat.
 */
public class SpaceImageDetailActivity extends FragmentActivity {

	private String[] images;
	private TextView indexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.space_image_detail);
		images = getIntent().getStringArrayExtra("images");
		// A missing extra becomes an empty array. The pager then has zero pages and showIndex
		// writes an empty label.
		if (images == null) {
			images = new String[0];
		}
		int position = getIntent().getIntExtra("position", 0);
		indexView = (TextView) findViewById(R.id.tv_image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_images);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range index is ignored and the pager stays on page 0. For example, position 5
		// with 3 images shows "1/3".
		if (position >= 0 && position < images.length) {
			pager.setCurrentItem(position, false);
		}
		// This call sets the label directly, covering the case where no page change fires, such as
		// a start position of 0.
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// The label is 1-based, so page index 2 of 5 reads "3/5".
		indexView.setText(images.length == 0 ? "" : (position + 1) + "/" + images.length);
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 switches off the exit animation.
		overridePendingTransition(0, 0);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own ImageView, which instantiateItem returns and
			// destroyItem removes.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(SpaceImageDetailActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String image = images[position];
			// The "http" prefix also matches https URLs. Any other entry is decoded as a file
			// path, and a null entry leaves the page blank.
			if (image != null && image.startsWith("http")) {
				ImageDownloader.getInstance().displayImage(image, imageView);
			} else if (image != null) {
				imageView.setImageBitmap(BitmapFactory.decodeFile(image));
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
