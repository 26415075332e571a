/*
 * Drives an expandable list whose groups are BaoYangServiceWap entries and whose children are the
 * CommonProduct entries in each group's baoyangproductlist. A group that has products gets an
 * expanded or collapsed style and a "change" button that opens SelectBaoyangProject with that
 * group's product details. A click on the group row itself goes to a GroupClickListener set by the
 * host. A group with no products opens SelectBaoyangProject straight from a row tap. Child rows
 * edit a product's buycount or delete the product. Every data change ends in refresh(), which
 * redraws the list and calls the ChangeCallback.
 */
package com.bm.beimai.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.buy.SelectBaoyangProject;
import com.bm.beimai.entity.product.model.BaoYangServiceWap;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.DialogHelper.OnButtonClickListener;
import com.bm.beimai.util.NetRequestHelper;

import java.util.List;

@SuppressLint("CutPasteId")
public class BaoyangAdapter extends BaseExpandableListAdapter {
	/**
	 * This is the caller's list, used directly, so deletions in child rows change the caller's
	 * nested product lists.
	 */
	List<BaoYangServiceWap> services;
	Activity activity;
	/**
	 * This value is only forwarded as a string extra when SelectBaoyangProject is opened.
	 */
	int grandPosition;
	NetRequestHelper imageLoader;

	public BaoyangAdapter(int grandPosition, Activity activity,
			List<BaoYangServiceWap> services, ChangeCallback changeCallback) {
		super();

		this.grandPosition = grandPosition;
		this.activity = activity;
		this.services = services;
		this.changeCallback = changeCallback;
		imageLoader = NetRequestHelper.newInstance();

	}

	/**
	 * refresh() calls this without a null check, so it must be non-null before any button triggers
	 * refresh().
	 */
	ChangeCallback changeCallback;

	@Override
	public int getGroupCount() {
		if (null != services && !services.isEmpty()) {
			return services.size();
		} else {
			return 0;
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This assumes services is non-null and groupPosition is in range; a null or empty product
		// list gives zero children.
		if (null != services.get(groupPosition).baoyangproductlist
				&& !services.get(groupPosition).baoyangproductlist.isEmpty()) {
			return services.get(groupPosition).baoyangproductlist.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// An index past the end returns null instead of throwing.
		if (services.size() <= groupPosition) {
			return null;
		} else {
			return services.get(groupPosition);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (services.get(groupPosition).baoyangproductlist == null) {
			return null;
		}
		return services.get(groupPosition).baoyangproductlist
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0 and hasStableIds is false, so the list cannot use ids to
		// track rows.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 获取分组
		final BaoYangServiceWap service = (BaoYangServiceWap) getGroup(groupPosition);
		if (convertView == null) {
			// 通过View填充BaseExpandableListAdapter的gropItem布局文件
			convertView = View.inflate(activity, R.layout.groupitem, null);
		}
		// 从ViewHolder中获取缓存
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new GroupViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.content_001);
			holder.title.setText("" + service.servicename);
			holder.arrow = (ImageView) convertView.findViewById(R.id.tubiao);
			holder.changeView = (TextView) convertView
					.findViewById(R.id.tv_group_item_change);
			convertView.setTag(holder);
		}
		// The title is set again here because a recycled view keeps a holder whose title was
		// filled for a different group.
		holder.title.setText("" + service.servicename);
		// Only groups with products get the change button, the expand styling and the host click
		// listener.
		if (getChildrenCount(groupPosition) > 0) {
			holder.changeView.setVisibility(View.VISIBLE);
			holder.changeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(activity,
							SelectBaoyangProject.class);
					i.putExtra("servicename", service.servicename);
					i.putExtra("standardids", "" + service.standardids);
					try {
						// Each product writes the same keys, so the last one wins. Take products
						// [volume 4.0, id 7, buycount 1] then [volume 1.0, id 9, buycount 2]. The
						// result is productid "7", because volume-1.0 products skip that key,
						// volume "1.0", oil4lcount "1", oil1lcount "2", and the brandid of the
						// second product.
						for(CommonProduct commonProduct : service.baoyangproductlist){
							i.putExtra("brandid", ""
									+ commonProduct.productbrandid);
							if(1.0 != commonProduct.volume){
								i.putExtra("productid", ""+commonProduct.id);
							}
							i.putExtra("volume", ""+commonProduct.volume);
							i.putExtra("grandPosition", "" + grandPosition);
							i.putExtra("groupPosition", "" + groupPosition);
							if(1.0 == commonProduct.volume){
								i.putExtra("oil1lcount", ""+commonProduct.buycount);
							}else if(4.0 == commonProduct.volume){
								i.putExtra("oil4lcount", ""+commonProduct.buycount);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.startActivity(i);
				}
			});
			// The expanded state only changes the background and arrow; the adapter never expands
			// or collapses the group itself.
			if (isExpanded) {
				convertView.setBackgroundColor(Color.parseColor("#88ec7642"));
				holder.arrow.setBackgroundResource(R.drawable.jt);
			} else {
				convertView.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.select_backage));
				holder.arrow.setBackgroundResource(R.drawable.notjt);
			}
			holder.title.setTextColor((activity.getApplication()
					.getResources().getColor(R.color.red_color)));
			// The row view is captured so the listener can hand the exact group view to the host.
			final View groupView = convertView;
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a listener set, tapping a group that has products does nothing.
					if (groupClickListener != null) {
						groupClickListener.onGroupClick(groupPosition,
								isExpanded, groupView);
					}
				}
			});
		} else {
			// A group with no products opens the selection screen with just the service name, its
			// ids and the two positions.
			convertView.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.select_backage));
			holder.changeView.setVisibility(View.GONE);
			holder.arrow.setBackgroundResource(R.drawable.arrow_list_right);
			holder.title.setTextColor((activity.getApplication()
					.getResources().getColor(R.color.txt_search_color)));
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(activity,
							SelectBaoyangProject.class);
					i.putExtra("servicename", service.servicename);
					i.putExtra("standardids", service.standardids);
					i.putExtra("grandPosition", "" + grandPosition);
					i.putExtra("groupPosition", "" + groupPosition);
					activity.startActivity(i);
				}
			});
		}

		return convertView;

	}

	/**
	 * The host implements this to react to taps on groups that have products. It receives the
	 * position, the expanded state at the time the view was bound, and the row view.
	 */
	public static interface GroupClickListener {
		public void onGroupClick(int groupPosition, boolean isExpanded,
				View groupView);
	}

	GroupClickListener groupClickListener;

	public void setGroupClickListener(GroupClickListener groupStatusClickListener) {
		this.groupClickListener = groupStatusClickListener;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final CommonProduct product = (CommonProduct) getChild(groupPosition, childPosition);
		// 如果不存在则通过View填充BaseExpandableListAdapter的ChildItem布局文件，具体可以查看该布局文件
		if (convertView == null) {
			convertView = View
					.inflate(activity, R.layout.baoyang_product_item, null);
		}
		// 从convertView中获取缓存的容器
		ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
		// 如果容器为空，那么创建该容器
		if (holder == null) {
			holder = new ProductViewHolder();
			holder.titleImage = (ImageView) convertView
					.findViewById(R.id.iv_titleimage);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.iv_baoyang_product_item_del);
			holder.count = (TextView) convertView
					.findViewById(R.id.tv_baoyang_product_count);
			holder.reduceIcon = (ImageView) convertView
					.findViewById(R.id.iv_baoyang_product_reduce);
			holder.addIcon = (ImageView) convertView
					.findViewById(R.id.iv_baoyang_product_add);
			// 将该容器设置为convertView的Tag,作为缓存
			convertView.setTag(holder);
		}
		// buycount below 1 is raised to 1, except a volume-1.0 product may stay at 0. For example,
		// volume 4.0 with buycount 0 becomes 1, volume 1.0 with buycount 0 stays 0, and volume 1.0
		// with buycount -1 becomes 0. The refresh redraws the list, and the next pass finds the
		// count already fixed, so it does not repeat.
		if (1 > product.buycount
				&& !(1.0 == product.volume && 0 == product.buycount)) {
			if(1.0 == product.volume){
				product.buycount = 0;
			}else{
				product.buycount = 1;
			}
			refresh();
		}
		holder.count.setText("" + product.buycount);
		// Deletion waits for the confirm button; the cancel button has a null listener and leaves
		// the list untouched.
		holder.deleteIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final DialogHelper dialog = new DialogHelper(activity);
						dialog.setTitle("确定删除?");
						dialog.addPositiveButton("确定",
								new OnButtonClickListener() {
									@Override
									public void onButtonClick(View view,
											String data) {
										((BaoYangServiceWap) getGroup(groupPosition)).baoyangproductlist
												.remove(product);
										refresh();
										dialog.dismiss();
									}
								});
						dialog.addButton("取消", null);
					}
				});
		holder.reduceIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count cannot go below 1 through this button; a volume-1.0 product at 0 also
				// just gets the toast.
				if (1 < product.buycount) {
					product.buycount -= 1;
					refresh();
				} else {
					org.app.common.util.ToastUtil.show(activity, "商品数量不能小于1");
				}

			}
		});
		holder.addIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no upper limit on the count.
				product.buycount += 1;
				refresh();
			}
		});
		holder.money.setText("￥" + product.bmprice);
		holder.title.setText("" + product.standardname);
		imageLoader.displayImage(holder.titleImage, product.smallpic);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The product detail screen always gets isVIP false and the product id as a
				// String.
				Intent intent = new Intent();
				intent.setClass(activity, ProductDetailActivity.class);
				intent.putExtra("isVIP", false);
				intent.putExtra("id", "" + product.id);
				activity.startActivity(intent);

			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; taps are handled by the click listeners set on each row
		// view.
		return false;
	}

	public class GroupViewHolder {
		public ImageView arrow;
		public TextView title;
		public TextView changeView;
	}

	public class ProductViewHolder {
		public ImageView titleImage;
		public TextView title;
		public TextView money;
		public ImageView deleteIcon;
		public TextView count;
		public ImageView reduceIcon, addIcon;
	}

	/**
	 * The host implements this to learn that a buycount changed or a product was deleted.
	 */
	public abstract static class ChangeCallback {
		public abstract void onDataChanged();
	}

	/**
	 * This redraws the list first, then tells the host, so both see the same updated product
	 * lists.
	 */
	public void refresh() {
		notifyDataSetChanged();
		changeCallback.onDataChanged();
	}
}
