/*
 * Serves product photos as pages of a ViewPager. Each page is a new ImageView that shows the
 * launcher icon as a placeholder while BitmapUtils loads the image from that item's imgurl.
 * Because the ImageView itself is returned as the page key, isViewFromObject compares by identity
 * and destroyItem removes that same view. Each page gets a click listener that does nothing.
 */
package com.bm.beimai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.beimai.R;
import com.bm.beimai.entity.product.model.ProductsImg;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ProductImagePagerAdapter  extends PagerAdapter {

	private Context context;
	public List<ProductsImg> images;
	private BitmapUtils bitmapUtils;
	
	public ProductImagePagerAdapter(Context pcontext,List<ProductsImg> pimages) {
		context  = pcontext;
		images = pimages;
		bitmapUtils = new BitmapUtils(context);
	}
	
	@Override
	public int getCount() {
		// A null images list is not handled here.
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.ic_launcher);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		container.addView(imageView);
		bitmapUtils.display(imageView, images.get(position).imgurl);
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		};
		imageView.setOnClickListener(listener);

		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
