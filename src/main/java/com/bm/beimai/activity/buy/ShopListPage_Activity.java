/*
 * Shows a paged, pull-to-refresh list of products for one shop or standard, filtered by the user's
 * current car. getPageTitle picks the standard, root and class ids from intent extras or
 * preferences. initData wires the list and loads page 1 through refreshFromCar. Each request goes
 * through requestProducts and postRequest. handleResult then fills the shared products list and
 * advances pageIndex, and refreshUi ends the refresh state and redraws through ProductAdapter.
 * onResume reloads from page 1 when CarSelector reports a car check that returns true.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase.OnRefreshListener;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.result.Result_CommonProduct;
import com.bm.beimai.util.CarSelector;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.NetRequestHelper.RequestCallback;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.page.ListMode;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

public class ShopListPage_Activity extends BaseSubActivity implements
		OnClickListener {
	private static final String TAG = "ShopListPage_Activity";
	@ViewInject(R.id.lv_search)
	public PullToRefreshListView refreshListView;
	private ListView listView;
	public String keyword;
	/**
	 * Backing list read directly by ProductAdapter; it is cleared when a page-1 response arrives
	 * and appended to for later pages.
	 */
	public List<CommonProduct> products = new ArrayList<CommonProduct>();
	private ProductAdapter adapter;
	NetRequestHelper httpClient = NetRequestHelper.newInstance();
	/**
	 * Set by both pull gestures; when a response is empty it decides whether the "no more data"
	 * toast appears, and is then cleared.
	 */
	boolean loadingMore = false;
	private boolean autoLoad = true;
	private List<ListMode> pageModes = new ArrayList<ListMode>();
	private String requestParamsString;
	/**
	 * The car ids stay "0" until refreshFromCar finds a car model; requestProducts converts them
	 * back to ints with ParamUtil.toInt.
	 */
	private String carYearId = "0";
	private String factoryId = "0";
	private String carModelId = "0";
	private Result_CommonProduct result;
	/**
	 * Next page to request: it starts at 1 and is incremented only after a non-empty response, so
	 * after page 1 loads it holds 2.
	 */
	private int pageIndex = 1;
	private UserCarModel userCar;
	public ImageView carIcon;
	private int pageSize = 10;
	private int rootId;
	private int classId;
	private int standardId;
	private String shopName;
	private boolean fromTags = false;
	private String shopKey;

	@Override
	public View createContentView() {
		return View.inflate(activity, R.layout.shop_listpage_item, null);
	}

	@Override
	public String getPageTitle() {
		Intent intent = getIntent();

		// Besides building the title, this fills standardId, rootId and classId, the values
		// requestProducts later sends; it expects the launching intent to carry extras.
		fromTags = intent.getExtras().getBoolean("tags");
		if (fromTags) {
			standardId = intent.getExtras().getInt("stand");
			shopName = intent.getExtras().getString("shopName");
			rootId = ParamUtil.toInt(intent.getExtras().getString("rootid"));
			classId = ParamUtil.toInt(intent.getExtras().getString("classid"));
		} else {
			// Without the tags flag only the standard id and shop name come from preferences, so
			// rootId and classId keep their default 0.
			standardId = PrefsUtils.getInt(getApplicationContext(), "shopid",
					0);
			shopName = PrefsUtils.getString(getApplicationContext(),
					"shopName", null);

		}
		return shopName;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {
		showLoadingView();
		listView = refreshListView.getRefreshableView();
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(true);
		// Loads page 1 using whatever car is currently selected.
		refreshFromCar();
		// 列表的点击监听
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				Intent intent = new Intent();
				// Both branches open the same detail screen with the product id; only the isVIP
				// flag differs, true when isseckill is 1.
				if (1 == products.get(position).isseckill) {
					intent.setClass(getApplicationContext(),
							ProductDetailActivity.class);
					intent.putExtra("isVIP", true);
					intent.putExtra("id", products.get(position).id + "");
				} else {
					intent.setClass(getApplicationContext(),
							ProductDetailActivity.class);
					intent.putExtra("isVIP", false);
					intent.putExtra("id", products.get(position).id + "");
				}
				startActivity(intent);
			}
		});

		refreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets to page 1, so handleResult clears the list before
						// adding the fresh rows.
						pageIndex = 1;
						loadingMore = true;
						requestProducts(factoryId, carModelId, carYearId,
								rootId, classId, "0", standardId, pageIndex,
								pageSize);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-up sends pageIndex unchanged because handleResult already advanced
						// it; with 10 rows loaded this asks for page 2 with pagesize 10.
						loadingMore = true;
						requestProducts(factoryId, carModelId, carYearId,
								rootId, classId, "0",standardId, pageIndex,
								pageSize);
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initListeners() {
		carIcon = setRightIcon1(R.drawable.car, 30, 30, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 车型选择
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SelectCar.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(ShopListPage_Activity.TAG, "onResume",
				"买,产品大全,2级分类,商品列表");
		// Reloads only when checkCar returns true, so an unchanged car keeps the current list and
		// page.
		if (CarSelector.getInstance().checkCar(this, userCar, false, false,
				null, carIcon, null)) {
			refreshFromCar();
		}
	}

	private void refreshFromCar() {
		userCar = App.createInstance().getCarModel();
		// With no car model, the previously held ids are reused; the first time these are all "0".
		if (userCar != null) {
			carYearId = userCar.getCaryearid() + "";
			factoryId = userCar.getFactoryid() + "";
			carModelId = userCar.getCarmodelid() + "";
		}
		// Resets paging so the new car's results replace the old list instead of being appended to
		// it.
		pageIndex = 1;
		requestProducts(factoryId, carModelId, carYearId, rootId, classId, "0",
				standardId, pageIndex, pageSize);
	}

	private void requestProducts(String factoryId, String carModelId,
			String caryearid, int rootId, int classId, String isvip,
			int standardIds, int pageIndex, int pageSize) {
		// The full loading view appears only when nothing is shown yet, so paging keeps the
		// existing rows visible.
		if (null == products || products.isEmpty()) {
			showLoadingView();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("factoryid", ParamUtil.toInt(factoryId));
		requestParams.put("carmodelid", ParamUtil.toInt(carModelId));
		requestParams.put("caryearid", ParamUtil.toInt(caryearid));
		requestParams.put("rootid", ParamUtil.toInt("" + rootId));
		requestParams.put("classid", ParamUtil.toInt("" + classId));
		requestParams.put("isvip", ParamUtil.toInt(isvip));
		// A standard id of 0 sends an empty standardids value; for example 5 is sent as the string
		// form of ParamUtil.toParam(5).
		if (standardIds != 0) {
			requestParams.put("standardids", ""
					+ ParamUtil.toParam(Integer.valueOf(standardIds)));
		} else {
			requestParams.put("standardids", "");
		}
		requestParams.put("pageindex", ParamUtil.toParam(pageIndex));
		requestParams.put("pagesize", ParamUtil.toParam(pageSize));

		requestParamsString = requestParams.toString();
		postRequest(requestParamsString);

	}

	/**
	 * @Description:请求网络
	 */
	private void postRequest(String requestParamsString) {
		// Cancels whatever request this helper has in flight before posting, so quick pulls or
		// resume refreshes do not stack up.
		httpClient.cancelRequest();
		httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/CommonProduct",
				requestParamsString, true, new RequestCallback() {

					@Override
					public void onSuccess(String t) {
						// 处理结果
						handleResult(t, 2);
						LogUtil.d("成功:" + t);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.d("失败:" + msg);
						// On failure the list and pageIndex stay unchanged, but the refresh
						// indicators and loading view are still cleared.
						refreshUi();
					}
				});
	}

	/**
	 * @Description:处理请求结果
	 * @param json
	 *            json
	 */
	protected void handleResult(String json, int tag) {
		// The page-1 check runs before parsing, so a failed or empty first page still clears old
		// rows and shows the empty state.
		if (pageIndex == 1) {
			products.clear();
			refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
		}
		result = JsonUtil.fromJson(json, Result_CommonProduct.class);
		if (null != result && null != result.item && !result.item.isEmpty()) {
			// 当前页的列表详情获取成功
			for (int i = 0; i < result.item.size(); i++) {
					// Each result item carries its own commonproductlist; all of them are
					// flattened into products in order.
					products.addAll(result.item.get(i).commonproductlist);
			}
			// Advanced once per non-empty response, whatever the number of rows; a page of 3 still
			// moves the index from 2 to 3.
			pageIndex++;
		} else if (loadingMore) {
			ToastUtil.show(activity, "没有更多数据了");
			loadingMore = false;
		}
		refreshUi();
	}

	private void refreshUi() {
		// Both completion calls run, because either gesture may have started the request.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();

		this.setEmptyVisible(null == products || products.isEmpty());
		// The adapter is created on the first result and later only notified, since it reads
		// products directly.
		if (null == adapter) {
			adapter = new ProductAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		hideLoadingView();
	}

	/**
	 * Caches one row's child views in the row's tag so recycled rows skip repeated findViewById
	 * calls.
	 */
	class ProductViewHolder {
		public ImageView image;
		public TextView brandName;
		public TextView titleText;
		public TextView techText;
		public TextView remarkText;
		public TextView moneyText;
		public TextView priceText;
		public TextView mkPriceHint;
		public TextView lookText;
		public LinearLayout remarkLayout;
		public TextView remarksLookText;
		public View lineView;
		public LinearLayout brandLayout;
	}

	class ProductAdapter extends BaseAdapter {
		private Context context;

		public ProductAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			return null != products && !products.isEmpty() ? products.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductViewHolder holder;
			// A row is inflated and its views looked up only when there is no recycled view;
			// otherwise the cached holder is reused.
			if (null == convertView) {
				holder = new ProductViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.lv_search_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.titleimage);
				holder.brandName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.title);
				holder.techText = (TextView) convertView
						.findViewById(R.id.tv_technology);
				holder.remarkLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_remark);
				holder.remarkText = (TextView) convertView
						.findViewById(R.id.tv_remarks);
				holder.mkPriceHint = (TextView) convertView
						.findViewById(R.id.tv_mkprice_hint);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.moneyText = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.remarksLookText = (TextView) convertView
						.findViewById(R.id.tv_remarkslook);
				holder.lookText = (TextView) convertView
						.findViewById(R.id.tv_look);
				holder.lineView = (View) convertView.findViewById(R.id.v_line);
				holder.brandLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_select_brand_layout);
				// The brand-selection section is hidden once, when the row is created, and stays
				// hidden on reuse.
				holder.brandLayout.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			NetRequestHelper.newInstance().displayImage(holder.image,
					products.get(position).smallpic);
			holder.titleText.setText(products.get(position).standardname);
			// The market price and its hint label are shown only when mkprice parses to a value
			// above zero; for example "0" hides both, and "120" shows "￥120".
			if (ParamUtil.toDouble(products.get(position).mkprice) <= 0) {
				holder.mkPriceHint.setVisibility(View.GONE);
				holder.priceText.setVisibility(View.GONE);
			} else {
				holder.mkPriceHint.setVisibility(View.VISIBLE);
				holder.priceText.setVisibility(View.VISIBLE);
				holder.priceText.setText("￥"
						+ products.get(position).mkprice);
			}
			holder.moneyText.setText("￥" + products.get(position).bmprice);
			holder.techText.setText(products.get(position).techparam);
			if (TextUtils.isEmpty(holder.techText.getText().toString())) {
				holder.lookText.setVisibility(View.GONE);
			} else {
				holder.lookText.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(holder.remarkText.getText().toString())) {
				holder.remarksLookText.setVisibility(View.GONE);
			} else {
				holder.remarksLookText.setVisibility(View.GONE);
			}
			// The remark row is shown only for a non-empty remark; otherwise the whole layout is
			// hidden.
			if (TextUtils.isEmpty(products.get(position).remark)) {
				holder.remarkLayout.setVisibility(View.GONE);
			} else {
				holder.remarkLayout.setVisibility(View.VISIBLE);
				holder.remarkText.setText(products.get(position).remark);
			}
			holder.brandName.setText(products.get(position).productbrandname);
			return convertView;
		}
	}
}
