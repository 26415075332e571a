/*
 * Shows install-service groups as swipeable pages of seven services each, with an eighth "more"
 * cell closing every page. The caller fills the public services list and pageCount before the
 * pager is attached. getCount reports pageCount as given, while each page's ServiceGridAdapter
 * recomputes its own page count from services.size(). instantiateItem inflates a page layout,
 * binds its GridView to the page index and adds it to the HomeViewPager. A service cell opens
 * UpdateServer_Project_Activity with that service's id and name; the "more" cell opens
 * Server_Project.
 */
package com.bm.beimai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.buy.UpdateServer_Project_Activity;
import com.bm.beimai.activity.home.Server_Project;
import com.bm.beimai.entity.index.model.InstallServiceGroup;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.view.HomeViewPager;

import org.app.common.util.LogUtil;

import java.util.List;

public class HomeGridPagerAdapter extends PagerAdapter {
	/**
	 * Read on every cell bind, so the list must be non-null and in place before the first page is
	 * created; pageCount is taken as set and is not derived from this list here.
	 */
	public List<InstallServiceGroup> services;
	public int pageSize,pageCount;
	private Context context;
	NetRequestHelper httpClient = NetRequestHelper.newInstance();
	public HomeGridPagerAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		LogUtil.d("ViewPagerCount:"+pageCount);
		return pageCount;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		// The inflated page itself is returned as the page key, which isViewFromObject matches by
		// identity and destroyItem removes.
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.ll_gridview,null);
		//填充GridView的数据
		fillGridPage(convertView, position);
		((HomeViewPager)container).addView(convertView);
		return convertView;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((HomeViewPager) container).removeView((View)object);
	}
	
	/**
	 * 填充GridView的数据
	 * @param convertView
	 * @param position
	 */
	public void fillGridPage(LinearLayout convertView, int position) {
		
		GridView grid = (GridView) convertView.findViewById(R.id.gv_gridview);
		//设置适配器
		grid.setAdapter(new ServiceGridAdapter(position));
	}
	
	class ServiceGridAdapter extends BaseAdapter{
		/**
		 * This pageCount shadows the outer field and is computed from the list, not taken from the
		 * caller.
		 */
		private int page,total,pageCount;
		
		public ServiceGridAdapter(int page){
			this.page = page;
			total = services.size();
			// Ceiling division by seven: 15 services give 15/7+1 = 3 pages, while 14 give exactly
			// 2.
			pageCount = total%7==0?total/7:total/7+1;
		}

		//每页7个服务，最后一格为“更多”
		@Override
		public int getCount() {
			// Full pages show 7 services plus "more"; the last page shows the remainder plus
			// "more". With 15 services, page 2 gets 15-14+1 = 2 cells, one service and "more";
			// with 14, page 1 gets 14-7+1 = 8.
			return page<pageCount-1?8:total-page*7+1;
		}


		@Override
		public Object getItem(int position) {
			return null;
		}


		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final GridViewHolder holder;
			if (view == null) {
				holder = new GridViewHolder();
				view = View.inflate(context, R.layout.adapter_grid_home, null);
				holder.title = (TextView) view.findViewById(R.id.gridview_text);
				holder.icon = (ImageView) view.findViewById(R.id.iv_adapter_grid_pic);
				holder.container = (LinearLayout) view.findViewById(R.id.ll_content);
				view.setTag(holder);
			} else {
				holder = (GridViewHolder) view.getTag();
			}
			// The final cell is always "more"; every other cell maps to list index
			// page*7+position, so page 1 cell 3 reads index 10.
			if(position!=getCount()-1){
			holder.title.setText(services.get(page*7+position).servicename);
			LogUtil.d("集合大小:"+services.size()+"当前下标:"+(page*7+position));
			httpClient.displayImage(holder.icon, services.get(page*7+position).smallpic);
			// Listeners are set again on each bind because a recycled cell may still carry one for
			// another service.
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, UpdateServer_Project_Activity.class);
					intent.putExtra("tags", true);
					intent.putExtra("id", "" + services.get(page*7+position).id);
					intent.putExtra("name", "" + services.get(page*7+position).servicename);
					context.startActivity(intent);
				}
			});
			}
			else{
				holder.title.setText("更多");
				holder.icon.setBackgroundResource(R.drawable.gengduo);
				holder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,Server_Project.class);
						context.startActivity(intent);
					}
				});
			}
			return view;
		}
	}
	
	class GridViewHolder {
		public ImageView icon;
		public TextView title;
		public LinearLayout container;
	}
	
}
