/*
 * Shows a paged, filterable list of install shops fetched from the SearchInstallShopList endpoint,
 * lets the user pick one, and submits that pick to SetInstallShop. onCreate binds views, reads the
 * intent extras, sets up pull-to-refresh and calls initData, which restores stored filter names
 * and triggers the first search through requestWithStoredFilters. Each search response goes
 * through parseShopList, which refills the filter option lists and either replaces or appends to
 * installShops depending on pageIndex. The three filter popups and the pull gestures all lead back
 * to requestInstallShops. The adapter tracks a single selectedPosition, which the confirm button
 * turns into a save request.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.base.CommonResult;
import com.bm.beimai.entity.install_shop.model.City;
import com.bm.beimai.entity.install_shop.model.InstallShop;
import com.bm.beimai.entity.install_shop.model.InstallShopSet;
import com.bm.beimai.entity.shopping_car.result.Result_SearchInstallShopList;
import com.bm.beimai.popup.LocationFilterPopupWindow;
import com.bm.beimai.popup.ScorePopupWindow;
import com.bm.beimai.popup.StorePopup;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.util.AppInitHelper;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Select_Insert_listview extends BaseFragmentActivity implements
		View.OnClickListener {

	@BindView(R.id.iv_back)
	ImageView iv_back;
	@BindView(R.id.lv_list)
	PullToRefreshListView lv_list;
	@BindView(R.id.tv_sure)
	TextView tv_sure;
	private ListView listView;
	private InstallShopAdapter adapter;
	@BindView(R.id.txtLocation)
	TextView txtLocation;
	@BindView(R.id.imgLocation)
	ImageView imgLocation;
	@BindView(R.id.txtScore)
	TextView txtScore;
	@BindView(R.id.imgScore)
	ImageView imgScore;
	@BindView(R.id.txtStore)
	TextView txtStore;
	@BindView(R.id.imgStore)
	ImageView imgStore;
	@BindView(R.id.llNoContent)
	LinearLayout llNoContent;
	@BindView(R.id.llContent)
	LinearLayout llContent;
	private LocationFilterPopupWindow locationPopup;
	private ScorePopupWindow scorePopup;
	private StorePopup storePopup;
	/**
	 * installShopSets, cities, scoreOrderList, storeTypeList and childCities are replaced with
	 * fresh lists on every parsed response, so they reflect only the latest page.
	 */
	public List<InstallShopSet> installShopSets;
	public List<City> cities;
	public List<City> childCities;    //产品列表对应的城市数据
	/**
	 * Accumulates shops across pages and is cleared only when a response arrives while pageIndex
	 * is 1.
	 */
	public List<InstallShop> installShops = new ArrayList<>();   //产品列表集合
	public List<CommonResult> scoreOrderList;   //评分排序集合
	public List<CommonResult> storeTypeList;   //产品类型集合
	private static final String TAG = "Select_Insert_listview";
	private Result_SearchInstallShopList searchResult;
	/**
	 * Index into installShops of the checked row, or -1 for none; the adapter writes it and the
	 * confirm button reads it.
	 */
	public int selectedPosition = -1;
	NetRequestHelper httpClient = NetRequestHelper.newInstance();
	private int storeId = 0;          //产品类型的id
	private int provinceId = 0;

	/**
	 * 产品列表对应的城市数据
	 */
	private int cityId = 0;
	private int scoreId = 0; //评分Id
	/**
	 * Sent as installshopid in every search, and overwritten with the chosen shop's id when the
	 * confirm button is pressed.
	 */
	private int installShopIdValue = 0; // 服务对应的主键ID
	private Intent intent;
	private String productId;
	/**
	 * Next page to request: filter changes and pull-down reset it to 1, and parseShopList advances
	 * it once for each result set that carries shops.
	 */
	private int pageIndex = 1;
	private int pageSize = 5;  //每页的条目数
	private String installName;
	private String installAddress;
	private String installLogo;
	/**
	 * True when the 'tag' extra is set; only the false case reads an installid extra.
	 */
	private boolean tagMode;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_listview_item);
		activity = this;
		// Binding must follow setContentView because the binder looks the ids up in the inflated
		// layout, and it must precede the listener calls below, which would otherwise hit null
		// fields.
		ButterKnife.bind(this);
		iv_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		// 获得数据传过来的实体
		intent = getIntent();
		// getBoolean returns false when 'tag' is absent, but getExtras itself returns null when
		// the intent has no extras, so the caller has to pass at least one.
		tagMode = intent.getExtras().getBoolean("tag");
		if (tagMode)//服务下单
		{
			productId = intent.getStringExtra("productid");
		} else {
			productId = intent.getStringExtra("productid");
			// The installid extra arrives as a string and is converted to an int for the
			// installshopid request parameter.
			installShopIdValue = ParamUtil.toInt(intent.getExtras().getString("installid"));
		}
		// initPullToRefresh must run first because it assigns listView, which parseShopList uses
		// when the first response installs an adapter.
		initPullToRefresh();
		initData();
	}

	//筛选产品列表框
	@OnClick(R.id.rlLocationFilter)
	public void rlLocationFilter(View view) {
		// The arrow flips up while the popup is open; both the selection and the dismiss callbacks
		// flip it back down.
		imgLocation.setImageResource(R.drawable.arrow_list_up_gray);
		LogUtil.d("城市列表:" + JsonUtil.toJson(cities));
		// The popup and its listener are created on the first tap and reused on later taps.
		if (locationPopup == null) {
			locationPopup = new LocationFilterPopupWindow(this);
			locationPopup.setListener(new LocationFilterPopupWindow.CityPickListener() {
				@Override
				public void onProvinceSelected(final String cityId, final String cityName) {
					txtLocation.setText(cityName);
					imgLocation.setImageResource(R.drawable.arrow_list_down);
					// Resetting to page 1 makes the next response replace the list rather than
					// append to it.
					pageIndex = 1;
					// The request ids come from AppInitHelper in requestWithStoredFilters, not from
					// the cityId passed to this callback.
					requestWithStoredFilters();
				}

				@Override
				public void onCitySelected(String sortedTags, String districtId) {
				}

				@Override
				public void onDismiss() {
					LogUtil.d(TAG, "onDismiss", "start");
					imgLocation.setImageResource(R.drawable.arrow_list_down);
				}
			});
		}
		// Skips showAsDropDown when the popup is already visible; the popup opens 5 pixels below
		// the tapped row.
		if ((locationPopup != null) && !locationPopup.isShowing()) {
			locationPopup.showAsDropDown(view, 0, 5);
		}
	}


	//评分排序
	@OnClick(R.id.rlScoreFilter)
	public void rlScoreFilter(View view) {

		if (storeTypeList != null && !storeTypeList.isEmpty()) {
			if (storeTypeList.size() != 0) {
				// A new popup is built on each tap from the score options of the latest response.
				scorePopup = new ScorePopupWindow(this, scoreOrderList);
				scorePopup.setListener(new ScorePopupWindow.ScoreSelectListener() {
					@Override
					public void onScoreSelected(String id, String name) {
						updateScoreArrow(id);
						// Persisting the id and name lets requestWithStoredFilters send the new
						// order and lets initData restore the label on the next visit.
						AppInitHelper.getInstance().putString("score_current_id", id);
						AppInitHelper.getInstance().putString("score_current_name", name);
						txtScore.setText(name);
						if (txtScore.getText().toString().equals(name)) {
							pageIndex = 1;
							requestWithStoredFilters();
						}
					}
				});
				scorePopup.showAsDropDown(view, 0, 5);
			}
		} else {
			ToastUtil.show(this, "获取不到数据.");
		}
	}

	/**
	 * Maps a score order id to the arrow icon: "1" shows the up arrow, "2" the down arrow, and any
	 * other id leaves the icon as it is. The id must be non-null, because a switch on a String
	 * dereferences it.
	 */
	public void updateScoreArrow(String id) {
		switch (id) {
			case "1":
				imgScore.setImageResource(R.drawable.score_arrow_up);
				break;
			case "2":
				imgScore.setImageResource(R.drawable.score_arrow_down);
				break;
		}
	}

	//产品类型的筛选
	@OnClick(R.id.rlStoreFilter)
	public void rlStoreFilter(View view) {

		if (storeTypeList != null && !storeTypeList.isEmpty()) {
			if (storeTypeList.size() != 0) {
				imgStore.setImageResource(R.drawable.arrow_list_up_gray);
				// Built fresh on each tap with the type options of the latest response.
				storePopup = new StorePopup(activity, storeTypeList);
				storePopup.setListener(new StorePopup.StoreSelectListener() {
					@Override
					public void onStoreSelected(String id, String name) {
						imgStore.setImageResource(R.drawable.arrow_list_down);
						// This listener does not write the chosen id; requestWithStoredFilters
						// reads store_current_id from AppInitHelper, so the id sent is whatever
						// that store holds.
						txtStore.setText(name);

						if (txtStore.getText().toString().equals(name)) {
							pageIndex = 1;
							requestWithStoredFilters();
						}
					}

					@Override
					public void onDismiss() {
						imgStore.setImageResource(R.drawable.arrow_list_down);
					}
				});
				storePopup.showAsDropDown(view, 0, 5);
			}
		} else {
			ToastUtil.show(activity, "获取不到数据.");
		}
	}

	/**
	 * 读取保存的筛选条件并请求安装店列表
	 */
	private void requestWithStoredFilters() {
		// Each stored id, when non-empty, overwrites its field, and an empty value keeps the
		// field's previous value, which starts at 0. For example, a stored "3" sets storeId to 3,
		// and a later empty read leaves it at 3. A non-numeric value would throw
		// NumberFormatException from parseInt.
		String storeCurrentId = AppInitHelper.getInstance().getString("store_current_id"); //产品类型的id
		// 对第一次点击获取不到的处理
		if (!TextUtils.isEmpty(storeCurrentId)) {
			storeId = Integer.parseInt(storeCurrentId);
		}

		String provinceCurrentId = AppInitHelper.getInstance().getString("location_province_id"); //产品列表的省id
		// 对第一次点击获取不到的处理
		if (!TextUtils.isEmpty(provinceCurrentId)) {
			provinceId = Integer.parseInt(provinceCurrentId);
		}
		String cityCurrentId = AppInitHelper.getInstance().getString("location_current_city_id");  //产品列表的市id
		// 对第一次点击获取不到的处理
		if (!TextUtils.isEmpty(cityCurrentId)) {
			cityId = Integer.parseInt(cityCurrentId);
		}

		final String scoreCurrentId = AppInitHelper.getInstance().getString("score_current_id");      //评分的id
		if (!TextUtils.isEmpty(scoreCurrentId)) {
			scoreId = Integer.parseInt(scoreCurrentId);
		}

		if (TextUtils.isEmpty("" + storeId) && TextUtils.isEmpty("" + provinceId) && TextUtils.isEmpty("" + cityId) && TextUtils.isEmpty("" + scoreId)) {
			storeId = 0;
			provinceId = 0;
			cityId = 0;
			scoreId = 0;
		} else if (TextUtils.isEmpty("" + storeId)) {
			storeId = 0;
		} else if (TextUtils.isEmpty("" + provinceId) && TextUtils.isEmpty("" + cityId)) {
			provinceId = 0;
			cityId = 0;
		} else if (TextUtils.isEmpty(scoreCurrentId)) {
			scoreId = 0;
		}
		// Arguments bind by position to requestInstallShops(isDirect, cityId, provinceId,
		// installShopId, orderBy, pageIndex, pageSize).
		requestInstallShops(storeId, provinceId, cityId, installShopIdValue,
				scoreId, pageIndex, pageSize);
	}

	/**
	 * 界面赋值
	 */
	private void initData() {
		showLoading();
		String provinceName = AppInitHelper.getInstance().getString("location_province_name");       //城市的筛选名称
		String storeName = AppInitHelper.getInstance().getString("store_current_name");              //产品类型的名称
		String scoreName = AppInitHelper.getInstance().getString("score_current_name");             //评分的名称

		// 第二次点击对名称的处理
		if (!TextUtils.isEmpty(provinceName)) {
			txtLocation.setText("" + provinceName);
		}
		if (!TextUtils.isEmpty(storeName)) {
			txtStore.setText(storeName);
		}
		if (!TextUtils.isEmpty(scoreName)) {
			txtScore.setText(scoreName);
		}

		// The arrow icon is restored from the stored score id before the first search is sent.
		String tempIndex = AppInitHelper.getInstance().getString("score_current_id");    //评分id
		updateScoreArrow(tempIndex);
		requestWithStoredFilters();
	}

	/**
	 * 请求网络数据处理
	 *
	 * @param isDirect
	 * @param cityId
	 * @param provinceId
	 * @param installShopId
	 * @param orderBy
	 * @param pageIndex
	 * @param pageSize
	 */
	private void requestInstallShops(int isDirect, int cityId, int provinceId, int installShopId,
									 int orderBy, int pageIndex, int pageSize) {
		// The loading indicator is hidden by parseShopList on success or by the failure callback.
		showLoading();
		RequestParams paramsSearch = new RequestParams();
		paramsSearch.put("isdirect", isDirect);    //判断当前店铺是否是直营店
		paramsSearch.put("provinceid", provinceId);              //省份id
		paramsSearch.put("cityid", cityId);            //城市id
		paramsSearch.put("installshopid", installShopId);       //安装店的id
		paramsSearch.put("orderby", orderBy);               //评分排序方式
		// Longitude and latitude are always sent as null, so no position is supplied to the
		// search.
		paramsSearch.put("longitude", null);               //经度
		paramsSearch.put("latitude", null);             //纬度
		paramsSearch.put("pageindex", pageIndex);      //当前选中第几页、
		paramsSearch.put("pagesize", pageSize);      //每页加载的数据量

		// The parameters travel as the string form of RequestParams.
		sendSearchRequest(paramsSearch.toString());
	}

	/**
	 * @param paramsSearch
	 */
	private void sendSearchRequest(String paramsSearch) {
		// Cancels whatever request the shared helper still has pending before posting this one.
		httpClient.cancelRequest();
		httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/SearchInstallShopList", paramsSearch, true, new NetRequestHelper.RequestCallback() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list keeps its previous contents, because refreshListView only
				// toggles between the list and the empty view based on installShops.
				hideLoading();
				lv_list.onPullDownRefreshComplete();
				lv_list.onPullUpRefreshComplete();
				refreshListView();
				LogUtil.d("安装店信息请求失败" + msg);
			}

			@Override
			public void onSuccess(String arg0) {
				// Flag 1 is the only case parseShopList handles, and that path also hides the
				// loading indicator.
				parseShopList(arg0, 1);
				lv_list.onPullDownRefreshComplete();
				lv_list.onPullUpRefreshComplete();
				lv_list.setLastUpdatedLabel(DateUtil.getCurrentTime());
				LogUtil.d("安装店信息请求成功:" + arg0);
			}
		});
	}

	/**
	 * 解析结果数据
	 *
	 * @param arg0
	 * @param flag
	 */
	protected void parseShopList(String arg0, int flag) {
		// All filter option lists are reset here, so a response whose sets carry none leaves them
		// empty. When storeTypeList ends up empty, both the score and store filters show the
		// no-data toast.
		installShopSets = new ArrayList<>();
		cities = new ArrayList<>();
		scoreOrderList = new ArrayList<>();
		storeTypeList = new ArrayList<>();
		childCities = new ArrayList<>();

		switch (flag) {
			case 1:
				try {
					JSONObject arg = new JSONObject(arg0);
					String flag2 = arg.getString("err");
					LogUtil.d("flag:" + flag2);
					if ("0".equals(flag2)) {
					} else if ("13".equals(flag2)) {
					}
					try {
						searchResult = JsonUtil.fromJson(arg0, Result_SearchInstallShopList.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// On page 1 the list is emptied and a fresh adapter is installed; the adapter
					// constructor also resets selectedPosition to -1, so a reload drops any
					// checked row.
					if (pageIndex == 1) {
						installShops.clear();
						adapter = new InstallShopAdapter(activity);
						listView.setAdapter(adapter);
					}
					if (searchResult != null) {
						if (searchResult.item != null && searchResult.item.size() != 0) {
							installShopSets = searchResult.item;
							// When several sets carry an option list, the last non-empty one wins.
							for (int i = 0; i < installShopSets.size(); i++) {
								if (installShopSets.get(i).citylist != null && installShopSets.get(i).citylist.size() != 0) {
									cities = installShopSets.get(i).citylist;
								}
								if (installShopSets.get(i).scoreorderbylist != null && installShopSets.get(i).scoreorderbylist.size() != 0) {
									scoreOrderList = installShopSets.get(i).scoreorderbylist;
								}
								if (installShopSets.get(i).installshoptypelist != null && installShopSets.get(i).installshoptypelist.size() != 0) {
									storeTypeList = installShopSets.get(i).installshoptypelist;
								}

								// If the first set carries shops, the increment below moves
								// pageIndex to 2, so later sets in the same response append
								// instead of clearing.
								if (pageIndex == 1) {
									installShops.clear();
									adapter = new InstallShopAdapter(activity);
									listView.setAdapter(adapter);
								}
								// Worked example: on page 1, a set of 5 shops clears the list,
								// adds 5 and moves pageIndex to 2. A pull-up then asks for page 2,
								// and a response of 3 more grows the list to 8 and pageIndex to 3.
								// An empty set on a page above 1 shows the no-more-data toast and
								// leaves pageIndex unchanged.
								if (installShopSets.get(i).installshoplist != null && !installShopSets.get(i).installshoplist.isEmpty()) {
									pageIndex++;
									installShops.addAll(installShopSets.get(i).installshoplist);
								} else {
									if (pageIndex != 1) {
										ToastUtil.show(activity, "没有更多数据了");

									}
								}
								LogUtil.d("本地的安装店信息" + installShops);
							}
						}
					}

					if (cities != null) {
						// childCities ends as the child list of the last city that has one.
						for (int i = 0; i < cities.size(); i++) {
							if (cities.get(i).childcity != null && cities.get(i).childcity.size() != 0) {
								childCities = cities.get(i).childcity;
							}
						}
					}

					if (installShops != null) {
						LogUtil.d("安装店列表的数量:" + installShops.size());
					}
					refreshListView();
					hideLoading();

				} catch (JSONException e) {
					// A body that is not JSON or lacks err skips the list refresh, but the loading
					// indicator is still hidden.
					e.printStackTrace();
					hideLoading();
				}

		}
	}

	/**
	 * 数据刷新
	 */
	private void refreshListView() {
		// Shows the list when there is at least one shop and the empty view otherwise; an existing
		// adapter is only notified, because it reads installShops directly.
		if (installShops != null && !installShops.isEmpty()) {
			llContent.setVisibility(View.VISIBLE);
			llNoContent.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new InstallShopAdapter(activity);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			llContent.setVisibility(View.GONE);
			llNoContent.setVisibility(View.VISIBLE);
		}
		lv_list.onPullUpRefreshComplete();

	}


	/**
	 * 初始化下拉列表组件
	 */
	private void initPullToRefresh() {

		// listView is the inner ListView that receives the adapter, while the wrapper handles the
		// pull gestures.
		listView = lv_list.getRefreshableView();
		lv_list.setPullRefreshEnabled(true);//设置可以下拉刷新
		lv_list.setPullLoadEnabled(true); //设置可以加载更多
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes the response replace installShops. Pull-down and
				// pull-up reuse the id fields as they are, without re-reading AppInitHelper.
				pageIndex = 1;
				requestInstallShops(storeId, provinceId, cityId,
						installShopIdValue, scoreId, pageIndex, pageSize);
			}


			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up sends the current pageIndex, which parseShopList has already advanced
				// past the last loaded page.
				requestInstallShops(storeId, provinceId, cityId,
						installShopIdValue, scoreId, pageIndex, pageSize);
			}

		});
	}

	/**
	 * Reads the activity's installShops and selectedPosition directly rather than holding its own
	 * copy, so changing those fields and calling notifyDataSetChanged is enough to redraw.
	 */
	public class InstallShopAdapter extends BaseAdapter {

		private Context context;

		public InstallShopAdapter(Context context) {
			this.context = context;
			selectedPosition = -1;//设置选中项
		}

		/**
		 * getItem returns null and getItemId returns 0; rows are reached through installShops by
		 * position.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getCount() {
			return (installShops != null && !installShops.isEmpty()) ? installShops.size() : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are recycled: a new row inflates the layout and caches its child views in a
			// ViewHolder tag, and a recycled row reuses that holder, so every field below must be
			// set on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(Select_Insert_listview.this,
						R.layout.install_lv_item, null);
				holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				holder.tvPj = (TextView) convertView.findViewById(R.id.tv_pj);
				holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_ordernum);
				holder.tvProjectNum = (TextView) convertView.findViewById(R.id.tv_projectnum);
				holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
				holder.ckSelect = (CheckBox) convertView.findViewById(R.id.ck_select);
				holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.ivZhuang = (ImageView) convertView.findViewById(R.id.iv_zhuang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// 判断是否加载进行一个判断处理
			holder.ckSelect.setId(position);

			if (TextUtils.isEmpty(installShops.get(position).logo)) {
				holder.ivIcon.setImageResource(R.drawable.logo);
			} else {
				NetRequestHelper.newInstance().displayImage(holder.ivIcon, installShops.get(position).logo);
			}

			holder.tvTitle.setText(installShops.get(position).installname);
			String value = installShops.get(position).star + "";
			// star is turned into text and back into a float for the rating bar.
			holder.ratingBar.setRating(Float.parseFloat(value));//评分
			holder.tvPj.setText("(评价:" + installShops.get(position).commentcount + ")");


			// isdirect 1 shows ivLogo and any other value shows ivZhuang; setting both
			// visibilities each time keeps a recycled row from showing the previous row's badge.
			if (1 == installShops.get(position).isdirect) {
				holder.ivLogo.setVisibility(View.VISIBLE);
				holder.ivZhuang.setVisibility(View.GONE);
			} else {
				holder.ivZhuang.setVisibility(View.VISIBLE);
				holder.ivLogo.setVisibility(View.GONE);
			}

			holder.tvOrderNum.setText("" + installShops.get(position).completecount);
			holder.tvProjectNum.setText("" + installShops.get(position).servicecount);
			holder.tvLocation.setText(installShops.get(position).address);

			// 判断是否被选中处理
			if (selectedPosition == position) {
				holder.ckSelect.setChecked(true);
			} else {
				holder.ckSelect.setChecked(false);
			}

			// The holder is copied into a final local so the click listener can reach this row's
			// checkbox.
			final ViewHolder clickHolder = holder;
			// Single selection: tapping a checked row clears the selection, and tapping another
			// row moves it there. For example, with row 2 checked, a tap on row 4 sets
			// selectedPosition to 4, and the redraw unchecks row 2.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 先判断选中状态
					if (clickHolder.ckSelect.isChecked()) {
						selectedPosition = -1;
						clickHolder.ckSelect.setChecked(false);
					} else {
						selectedPosition = position;
						clickHolder.ckSelect.setChecked(true);
					}
					// The full redraw is what unchecks the previously selected row, since only
					// this row's checkbox was changed directly.
					refresh();
				}
			});

			return convertView;
		}

		private void refresh() {
			notifyDataSetChanged();
		}

		class ViewHolder {
			private RelativeLayout rlContent;
			private ImageView ivIcon;
			private TextView tvTitle;
			private TextView tvMoney;
			private RatingBar ratingBar;
			private TextView tvPj;
			private TextView tvOrderNum;
			private TextView tvProjectNum;
			private TextView tvLocation;
			private CheckBox ckSelect;
			private ImageView ivLogo;
			private ImageView ivZhuang;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_sure:
				// 确定,则向服务器请求返回之前的界面
				if (selectedPosition != -1) {
					// The chosen shop's values are kept in fields because handleSetResult writes
					// them to preferences once the server accepts the pick; installShopIdValue is
					// also the installshopid used by later searches.
					installShopIdValue = installShops.get(selectedPosition).id;
					installName = installShops.get(selectedPosition).installname;
					installAddress = installShops.get(selectedPosition).address;
					installLogo = installShops.get(selectedPosition).logo;
					// productId is sent as the order id.
					saveInstallShop(productId, installShopIdValue, installName, installAddress, installLogo);
				} else {
					Toast.makeText(getApplicationContext(), "请选择安装店", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * 提交所选的安装店
	 *
	 * @param orderGuid
	 * @param installShopId
	 */
	private void saveInstallShop(String orderGuid, int installShopId,
								 String name, String address, String picSrc) {

		RequestParams params = new RequestParams();
		params.put("id", ParamUtil.toParam(orderGuid));
		params.put("installshopid", ParamUtil.toParam(installShopId)); // 安装店的ID
		params.put("installshopname", ParamUtil.toParam(name)); // 安装店的名称
		params.put("installshopaddress", ParamUtil.toParam(address)); // 安装的详细地址
		params.put("logo", ParamUtil.toParam(picSrc)); // 安装店的宣传图片

		postSetInstallShop(params.toString());
	}

	// 提交安装店数据
	private void postSetInstallShop(String paramsSetShop) {
		showLoading();
		httpClient.cancelRequest();
		httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/SetInstallShop", paramsSetShop, true, new NetRequestHelper.RequestCallback() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only the loading indicator is hidden, and the activity stays open
				// with the selection intact.
				hideLoading();
			}

			@Override
			public void onSuccess(String arg0) {
				handleSetResult(arg0);
			}
		});
	}


	// 处理提交结果
	protected void handleSetResult(String arg0) {

		String message = "";
		JSONArray jsonarr = new JSONArray();
		try {
			JSONObject jsonobject = new JSONObject(arg0);

			// An err of "0" means accepted: the shop is cached in preferences, the server's msg is
			// shown if present, and the activity closes. Any other err only shows msg and keeps
			// the screen open for another choice.
			if (jsonobject.getString("err").equals("0")) {
				// 将所选安装店记录在缓存中
				PrefsUtils.setInt(getApplicationContext(), "installshopid",
						installShopIdValue);
				PrefsUtils
						.setString(getApplicationContext(), "installshopname", installName);
				PrefsUtils.setString(getApplicationContext(), "installshopaddress",
						installAddress);
				PrefsUtils.setString(getApplicationContext(), "installshoplogo", installLogo);

				message = jsonobject.getString("msg");
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
							.show();
				}
				finish();
			} else {
				message = jsonobject.getString("msg");
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
							.show();
				}
			}
		} catch (JSONException e) {
			// A body that is not JSON or lacks err or msg ends here, with no message shown and the
			// screen left open.
			e.printStackTrace();
		}

	}
}
