/*
 * Lists repair-service products for the current car in a pull-to-refresh expandable list, grouped
 * by standard, and lets the user tick products, set quantities and add them all to the shopping
 * cart in one request. getPageTitle reads the service id, install shop id and title from the
 * intent, and applyCarInfo copies the car ids from App.instance and starts requestProducts at page
 * 1. parseProducts then merges each returned page into productSets, and refreshList binds or
 * redraws the adapter and expands every group. The adapter and the activity share productSets:
 * ticks are kept in the adapter's map keyed by row position, and quantities are kept on the
 * product objects. addSelectedToCart reads both to build one spid string, and a successful post
 * clears the ticks, resets quantities, reloads the cart count and shakes the cart icon.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshExpandableListView;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.install.LookMapActivity;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.model.RepairServiceProductSet;
import com.bm.beimai.entity.product.result.Result_SearchRepairServicesProduct;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.util.CarSelector;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

public class UpdateServer_Project_Activity extends BaseSubActivity {
	/**
	 * Default title, kept unless the intent's "tags" flag is true, in which case getPageTitle
	 * replaces it with the "name" extra.
	 */
	private String title = "更换刹车片";

	private ProductAdapter adapter;
	private ImageView cartImage;
	private String carYearId;
	private String factoryId;
	private String carModelId;
	private String serverId;
	/**
	 * Sent as the isdisplayvirtua request value and as the third field of each cart entry; nothing
	 * in this class changes it from 0.
	 */
	private int isDisplayVirtual = 0;
	/**
	 * Next page to fetch, starting at 1. parseProducts advances it only after a successful
	 * non-empty page, so a failed or empty page is asked for again at the same index.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	ExpandableListView expandableListView;
	/**
	 * 安装店id
	 */
	private String installShopId = "0";
	/**
	 * 品牌
	 */
	private String carBrandId = "0";
	/**
	 * Groups shown by the adapter, accumulated across pages; the adapter reads this list directly,
	 * so a change shows only after refreshList or notifyDataSetChanged.
	 */
	private List<RepairServiceProductSet> productSets = new ArrayList<RepairServiceProductSet>();
	@ViewInject(R.id.tv_vipshop)
	public TextView vipShopText;

	FrameLayout carBarLayout;
	public ImageView carIcon;
	public TextView carNameView;
    public RelativeLayout addCarLayout;

	@Override
	public View createContentView() {
		return View.inflate(activity, R.layout.server_project_activity, null);
	}

	@Override
	public String getPageTitle() {
		// Besides the title, this loads serverId and installShopId from the intent; when "tags" is
		// false the service id comes from the "server_id" preference, and a missing preference
		// leaves serverId null.
		Intent intentValues = getIntent();
		boolean isShow = intentValues.getExtras().getBoolean("tags");
		installShopId =intentValues.getExtras().getString("installshopid");//安装店id
		if (isShow) {
			// Appending "" turns a missing "id" extra into the text "null" instead of a null
			// reference.
			serverId=intentValues.getExtras().getString("id")+"";
			title = intentValues.getExtras().getString("name");
		} else {
			serverId=PrefsUtils.getString(UpdateServer_Project_Activity.this, "server_id", null);
		}
		return title;
	}

	@Override
	public void initViews() {
		// The car bar goes into the navigation area; taps on the car name, the add-car area and
		// the one-tap cart text all go to onClick.
		setShopCarVisible(true);
		carBarLayout = addNavigationView(R.layout.base_car_bar);
		carIcon = (ImageView)carBarLayout.findViewById(R.id.iv_car);
		carNameView = (TextView)carBarLayout.findViewById(R.id.tv_title);
		addCarLayout = (RelativeLayout) carBarLayout.findViewById(R.id.add_car);
		carNameView.setOnClickListener(this);
		addCarLayout.setOnClickListener(this);
		vipShopText.setOnClickListener(this);
	}

	
	@Override
	public void initData() {
		// Products are requested only when App.instance holds a car; with none, no request is sent
		// here.
		applyCarInfo();
		
	}
	
	private UserCarModel userCar;
	@Override
	public void initListeners() {
		// The cart icon returned here is the target of the shake animation after a successful add.
		cartImage=setShopCarVisible(true);
		expandableRefreshView.setPullLoadEnabled(true);
		expandableRefreshView.setPullRefreshEnabled(true);
		expandableListView = expandableRefreshView.getRefreshableView();
		expandableListView.setGroupIndicator(null);

		expandableRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Pull-down starts again from page 1, so parseProducts drops the old
						// groups and ticks before adding the new page.
						pageIndex = 1;
						requestProducts();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Further pages are fetched only for service id "118"; for any other
						// service the pull-up ends at once with a toast, so the list keeps only
						// its first page.
						if("118".equals(serverId)){
							requestProducts();
						}else{
							ToastUtil.show(activity, "没有更多数据了");
							expandableRefreshView.onPullUpRefreshComplete();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.tv_title://打开选择车辆
			case R.id.add_car:
				openCarSelector();
				break;
				
			case R.id.tv_vipshop:// 一键添加购物车
				addSelectedToCart();
				break;
		}
		
	}

	/**
	 * Walks every group and child, asks the adapter whether that position is ticked, and joins
	 * each ticked product into one string: fields split by "|", entries by "_". For example,
	 * ticked products A with count 2 and B with count 1, factory 5, model 7, year 9 give
	 * "A|2|0|5|7|9_B|1|0|5|7|9" and a count of 3.
	 */
	private void addSelectedToCart() {
		String spids = "";
		int count = 0;
		if (productSets != null && !productSets.isEmpty()) {
			for (int i = 0; i < productSets.size(); i++) {
				List<CommonProduct> products = productSets.get(i).repairserviceproductlist;
				if (products != null && !products.isEmpty()) {
					for (int j = 0; j < products.size(); j++) {
						boolean checked = adapter.isChildChecked(i, j);
						if (checked) {

							// "产品Id|数量|是否虚拟|工厂Id|车型id|年份ID_产品Id|数量|是否虚拟|工厂Id|车型id|年份ID"
							CommonProduct product = products.get(j);
							int buycount = product.buycount;
							String id = product.id;
							if (TextUtils.isEmpty(spids)) {
								spids = id + "|" + buycount + "|"
										+ isDisplayVirtual + "|" + factoryId
										+ "|" + carModelId + "|" + carYearId;
							} else {
								spids += "_" + id + "|" + buycount + "|"
										+ isDisplayVirtual + "|" + factoryId
										+ "|" + carModelId + "|" + carYearId;
							}
							count += buycount;
						}
					}
				}
			}
		}
		// count is the sum of buycount over ticked rows, so the toast appears when no row is
		// ticked.
		if (count < 1) {
			ToastUtil.show(activity, "您还没有选择商品哦");
		} else {
			postShoppingCart(spids);
		}
	}

	/**
	 * Posts the spid string to ShoppingCar/Add with the user's token; the loading view stays up
	 * until one of the two callbacks hides it.
	 */
	private void postShoppingCart(String ids) {
		showLoadingView();
		RequestParams params = new RequestParams().put("spid",
				ParamUtil.toParam((Object) ids));
		String json = params.toString();
		NetRequestHelper.newInstance().postDataWithToken(
				BuildInfo.API_BASE_URL + "/ShoppingCar/Add", json, true,
				new NetRequestHelper.RequestCallback() {

					@Override
					public void onSuccess(String content) {
						// After a successful add, every tick is cleared and every quantity goes
						// back to 1, so the next batch starts fresh; the cart icon shakes only if
						// the following cart-count reload succeeds.
						adapter.clearSelection();
						adapter.resetBuyCounts();
						hideLoadingView();
						//加入购物车，加入动画
						loadShopCarCount(new ResultCallback() {
							
							@Override
							public void onSuccess(String content) {
								Animation shakeAnimation = AnimationUtils.loadAnimation(UpdateServer_Project_Activity.this, R.anim.button_shake);
								shakeAnimation.reset();
								// setFillAfter keeps the icon at the animation's last frame once
								// it ends.
								shakeAnimation.setFillAfter(true);
								cartImage.startAnimation(shakeAnimation);
							}
							
							@Override
							public void onFailure(String content) {
								
							}
						});
					}

					@Override
					public void onFailure(HttpException error, String content) {
						ToastUtil.show(activity, "数据提交失败");
						hideLoadingView();

					}
				});

	}
	/**
	 * Copies the car's ids into the string fields used by both the product query and the cart
	 * entries, then reloads from page 1. With no car, the fields keep their earlier values and
	 * nothing is requested.
	 */
	private void  applyCarInfo(){
		userCar=App.instance.getCarModel();
		if(userCar!=null){
			carYearId=userCar.getCaryearid()+"";
			factoryId=userCar.getFactoryid()+"";
			carModelId=userCar.getCarmodelid()+"";
			carYearId=userCar.getCaryearid()+"";
			carBrandId=userCar.getCarbrandid()+"";
			pageIndex = 1;
			requestProducts();
		}
	}
	
	/**
	 * Posts the service, car, shop and paging values as JSON, with the string ids passed through
	 * ParamUtil.toInt. On success the reply is parsed and the list rebound; on failure the list is
	 * only rebound, so the shown groups and pageIndex stay as they were.
	 */
	private void requestProducts() {
		RequestParams params = new RequestParams();
		params.put("serviceids", ParamUtil.toParam((Object) serverId)+"");
		params.put("carbrandid", ParamUtil.toInt(carBrandId));//品牌
		params.put("factoryid", ParamUtil.toInt(factoryId));
		params.put("carmodelid", ParamUtil.toInt(carModelId));//车型
		params.put("caryearid", ParamUtil.toInt(carYearId)); // 年份
		params.put("installshopid", ParamUtil.toInt(installShopId));
		params.put("isdisplayvirtua", ParamUtil.toInt(isDisplayVirtual + ""));
		params.put("pageindex", ParamUtil.toParam(pageIndex));
		params.put("pagesize", ParamUtil.toParam(pageSize));
		String json = params.toString();
		
		LogUtil.d("参数:" + json);
		showLoadingView();
		NetRequestHelper.newInstance().postDataWithToken(
				BuildInfo.API_BASE_URL + "/Product/SearchRepairServicesProduct", json, true,
				new NetRequestHelper.RequestCallback() {

					@Override
					public void onSuccess(String content) {
						LogUtil.d("商品数据请求成功" + content);
						parseProducts(content);
						hideLoadingView();
					}

					@Override
					public void onFailure(HttpException error,
							String content) {
						LogUtil.d("商品数据请求失败" + content);
						refreshList();
						hideLoadingView();
					}
				});
	}

	// 解析数据
	private void parseProducts(String json) {
		final Result_SearchRepairServicesProduct result = JsonUtil.fromJson(
				json, Result_SearchRepairServicesProduct.class);
		// A first page replaces everything: groups and ticks are both dropped, because ticks are
		// keyed by position and would otherwise fall on the wrong rows.
		if (pageIndex == 1) {
			productSets.clear();
			if (adapter != null) {
				adapter.clearSelection();
			}
			// 更新时间
			expandableRefreshView.setLastUpdatedLabel(DateUtil.getCurrentTime());
		}
		if (result != null) {
			int err = result.err;// 请求是否成功
			List<RepairServiceProductSet> items = result.item;// 产品数据
			if (err == 0 && items != null && !items.isEmpty()) {
				pageIndex += 1;
				if (!productSets.isEmpty()) {

					// 与上一页最后一组相同的分组合并到一起
					RepairServiceProductSet last = productSets
							.get(productSets.size() - 1);
					RepairServiceProductSet first = items.get(0);
					// One standard can be split across two pages. When the new page's first group
					// has the same standardid as the last group shown, its products join that
					// group and the repeated header is removed. E.g. page 1 ends with group 12
					// holding 3 products and page 2 starts with group 12 holding 2, so one group
					// 12 with 5 products is shown.
					if (last.standardid == first.standardid) {
						last.repairserviceproductlist
								.addAll(first.repairserviceproductlist);
						items.remove(0);
					}
				}
				// result.item is the same list as items, so when the merge removed its only group
				// this branch is skipped and only a log line is written.
				if (result.item != null && !result.item.isEmpty()) {
					productSets.addAll(result.item);
				} else {
					LogUtil.info(pageName, "json2Object", "数据移除完毕");
				}
			} else {
				LogUtil.warn(pageName, "json2Object", "请求数据为空");
			}
		}
		refreshList();
	}

	// 数据填充到页面
	private void refreshList() {
		// Binds the adapter on first use, otherwise redraws it, then expands every group so
		// children are always shown. The empty view and the cart text switch with whether any
		// group exists, and both pull indicators are stopped whichever pull started the load.
		if (adapter == null) {
			adapter = new ProductAdapter();
			expandableListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
		if (productSets == null || productSets.isEmpty()) {
			setEmptyVisible(true);
			vipShopText.setVisibility(View.GONE);
		} else {
			setEmptyVisible(false);
			vipShopText.setVisibility(View.VISIBLE);
		}
		expandableRefreshView.onPullDownRefreshComplete();
		expandableRefreshView.onPullUpRefreshComplete();
	}

	@ViewInject(R.id.ptrelv_server_project_listview)
	PullToRefreshExpandableListView expandableRefreshView;
	@ViewInject(R.id.lv_content)
	public PullToRefreshListView contentList;

	public class ProductAdapter extends BaseExpandableListAdapter {
		
		/**
		 * Tick state per row, keyed by position; only entries holding true count as ticked.
		 */
		private HashMap<String, Boolean> selectionMap = new HashMap<String, Boolean>();
		
		class ProductViewHolder {

			public ImageView productImage; // 产品图标
			public TextView titleText; // 产品标题
			public TextView moneyText; // 支付的金额
			public TextView numText; // 商品的个数
			public ImageView reduceButton; // 减少商品
			public TextView countText;
			public LinearLayout updateContentLayout;
			public ImageView addButton; // 增加商品
			/**
			 * 立即安装
			 */
			public Button updateButton;
			
			/**
			 * 品牌名称
			 */
			public TextView technologyText;
			
			/**
			 * 备注
			 */
			public LinearLayout remarkLayout;
			public TextView lookText;
			public TextView remarksText;
			public TextView remarksLookText;
			/**
			 * 分割线
			 */
			public View divider;
			
			/**
			 * 商品前的打勾状态
			 */
			public CheckBox cartCheckBox;
			
			/**
			 * 安装费
			 */
			public TextView installFeeText;
		}
		
		class GroupViewHolder {
			public TextView groupTitle;
		}
		

		@Override
		public int getGroupCount() {
			return productSets == null || productSets.isEmpty() ? 0
					: productSets.size();
		}
		
		/**
		 * Changes no check state. It sets buycount to 1 for every product and redraws the list.
		 */
		public void resetBuyCounts(){
			for (int i = 0; i < productSets.size(); i++) {
				List<CommonProduct> parentarray = productSets.get(i).repairserviceproductlist;
				if (parentarray != null) {
					for (int j = 0; j < parentarray.size(); j++) {
						if (parentarray.get(j) != null) {
							parentarray.get(j).buycount = 1;
						}
					}
				}
			}
			notifyDataSetChanged();
		}
		

		@Override
		public int getChildrenCount(int groupPosition) {
			return productSets == null
					|| productSets.isEmpty()
					|| productSets.get(groupPosition).repairserviceproductlist == null ? 0
					: productSets.get(groupPosition).repairserviceproductlist
							.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return productSets.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return productSets.get(groupPosition).repairserviceproductlist
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.update_item, null);
				holder = new GroupViewHolder();
				holder.groupTitle = (TextView) convertView
						.findViewById(R.id.tv_content);
				// A click listener, even a null one, makes the header clickable, so a header tap
				// is taken by the view and does not fold the group.
				convertView.setOnClickListener(null);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			holder.groupTitle
					.setText(productSets.get(groupPosition).standardname);

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Quantity lives on the product object rather than the view, so it survives view reuse
			// and is what addSelectedToCart reads.
			final CommonProduct item = productSets.get(groupPosition).repairserviceproductlist
					.get(childPosition);
			ProductViewHolder holder = new ProductViewHolder();
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.update_serverproject_item, null);
				holder.productImage = (ImageView) convertView
						.findViewById(R.id.titleimage);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.title);
				holder.moneyText = (TextView) convertView
						.findViewById(R.id.tv_money);

				holder.numText =  (TextView) convertView
						.findViewById(R.id.tv_num);
				holder.reduceButton = (ImageView) convertView
						.findViewById(R.id.btnReduce);
				holder.countText = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.updateContentLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_updatecontent);
				holder.addButton = (ImageView) convertView
						.findViewById(R.id.btnAdd);
				holder.updateButton = (Button) convertView
						.findViewById(R.id.bt_update);
				holder.technologyText = (TextView) convertView
						.findViewById(R.id.tv_technology);
				
				holder.remarkLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_remark);
				holder.lookText = (TextView) convertView
						.findViewById(R.id.tv_look);
				holder.remarksText = (TextView) convertView
						.findViewById(R.id.tv_remarks);
				holder.remarksLookText = (TextView) convertView
						.findViewById(R.id.tv_remarkslook);
				holder.divider = convertView
						.findViewById(R.id.v_line);
				holder.cartCheckBox = (CheckBox) convertView.findViewById(R.id.rb_cart);
				holder.installFeeText = (TextView) convertView.findViewById(R.id.tv_installfee);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			/** 加载商品图标 */
			NetRequestHelper.newInstance().displayImage(holder.productImage, item.smallpic);
			
			/** 加载商品名称*/
			holder.titleText.setText(item.standardname);
			/** 设置商品的价格 */
			holder.moneyText.setText("¥" + ParamUtil.formatPrice(item.bmprice));
			// The tick is read from the map on every bind because a reused view may still show
			// another row's tick.
			holder.cartCheckBox.setChecked(isChildChecked(groupPosition, childPosition));

			holder.technologyText.setText(item.productbrandname);// 品牌名字

			if (TextUtils.isEmpty(item.remark)) {
				holder.remarkLayout.setVisibility(View.GONE);
				holder.remarksLookText.setVisibility(View.GONE);
			} else {
				holder.remarkLayout.setVisibility(View.VISIBLE);
				holder.remarksLookText.setVisibility(View.VISIBLE);
				holder.remarksText.setText(item.remark);
			}
			holder.numText.setVisibility(View.GONE);
			
			holder.installFeeText.setText("¥" + ParamUtil.formatPrice(item.installfee));
			// 数量至少为1
			if (item.buycount < 1) {
				item.buycount = 1;
			}
			holder.countText.setText(item.buycount + "");
			final TextView countTextView = holder.countText;
			holder.reduceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// The count is read from the row's text and cannot drop below 1; the item and
					// the text are updated together so they stay equal.
					int count = ParamUtil.toInt(countTextView.getText()
							.toString());
					if (count == 1) {
						ToastUtil.show(activity, "数量不能小于1");
					} else {
						item.buycount = --count;
						countTextView.setText(item.buycount + "");
					}
				}
			});
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					int count = ParamUtil.toInt(countTextView.getText()
							.toString());
					item.buycount = ++count;
					countTextView.setText(item.buycount + "");
				}
			});
			// Opens the map for the shop id taken from the intent; the empty Bundle adds no
			// extras.
			holder.updateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.d("点击安装店,跳转到地图页");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(activity, LookMapActivity.class);
					intent.putExtra("installshopid", installShopId + "");
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			final CheckBox checkBox = holder.cartCheckBox;
			// A tap anywhere on the row flips its tick, then the box is set from the map so the
			// view and the stored state agree.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					toggleChild(groupPosition, childPosition);
					checkBox.setChecked(isChildChecked(groupPosition, childPosition));
				}
			});
			if (holder.productImage != null && holder.titleText != null) {
				holder.productImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						openProductDetail(item);
					}
				});
				holder.titleText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						openProductDetail(item);
					}
				});
			}

			return convertView;
		}
		
		/**
		 * 选中状态
		 */
		private boolean isChildChecked(int groupPosition, int childPosition){
			// The selection key is the group index and the child index joined by "-", e.g.
			// group 2, child 3 gives "2-3". A missing key is stored as false, so reading a state
			// also adds it to the map.
			if(selectionMap.get(groupPosition + "-" + childPosition) == null){
				selectionMap.put(groupPosition + "-" + childPosition, false);
			}
			return selectionMap.get(groupPosition + "-" + childPosition);
		}
		
		//反选
		private void toggleChild(int groupPosition, int childPosition){
			// Reads through isChildChecked, so a key not yet stored first becomes false and then
			// flips to true.
			selectionMap.put(groupPosition + "-" + childPosition, !isChildChecked(groupPosition, childPosition));
		}

		public HashMap<String, Boolean> getSelection() {
			return selectionMap;
		}

		/**
		 * Drops every tick and redraws; used on page-1 reloads and after a successful cart add.
		 */
		public void clearSelection() {
			selectionMap.clear();
			notifyDataSetChanged();
		}


		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * 展示商品详情
		 */
		private void openProductDetail(CommonProduct product) {
			Intent intent = new Intent();
			if (1 == product.isseckill) {
				intent.setClass(getApplicationContext(),
						ProductDetailActivity.class);
				intent.putExtra("isVIP", true);
			} else {
				intent.setClass(activity, ProductDetailActivity.class);
				intent.putExtra("isVIP", false);
			}
			intent.putExtra("id", product.id + "");
			activity.startActivity(intent);

		}
	}
	
	/**
	 * A car chosen here is picked up on return, since onResume runs refreshCarInfo.
	 */
	private void  openCarSelector(){
		Intent intent = new Intent();
		 intent.setClass(getApplicationContext(), SelectCar.class);
		 startActivity(intent);
	}
	/**
	 * 刷新车辆信息
	 */
    private void  refreshCarInfo(){
    	 // CarSelector checks the stored car and fills the car icon and name views; products
    	 // reload only when it returns true.
    	 if(CarSelector.getInstance().checkCar(activity, userCar, true, true, null, carIcon, carNameView)){
    		applyCarInfo();
    	}
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every return to this screen, e.g. after the car selector or the product detail
    	// closes; the cart count is then refreshed with no callback.
    	refreshCarInfo();
    	//更新购物车数量
    	loadShopCarCount((ResultCallback)null);
    }
}
