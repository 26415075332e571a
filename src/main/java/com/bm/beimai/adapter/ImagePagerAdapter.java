/*
 * Pages through a list of image addresses, one ImageView per item, each loaded by ImageDownloader
 * from the item's str field. The created ImageView itself serves as the page key, matched by
 * identity in isViewFromObject and removed in destroyItem.
 */
package com.bm.beimai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.beimai.R;
import com.bm.beimai.entity.base.CommonStrPara;
import com.bm.beimai.image.ImageDownloader;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Public and read live by getCount and instantiateItem; if it is changed, the pager must be
	 * told via notifyDataSetChanged.
	 */
	public List<CommonStrPara> items;

	public ImagePagerAdapter(Context context,List<CommonStrPara> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		// The launcher icon shows until displayImage fills in the picture from
		// items.get(position).str.
		image.setImageResource(R.drawable.ic_launcher);
		// FIT_XY stretches the picture to fill the page regardless of its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(image);
		ImageDownloader.getInstance().displayImage(items.get(position).str, image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

}
