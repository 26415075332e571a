/*
 * Shows the engine-oil products that can replace a maintenance item for the user's saved car and
 * lets the user pick one to swap in, plus a nested screen that lists the products of an order
 * confirmation. onCreate calls initData, which reads the intent and stored car settings and starts
 * a search. prepareSearchRequest and prepareChangeRequest each build a parameter string and store
 * its encrypted form in encryptedParams, then sendRequest posts it; this shared field is why each
 * prepare step must run before its send. A search reply is parsed by handleSearchResult, which
 * rebuilds the product, brand and style lists, calls initViews and binds a single-selection
 * adapter. Brand and style popups save the chosen id in preferences and reload, and the confirm
 * button posts a change whose reply handleChangeResult hands back to the caller.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase.OnRefreshListener;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.base.CommonResult;
import com.bm.beimai.entity.order.result.Result_OrderConfirm;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.model.SearchOilProductSet;
import com.bm.beimai.entity.product.result.Result_ChangeOilProduct;
import com.bm.beimai.entity.product.result.Result_SearchOilProduct;
import com.bm.beimai.mode.BaoYangMaintain;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.UpdateMode;
import com.bm.beimai.popup2.ShopListPopup;
import com.bm.beimai.popup2.UpdateListPopup;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen started with a "maintain_list" parcelable list extra whose first entry supplies the oil
 * volume and the starting product id; when a change succeeds it finishes with RESULT_OK and an
 * "updateItems" extra.
 */
public class Select_MaintenanceList extends Activity implements OnClickListener {

	/* ------返回按钮----- */
	@ViewInject(R.id.iv_back)
	public ImageView backButton;
	/**
	 * Confirm button; onClick only sends a change request while isSelect is true.
	 */
	@ViewInject(R.id.tv_sure)
	public TextView sureButton;
	@ViewInject(R.id.fr_content)
	public FrameLayout contentFrame;
	/**
	 * Pull-down reruns the search through reloadProducts; pull-up loading is switched off in
	 * initViews.
	 */
	@ViewInject(R.id.lv_content)
	public PullToRefreshListView productListView;
	/**
	 * Opens the brand popup; after a pick its text is replaced by the chosen brand name.
	 */
	@ViewInject(R.id.tv_all)
	public TextView allButton;// 品牌
	/**
	 * Opens the style popup; after a pick its text is replaced by the chosen style name.
	 */
	@ViewInject(R.id.tv_style)
	public TextView styleButton;
	// 存放商品数据
	public List<CommonProduct> productList;
	// 存放品牌信息
	public List<CommonResult> brandList;
	// 存放款式列表
	public List<CommonResult> styleList;
	// 存放油品集合
	public List<SearchOilProductSet> oilSetList;
	// 全部品牌PopupWindow
	public UpdateListPopup brandPopup;
	// 款式PopupWindow
	public ShopListPopup stylePopup;
	// 选择油品的Result
	public Result_ChangeOilProduct changeResult;
	// 选择油品的item集合
	public List<CommonProduct> updateItems;
	// 是否有数据显示的布局
	@ViewInject(R.id.llContent)
	public LinearLayout contentLayout;
	/**
	 * Shown instead of contentLayout when a successful search returns no products.
	 */
	@ViewInject(R.id.llNoContent)
	public LinearLayout noContentLayout;
	// 加载
	@ViewInject(R.id.layout_loading)
	public LinearLayout loadingLayout;

	/* -------内部私有的变量------ */
	// 根View
	private View rootView;
	// PullToRefreshListView里面的ListView
	private ListView innerListView;
	// 保养商品列表ListView的适配器
	private ProductAdapter productAdapter;

	/* -------跳转过来的保养集合 */
	private ArrayList<BaoYangMaintain> maintainList;
	/* -----------私有的变量----------- */
	private List<UpdateMode> updateModes;
	private UpdateMode updateMode;
	/**
	 * Of the car values read in initData, only lid is sent to the server, as the carlevel
	 * parameter.
	 */
	private String carYearId;
	private String factoryId;
	private String carModelId;
	private String yearId;
	private String lid;
	/**
	 * Starts as the first maintain entry's id and is replaced by the checked product's id when the
	 * user confirms.
	 */
	private String productId = "0";
	/**
	 * Taken from the first maintain entry and sent unchanged in every search and change request.
	 */
	private String volume;
	private double totalPrice;
	// 网络图片工具类
	private BitmapUtils bitmapUtils;

	/* ------视图相关的---- */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_maintenancelist);
		ViewUtils.inject(this);
		// 0 is View.VISIBLE; the loading view stays up until the search reply is handled or the
		// request fails.
		loadingLayout.setVisibility(0);
		// 初始化数据
		initData();
	}

	/**
	 * Runs after every successful search, once the lists are refilled, so the empty check and the
	 * listeners always see the newest lists; listeners are registered again on each run.
	 */
	private void initViews() {
		// 判断列表是否有内容
		if (productList.size() == 0 || productList == null) {
			contentLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
		}
		// 绑定ListView
		innerListView = productListView.getRefreshableView();
		// 允许下拉刷新，禁止上拉加载
		productListView.setPullRefreshEnabled(true);
		// With pull-up loading off, the empty onPullUpToRefresh has nothing to handle.
		productListView.setPullLoadEnabled(false);
		// 点击显示全部按钮，弹出PopupWindow
		allButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// brandList is rebuilt by each search, so the popup opens only if the last
				// successful search returned brands.
				if (brandList.size() != 0) {
					// 为全部按钮设置点击事件
					brandPopup = new UpdateListPopup(getApplicationContext(),
							brandList, allButton, brandItemClickListener);
					// Drops the popup 5 pixels below the tapped button.
					brandPopup.showAsDropDown(v, 0, 5);
				}
			}
		});
		// 点击款式按钮，弹出PopupWindow
		styleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the brand popup, using styleList from the last successful search.
				if (styleList.size() != 0) {
					stylePopup = new ShopListPopup(getApplicationContext(),
							styleList, styleButton, styleItemClickListener);
					stylePopup.showAsDropDown(v, 0, 5);
				}
			}
		});
		// 设置ListView刷新和加载更多监听器
		productListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					// A pull-down reads the saved brand and style filters again before searching.
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 重新从服务器获取商品数据
						reloadProducts();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

					}
				});

	}

	/**
	 * Requires "maintain_list" to hold at least one entry, since get(0) is read. The first search
	 * uses brandId and propertyId from their field initializers ("0"), not from the saved
	 * preferences, so filters saved on an earlier visit apply only after a reload.
	 */
	private void initData() {
		backButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		// 获取商品列表数据
		maintainList = this.getIntent().getParcelableArrayListExtra(
				"maintain_list");
		volume = maintainList.get(0).volume;
		productId = maintainList.get(0).id;
		// 初始化网络图片工具类
		bitmapUtils = new BitmapUtils(this);
		// Sent as the BMSessionId header on every request.
		sessionId = PrefsUtils.getString(this, "uuid", null);
		// 从本地存储读取车型参数
		carYearId = PrefsUtils.getString(this, "caryearid", null);
		factoryId = PrefsUtils.getString(this, "factoryid", null);
		carModelId = PrefsUtils.getString(this, "carmodelid", null);
		yearId = PrefsUtils.getString(this, "year_id", null);
		// Becomes carlevel in both search and change requests.
		lid = PrefsUtils.getString(this, "lid", null);

		// 发送post请求，查询发动机机油
		prepareSearchRequest(brandId, lid, propertyId, volume, productId);
	}

	/**
	 * 重新加载商品列表
	 */
	private void reloadProducts() {
		// Missing saved values become "0". Example: "pinpan" saved as "12" and no "style" saved
		// gives brandId "12" and propertyId "0"; neither saved gives "0" and "0".
		brandId = PrefsUtils.getString(getApplicationContext(), "pinpan", null);
		propertyId = PrefsUtils.getString(getApplicationContext(), "style",
				null);
		if (TextUtils.isEmpty(brandId) && TextUtils.isEmpty(propertyId)) {
			brandId = "0";
			propertyId = "0";
		} else if (TextUtils.isEmpty(brandId)) {
			brandId = "0";
		} else if (TextUtils.isEmpty(propertyId)) {
			propertyId = "0";
		}
		// 进行网络请求,查询商品
		prepareSearchRequest(brandId, lid, propertyId, volume, productId);
	}

	/**
	 * 查询商品
	 */
	private void prepareSearchRequest(String brandId, String carlevel,
			String propertyId, String volume, String productId) {
		// Shown here and hidden by the failure callback or by handleSearchResult.
		loadingLayout.setVisibility(View.VISIBLE);
		try {
			// Parameters go out in the order brandid, carlevel, propertyid, volume, productid,
			// with carlevel filled from the lid argument.
			requestParams = new com.bm.beimai.RequestParams()
					.add("brandid", ParamUtil.toParam(brandId))
					.add("carlevel", ParamUtil.toParam(carlevel))
					.add("propertyid", ParamUtil.toParam(propertyId))
					.add("volume", ParamUtil.toParam(volume))
					.add("productid", ParamUtil.toParam(productId)).toString();
			// Logs the plain parameter string before it is encrypted into encryptedParams.
			LogUtil.d("获取发动机油请求参数:" + requestParams);
			// 获得加密的参数
			encryptedParams = desUtil.EncryptAsDoNet(requestParams, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is only logged; sendRequest(1) still runs afterwards with whatever
			// encryptedParams holds at that moment.
			LogUtil.d("发动机油参数转换失败:" + e.toString());
		}
		// 发送请求
		sendRequest(1);

	}

	// 判断请求网络的类型,1表示查询机油商品，2表示更换机油
	private void sendRequest(int type) {
		// 1 posts a product search and 2 posts an oil change; any other value sends nothing. Both
		// carry encryptedParams as query parameter "p" and the headers BMSessionId and
		// BMDeviceType "3".
		switch (type) {
		case 1:
			// A new HttpUtils is created for each request.
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("BMSessionId", sessionId);
			params.addQueryStringParameter("p", encryptedParams);
			params.addHeader("BMDeviceType", "3");
			httpUtils.send(HttpMethod.POST,
					BuildInfo.API_BASE_URL + "/Product/SearchOilProduct", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// Hides the loading view and ends both refresh indicators so the pull
							// header stops spinning; the list keeps the products from the previous
							// search.
							loadingLayout.setVisibility(View.GONE);
							productListView.onPullDownRefreshComplete();
							productListView.onPullUpRefreshComplete();
							productListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
							LogUtil.d("获取发动机油数据失败:" + msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The lists are rebuilt before the refresh indicators are closed and
							// the update time label is set.
							handleSearchResult(responseInfo.result, 1);
							productListView.onPullDownRefreshComplete();
							productListView.onPullUpRefreshComplete();
							productListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
							LogUtil.d("获取发动机油数据成功:" + responseInfo.result);

						}
					});
			break;
		case 2:
			HttpUtils httpUtils_2 = new HttpUtils();
			RequestParams params2 = new RequestParams();
			params2.addHeader("BMSessionId", sessionId);
			params2.addQueryStringParameter("p", encryptedParams);
			params2.addHeader("BMDeviceType", "3");
			httpUtils_2.send(HttpMethod.POST,
					BuildInfo.API_BASE_URL + "/Product/ChangeOilProduct", params2,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed change only logs and shows a toast; the screen stays open
							// so the user can try again.
							LogUtil.d("更换机油失败" + msg);
							ToastUtil.show(getApplicationContext(),
											"更换机油失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.d("更换机油成功" + responseInfo.result);
							// Parses the reply and, when err is "0", finishes with the new items.
							handleChangeResult(responseInfo.result);
						}
					});
			break;
		}

	}

	/**
	 * 处理更换结果
	 * 
	 * @param result
	 */
	protected void handleChangeResult(String result) {
		// A fresh list for each reply, so items from an earlier change are not carried over.
		updateItems = new ArrayList<CommonProduct>();
		try {
			// A reply without "err" or "msg" throws JSONException, which is only printed; the
			// screen then stays open.
			JSONObject jsonObject = new JSONObject(result);
			// 判断err是否为0
			if (jsonObject.getString("err").equals("0")) {
				// 更换油品请求成功，解析Result
				changeResult = JsonUtil.fromJson(result,
						Result_ChangeOilProduct.class);
				// The parsed items are returned to the caller as a Serializable extra under
				// "updateItems".
				updateItems.addAll(changeResult.item);
				String msg = jsonObject.getString("msg");
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
				// 然后跳转回去
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("updateItems", (Serializable) updateItems);
				data.putExtras(bundle);
				// 设置Result为OK
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				// When err is not "0", the server's msg is shown and the user stays on the list.
				String msg = jsonObject.getString("msg");
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
			// Reached in both branches when parsing succeeds.
			loadingLayout.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理查询结果
	 */
	protected void handleSearchResult(String result, int type) {
		// All lists and isSelect are reset before parsing, so a reply with a non-zero err leaves
		// every list empty and nothing selected.
		productList = new ArrayList<CommonProduct>();
		isSelect = false;
		brandList = new ArrayList<CommonResult>();
		styleList = new ArrayList<CommonResult>();
		oilSetList = new ArrayList<SearchOilProductSet>();
		// Only type 1 is handled; other types just leave the reset lists.
		switch (type) {
		case 1:
			// 获取商品列表数据成功
			/*
			 * oilproductlist oilbrandlist oilpropertylist
			 */
			try {
				// 判断err是否等于0
				JSONObject jsonObject = new JSONObject(result);
				// 回调数据成功
				if (jsonObject.getString("err").equals("0")) {
					// Each product set adds its products, brands and properties to the flat lists.
					// Example: two sets holding 3 and 2 products give a productList of 5, in set
					// order.
					oilProductResult = JsonUtil.fromJson(
							result, Result_SearchOilProduct.class);
					/* 存储数据 */
					oilSetList.addAll(oilProductResult.item);
					for (int i = 0; i < oilSetList.size(); i++) {
						productList.addAll(oilSetList.get(i).oilproductlist);
						brandList.addAll(oilSetList.get(i).oilbrandlist);
						styleList.addAll(oilSetList.get(i).oilpropertylist);
					}
					// Called after the lists are filled so the empty check reflects this reply.
					initViews();
					// 设置ListView适配器
					if (productList.size() != 0) {
						// A new adapter is bound for each non-empty result; the activity is passed
						// as both Context and Activity.
						productAdapter = new ProductAdapter(this, Select_MaintenanceList.this);
						innerListView.setAdapter(productAdapter);
						// 设置ListView条目点击事件
						innerListView
								.setOnItemClickListener(new OnItemClickListener() {
									// Lives inside this listener, which is replaced on each
									// search, so the remembered row starts at -1 for every new
									// list.
									private int selectedPosition = -1;

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Keeps at most one row checked. Example: tap row 2 and it
										// is checked with selectedPosition 2; tap row 4 and row 4
										// is checked while row 2 is cleared; tap row 4 again and
										// it is unchecked, setting isSelect to false.
										if (selectedPosition == position) {
											productList.get(position).ischeck = !productList
													.get(position).ischeck;
											isSelect = productList.get(position).ischeck;
										} else {
											productList.get(position).ischeck = true;
											isSelect = true;
											if (selectedPosition >= 0) {
												productList
														.get(selectedPosition).ischeck = false;
											}
											selectedPosition = position;
										}
										// Redraws the rows so each CheckBox picks up the new
										// ischeck values.
										if (productAdapter != null) {
											productAdapter
													.notifyDataSetChanged();
										}
										LogUtil.d("isSelect:" + isSelect);
									}
								});
						productListView.onPullUpRefreshComplete();
					}
				}
				// Hidden whether err is "0" or not, but left showing if the reply is not valid
				// JSON.
				loadingLayout.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	// 自定义ListView--------------
	class ProductAdapter extends BaseAdapter {
		private int checkedPosition = -1;
		private Context context;
		// 网络图片下载工具类
		private BitmapUtils bitmapUtils;
		private Activity activity;

		public ProductAdapter(Context context, Activity activity) {
			this.context = context;
			bitmapUtils = new BitmapUtils(context);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return productList.size() == 0 && productList == null ? 0
					: productList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read productList by position instead of using getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ProductViewHolder productViewHolder = null;
			// A row view is inflated once and keeps its holder in the tag; recycled views reuse
			// that holder.
			if (convertView == null) {
				productViewHolder = new ProductViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.select_insertitem, null);
				productViewHolder.image = (ImageView) convertView
						.findViewById(R.id.titleimage);
				productViewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				productViewHolder.mkMoney = (TextView) convertView
						.findViewById(R.id.tv_mkmoney);
				productViewHolder.technology = (TextView) convertView
						.findViewById(R.id.tv_technology);
				productViewHolder.remarks = (TextView) convertView
						.findViewById(R.id.tv_remarks);
				productViewHolder.money = (TextView) convertView
						.findViewById(R.id.tv_money);
				productViewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.ck_select);
				productViewHolder.remarksLook = (TextView) convertView
						.findViewById(R.id.tv_remarkslook);
				productViewHolder.look = (TextView) convertView
						.findViewById(R.id.tv_look);
				productViewHolder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				convertView.setTag(productViewHolder);
			} else {
				productViewHolder = (ProductViewHolder) convertView.getTag();
			}
			// BitmapUtils loads the row image from the smallpic value.
			bitmapUtils.display(productViewHolder.image,
					productList.get(position).smallpic);
			productViewHolder.title.setText(productList.get(position).standardname);
			// bmprice is the seller price and mkprice the market price, each shown with a ¥
			// prefix.
			productViewHolder.money.setText("¥" + productList.get(position).bmprice);
			productViewHolder.mkMoney.setText("¥" + productList.get(position).mkprice);
			productViewHolder.technology.setText(productList.get(position).techparam);
			// 设置CheckBox的ID
			productViewHolder.checkBox.setId(position);
			// 设置备注
			productViewHolder.remarks.setText(productList.get(position).remark);
			// 判断是否技术参数或者备注信息为空
			if (TextUtils.isEmpty(productViewHolder.technology.getText()
					.toString())) {
				// The "view all" link appears only when the row has technical parameters; the text
				// was set just above, so a recycled row does not keep an old value.
				productViewHolder.look.setVisibility(View.GONE);
			} else {
				productViewHolder.look.setVisibility(View.VISIBLE);
			}
			// Trimmed first, so a remark made only of spaces also hides the link.
			if (TextUtils.isEmpty(productViewHolder.remarks.getText()
					.toString().trim())) {
				productViewHolder.remarksLook.setVisibility(View.GONE);
			} else {
				productViewHolder.remarksLook.setVisibility(View.VISIBLE);
			}
			// 查看全部
			productViewHolder.look.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens ProductDetailActivity with isVIP false and the product id as a string;
					// the listener is set again on each bind so it captures this row's position.
					LogUtil.d("查看全部:"
							+ productList.get(position).id);
					// 跳转到商品详情
					Intent photoIntent = new Intent();
					photoIntent.setClass(context, ProductDetailActivity.class);
					photoIntent.putExtra("isVIP", false);
					photoIntent.putExtra("id", ""+productList.get(position).id);
					startActivity(photoIntent);
				}
			});
			// 查看备注信息
			productViewHolder.remarksLook
					.setOnClickListener(new OnClickListener() {

						// Tapping the remarks link does nothing.
						@Override
						public void onClick(View v) {

						}
					});
			// 设置CheckBox默认选择状态
			if (productList.get(position).ischeck) {
				// Set on every bind because recycled rows would otherwise keep the check state of
				// the row they showed before.
				productViewHolder.checkBox.setChecked(true);
			} else {
				productViewHolder.checkBox.setChecked(false);
			}
			return convertView;
		}

		public class ProductViewHolder {
			// 商品图标
			public ImageView image;
			// 商品参数
			public TextView title;
			// 商家价格
			public TextView money;
			// 商品技术参数
			public TextView technology;
			// 市场价格
			public TextView mkMoney;
			// 对商品的备注
			public TextView remarks;
			// Checkbox
			public CheckBox checkBox;
			// 查看全部
			public TextView look;
			// 查看备注
			public TextView remarksLook;
			// 内容布局
			public LinearLayout contentLayout;
		}

	}

	/**
	 * Plain-text parameter string kept for logging; the last prepare call overwrites it.
	 */
	private String requestParams;
	private DesUtil desUtil;
	/**
	 * Written by prepareSearchRequest or prepareChangeRequest and read by sendRequest, so each
	 * prepare step must run before its send.
	 */
	private String encryptedParams;
	private String sessionId;
	private Result_SearchOilProduct oilProductResult;
	// 添加是否选择的变量
	public boolean isSelect = false;
	/**
	 * "0" is used for the first search and whenever no brand has been saved.
	 */
	private String brandId = "0";
	private String propertyId = "0";

	private OnItemClickListener styleItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			stylePopup.dismiss();
			// Saved under "style" in preferences, so the choice outlives this screen and is read
			// again by reloadProducts and by the confirm button.
			PrefsUtils.setString(getApplicationContext(), "style", ""
					+ styleList.get(position).id);
			styleButton.setText(styleList.get(position).text);
			if (styleButton.getText().toString()
					.equals(styleList.get(position).text)) {
				reloadProducts();
			}
		}
	};

	private OnItemClickListener brandItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			brandPopup.dismiss();
			// Saved under "pinpan" in preferences, where reloadProducts and the confirm button
			// read it back.
			PrefsUtils.setString(getApplicationContext(), "pinpan", ""
					+ brandList.get(position).id);
			LogUtil.d("选择的品牌id:" + brandList.get(position).id);
			allButton.setText(brandList.get(position).text);
			if (allButton.getText().toString()
					.equals(brandList.get(position).text)) {
				// 重新确定好列表属性
				reloadProducts();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Back finishes without setting a result.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_sure:
			// Only the checked row's id is kept; the single-selection listener allows at most one
			// checked row.
			if (isSelect) {
				for (int i = 0; i < productList.size(); i++) {
					if (productList.get(i).ischeck) {
						// Read as saved and possibly null; prepareChangeRequest substitutes 0 for
						// empty values.
						brandId = PrefsUtils.getString(getApplicationContext(),
								"pinpan", null);
						propertyId = PrefsUtils.getString(
								getApplicationContext(), "style", null);
						productId = productList.get(i).id;
						LogUtil.d("选择的品牌:" + brandId + "propertyid"
								+ propertyId + "productid" + productId);
					}
				}
				// 发送请求,更改机油数据,将productId传过去
				prepareChangeRequest(brandId, lid, propertyId, volume,
						productId);
			}else{
				// Shown when confirm is tapped with no row checked.
				Toast.makeText(getApplicationContext(), "请选择更换商品", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 准备进行更换请求
	 * @param productId2
	 * @param propertyId2
	 * @param brandId2
	 * @param volume2
	 * @param lid2 
	 */
	private void prepareChangeRequest(String brandId2, String lid2, String propertyId2, String volume2,
			String productId2) {
		// Unlike a search, no loading view is shown while the change request runs.
		try {
			com.bm.beimai.RequestParams params = new com.bm.beimai.RequestParams().add("brandid", ParamUtil.toParam(brandId2)).add("carlevel", ParamUtil.toParam(lid2)).add("propertyid",ParamUtil.toParam(propertyId2))
			.add("volume", ParamUtil.toParam(volume2)).add("productid", ParamUtil.toParam(productId2));
			// For each empty argument the key is added again with 0 after the original value.
			if (TextUtils.isEmpty(brandId2)) {
				params.add("brandid", ParamUtil.toParam(0));
			}
			if (TextUtils.isEmpty(lid2)) {
				params.add("carlevel", ParamUtil.toParam(0));
			}
			if (TextUtils.isEmpty(propertyId2)) {
				params.add("propertyid", ParamUtil.toParam(0));
			}
			if (TextUtils.isEmpty(volume2)) {
				params.add("volume", ParamUtil.toParam(0));
			}
			if (TextUtils.isEmpty(productId2)) {
				params.add("productid", ParamUtil.toParam(0));
			}
			// Overwrites the string left by the last search.
			requestParams = params.toString();
			LogUtil.d("获取发动机油请求参数:" + requestParams);
			// 获得加密的参数
			encryptedParams = desUtil.EncryptAsDoNet(requestParams, "YOUR_KEY");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if building or encrypting the parameters threw.
		sendRequest(2);
	}

	/**
	 * Read-only product list taken from a Result_OrderConfirm passed as the "orderConfirmMode"
	 * serializable extra, with a button that scrolls back to the top.
	 */
	public static class ShopList extends BaseSubActivity{
		// 返回顶部的按钮
		@ViewInject(R.id.iv_top)
		public ImageView backToTopButton;
		// 展示商品的ListView
		@ViewInject(R.id.lv_list)
		public PullToRefreshListView productListView;
		private Intent intent;
		private ListView listView;
		private ShopListAdapter adapter;
		// 获取到的订单确认界面商品列表值
		private Result_OrderConfirm orderConfirm;
		public List<CommonProduct> productList = new ArrayList<CommonProduct>();
		//是否已加载
		private boolean loaded = false;
		private int scrollOffset = 0;
		@Override
		public View createContentView() {
			// Inflates using the activity field of BaseSubActivity.
			return View.inflate(activity, R.layout.layout_instell, null);
		}
		@Override
		public String getPageTitle() {
			return "商品列表";
		}

		// 初始化Views
		@Override
		public void initViews() {
			// The button's clicks are handled by this class's onClick.
			backToTopButton.setOnClickListener(this);
		}

		// 数据的获取
		@Override
		public void initData() {
			intent = getIntent();
			orderConfirm = (Result_OrderConfirm) intent.getSerializableExtra("orderConfirmMode");
			// With no order data, only the empty view is shown and the list is not set up.
			if (orderConfirm == null) {
				setEmptyVisible(true);
				return;
			} else if (orderConfirm.item != null && !orderConfirm.item.isEmpty()) {
				// Keeps the product list of the last item whose list is non-empty; earlier lists
				// are replaced, not merged. Example: items holding 3, 0 and 2 products show the 2
				// products of the last item.
				for (int i = 0; i < orderConfirm.item.size(); i++) {
					if (orderConfirm.item.get(i).productlist != null
							&& orderConfirm.item.get(i).productlist.size() != 0) {
						productList = orderConfirm.item.get(i).productlist;
					}
				}
				// Both pull directions are off because the list comes only from the intent.
				listView = productListView.getRefreshableView();
				productListView.setPullRefreshEnabled(false);
				productListView.setPullLoadEnabled(false);
				adapter = new ShopListAdapter(this);
				listView.setAdapter(adapter);
				// Checked when the scroll state changes: the button is hidden while the first row
				// is the first visible one and shown otherwise.
				listView.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (listView.getFirstVisiblePosition() == 0) {
							backToTopButton.setVisibility(View.GONE);
						} else {
							backToTopButton.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
			}else{
				// Reached when the order has no items.
				setEmptyVisible(true);
			}

		}

		// 初始化监听器
		@Override
		public void initListeners() {

		}

		// 按钮点击监听器
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_top:
				// Scrolls back to the first row.
				scrollToPosition(0);
				break;
			}
		}

		// 自定义适配器---------------
		class ShopListAdapter extends BaseAdapter {
			NetRequestHelper netRequestHelper;
			private Context context;

			public ShopListAdapter(Context context) {
				this.context = context;
				netRequestHelper = NetRequestHelper.newInstance();
			}
			@Override
			public int getCount() {
				// Returns 0 for a null or empty list.
				if (productList == null || productList.isEmpty()) {
					return 0;
				} else {
					return productList.size();
				}
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ShopViewHolder shopViewHolder = null;
				// Same view-holder reuse as the product adapter, using the shop_list_item layout.
				if (convertView == null) {
					shopViewHolder = new ShopViewHolder();
					convertView = View.inflate(getApplicationContext(),
							R.layout.shop_list_item, null);
					shopViewHolder.image = (ImageView) convertView
							.findViewById(R.id.titleimage);
					shopViewHolder.brandName = (TextView) convertView
							.findViewById(R.id.tv_name);
					shopViewHolder.title = (TextView) convertView
							.findViewById(R.id.title);
					shopViewHolder.technology = (TextView) convertView
							.findViewById(R.id.tv_technology);
					shopViewHolder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.ll_remark);
					 shopViewHolder.remarks = (TextView) convertView
					 .findViewById(R.id.tv_remarks);
					 shopViewHolder.money = (TextView) convertView
					 .findViewById(R.id.tv_money);
					 // 隐藏查看备注
					 shopViewHolder.remarksLook = (TextView) convertView
					 .findViewById(R.id.tv_remarkslook);
					shopViewHolder.look = (TextView) convertView
							.findViewById(R.id.tv_look);
					shopViewHolder.count = (TextView) convertView
							.findViewById(R.id.tv_shopnum);
					shopViewHolder.divider = convertView.findViewById(R.id.v_line);
					convertView.setTag(shopViewHolder);
				} else {
					shopViewHolder = (ShopViewHolder) convertView.getTag();
				}
				// ------对Item的内容进行赋值-----------------------
				CommonProduct commonProduct = productList.get(position);

				// Shows the app logo when the product has no image URL.
				if (TextUtils.isEmpty(commonProduct.smallpic)) {
					shopViewHolder.image.setImageResource(R.drawable.logo);
				} else {
					netRequestHelper.displayImage(shopViewHolder.image, commonProduct.smallpic);
				}
				shopViewHolder.title.setText(commonProduct.standardname);
				shopViewHolder.brandName.setText(""+commonProduct.productbrandname);
				// 查看全部与查看备注均隐藏
				if (TextUtils.isEmpty(shopViewHolder.technology.getText().toString())) {
					shopViewHolder.look.setVisibility(View.GONE);
				} else {
					shopViewHolder.look.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(shopViewHolder.remarks.getText().toString())) {
					shopViewHolder.remarksLook.setVisibility(View.GONE);
				} else {
					shopViewHolder.remarksLook.setVisibility(View.GONE);
				}
				shopViewHolder.technology.setText(commonProduct.techparam);
				// The remark block is hidden when the product has no remark and shown with the
				// text otherwise.
				if (TextUtils.isEmpty(commonProduct.remark)) {
					shopViewHolder.remarkLayout.setVisibility(View.GONE);
				} else {
					shopViewHolder.remarkLayout.setVisibility(View.VISIBLE);
					shopViewHolder.remarks.setText(commonProduct.remark);
				}
				// 设置价格以及数量
				shopViewHolder.money.setText("￥"+commonProduct.bmprice);
				// Quantity is shown with an "x" prefix, such as "x2" for a buycount of 2.
				shopViewHolder.count.setText("x"+commonProduct.buycount);
				// 当所有的item的底部都有一条分割线，只有最后一个item无分割线。
				if (position == productList.size() - 1) {
					shopViewHolder.divider.setVisibility(View.GONE);
				} else {
					shopViewHolder.divider.setVisibility(View.VISIBLE);
				}
				return convertView;
			}
			// 自定义ListViewHolder布局
			class ShopViewHolder {
				// 商品图片
				public ImageView image;
				// 商品品牌名称
				public TextView brandName;
				// 标题
				public TextView title;
				// 技术参数
				public TextView technology;
				// 价格
				public TextView money;
				// 数量
				public TextView count;
				// 查看全部
				public TextView look;
				// 查看备注
				public TextView remarksLook;
				// 灰色分割线
				public View divider;
				// 包含备注的线性布局
				public LinearLayout remarkLayout;
				// 备注内容
				public TextView remarks;
			}
		}

		// 自定义方法-------------
		// 回到顶部
		private void scrollToPosition(int offset) {
			// When SDK_INT is 2 or more the list scrolls smoothly to the row; otherwise it jumps
			// there with setSelection.
			if (Build.VERSION.SDK_INT >= 2) {
				listView.smoothScrollToPosition(offset);
			} else {
				listView.setSelection(offset);
			}
		}
	}
}
