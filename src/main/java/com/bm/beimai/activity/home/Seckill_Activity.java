/*
 * Shows a paged, pull-to-refresh list of products for the user's current car, with a countdown and
 * a sold/remaining progress bar for a timed sale. onCreate injects the views and initViews reads
 * the launch extras and preferences before the first load. loadSeckillList takes the car ids from
 * the app's car model and calls requestProductList, which builds a JSON request, encrypts it into
 * a field and calls sendRequest to POST it. The response goes to handleProductResponse, which
 * fills productList, restarts the timer and counters, and toggles the content and empty layouts.
 * productList and pageIndex are shared by the pull handlers, the HTTP callbacks, the item click
 * listener and the adapter.
 */
package com.bm.beimai.activity.home;

import com.bm.beimai.BuildInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.model.CommonProductSet;
import com.bm.beimai.entity.product.model.ProductPromotion;
import com.bm.beimai.entity.product.result.Result_CommonProduct;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.CarSelector;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.page.ListMode;
import com.bm.beimai.view.MyCountTimerView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button, the car logo and the clear button, all registered in
 * initViews.
 */
public class Seckill_Activity extends Activity implements View.OnClickListener{
	private static final String TAG = "Seckill_Activity";
	/**
	 * The three car ids are kept as strings so the pull handlers can repeat the last request; they
	 * are set only when the app has a car model.
	 */
	private String factoryId;
	private String carModelId;
	private String carYearId;
	/**
	 * requestJson is encrypted into encryptedPayload, and sendRequest reads that field, so it must
	 * be set before each send.
	 */
	private String requestJson;
	private String encryptedPayload;
	private DesUtil desUtil;
	private String sessionId;
	private boolean hasMore = true;
	/**
	 * Holds every loaded page in order; the adapter and the item click listener read this field
	 * directly, and page 1 replaces it.
	 */
	public List<CommonProduct> productList;
	private List<ListMode> listModes = new ArrayList<ListMode>();
	private ListMode listMode;
	/**
	 * Pages are numbered from 1; every request asks for pageSize rows.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private List<CommonProductSet> productSets;
	private Result_CommonProduct productResult;
	private ProductAdapter adapter;
	private ListView listView;
	private UserCarModel userCar;
	@ViewInject(R.id.iv_back)
	public ImageView backButton;
	@ViewInject(R.id.lv_search)
	public PullToRefreshListView refreshListView;
	@ViewInject(R.id.rl_seckill_content)
	public RelativeLayout seckillLayout;
	
	/**
	 * Keeps the last non-null seckillproduct seen, so it persists across responses that carry
	 * none.
	 */
	public ProductPromotion seckillPromotion;
	@ViewInject(R.id.mctv_seckill_item_counttimer)
	public MyCountTimerView countdownView;		//计时器

	@ViewInject(R.id.tv_shopnum)
	public TextView shopNumText;//已抢购
	@ViewInject(R.id.centerCommentBar)
	public ProgressBar progressBar;
	@ViewInject(R.id.image_carlogo)
	public ImageView carLogoView;
	@ViewInject(R.id.llContent)
	public LinearLayout contentLayout;
	@ViewInject(R.id.llNoContent)
	public LinearLayout emptyLayout;
	@ViewInject(R.id.layout_loading)
	public LinearLayout loadingLayout;
	@ViewInject(R.id.iv_clean)
	//清除主题
	public ImageView cleanButton;
	@ViewInject(R.id.rl_tagtitle)
	public LinearLayout tagTitleLayout;
	private Intent intent;
	/**
	 * End minus begin, with both dates parsed as integers.
	 */
	private int seckillDuration = 0;
	private String beginDate;
	private String endDate;
	private String buyCount;
	private String limitCount;
	private int remainCount;
	/**
	 * Taken from the "tags" extra; it decides whether standardIds comes from the intent or from
	 * preferences.
	 */
	private boolean isTagged = false;
	private String spareText1;
	private String spareText2;

	/**
	 * Sent as "standardids" on every request, including refreshes and later pages.
	 */
	private String standardIds;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which looks up the annotated fields by
		// id in it.
		setContentView(R.layout.seckill_acttivity);
		// xUtils Inject
		ViewUtils.inject(this);
		// 初始化控件
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 刷新缺省状态
	 */
	private void refreshEmptyState() {
		// Logs true when there is nothing to show.
		LogUtil.d("是否有数据:" + (productList == null || productList.isEmpty()));
		setEmptyVisible(productList == null || productList.isEmpty());
	}
	
	private void initViews() {
		// The content stays hidden and the loading view shows until a response arrives;
		// setEmptyVisible makes the content visible.
		seckillLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		carLogoView.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		listView = refreshListView.getRefreshableView();

		// 初始化控制器
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(true);
	
		intent = getIntent();
		// Assumes the launching intent carries extras; getExtras() returning null would throw
		// here.
		isTagged = intent.getExtras().getBoolean("tags");
		if(isTagged){
			standardIds = intent.getExtras().getString("stand");
		}else{
			// Falls back to the stored "standardid" value, or null if none was saved.
			standardIds = 
					PrefsUtils.getString(getApplicationContext(), "standardid", null);
		}
		// The stored "uuid" is sent as the BMSessionId header on every request.
		sessionId = PrefsUtils.getString(this, "uuid", null);
		// The first load runs here; onResume may load again when the car check passes.
		loadSeckillList();
		// 下拉刷新和上拉加载
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes handleProductResponse replace the list instead of
				// appending.
				pageIndex = 1;
				requestProductList(factoryId, carModelId, carYearId, 0,
						0, "0", standardIds, pageIndex, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Another page is assumed only if every page so far came back full: on page 2 with
				// size 10 it needs at least 20 items, while 15 means the last page was short, so
				// the pull just ends with a toast.
				if (productList != null && productList.size() >= pageIndex * pageSize) {
					pageIndex += 1;
					LogUtil.d("commonproductlist" + productList.size() + "pageindex" + pageIndex + "pagesize" + pageSize);
					requestProductList(factoryId, carModelId, carYearId, 0,
							0, "0", standardIds, pageIndex, pageSize);
				} else {
					ToastUtil.show(getApplicationContext(), "没有更多数据了...");
					refreshListView.onPullUpRefreshComplete();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Products with isseckill equal to 1 open the detail screen with isVIP true. The
				// activity's own launch intent is reused, so its extras go along too.
				if(1 == productList.get(position).isseckill) {
					intent.setClass(getApplicationContext(), ProductDetailActivity.class);
	    			intent.putExtra("isVIP", true);
	    			intent.putExtra("id", ""+productList.get(position).id);
				} else {
					intent.setClass(getApplicationContext(), ProductDetailActivity.class);
	    			intent.putExtra("isVIP", false);
	    			intent.putExtra("id", ""+productList.get(position).id);
				}
    			startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG,"onResume","秒杀进入");
		// Whether checkCar returns true decides if the list is reloaded on every resume.
		boolean isChooseCar = CarSelector.getInstance().checkCar(this, userCar, true, true, null, carLogoView, null);
		if (isChooseCar) {
			loadSeckillList();
		}
	}
	private void loadSeckillList() {
		// If the app has no car model, the ids keep their previous values, which are null before
		// any car is set.
		userCar = App.instance.getCarModel();

		if (userCar != null) {
			carYearId = "" + userCar.getCaryearid();
			factoryId = "" + userCar.getFactoryid();
			carModelId = "" + userCar.getCarmodelid();
		}

		// A new car or a resume always starts again from the first page.
		pageIndex = 1;
		requestProductList(factoryId, carModelId, carYearId, 0,
				0, "0", standardIds, pageIndex, pageSize);
	}
	/**
	 * 发送http请求
	 * @param factoryId
	 * @param carModelId
	 * @param carYearId
	 * @param rootId
	 * @param classId
	 * @param isVip
	 * @param standardid
	 * @param pageIndex
	 * @param pageSize
	 */
	private void requestProductList(String factoryId, String carModelId,
			String carYearId, int rootId, int classId, String isVip, String standardid, int pageIndex, int pageSize) {
		listModes = new ArrayList<ListMode>();
		listMode = new ListMode();
		listMode.setFactoryid(factoryId);
		listMode.setCarmodelid(carModelId);
		listMode.setCaryearid(carYearId);
		listMode.setRootid(0);
		listMode.setClassid(0);
		listMode.setIsvip(isVip);
		listMode.setStandardids(standardid);
		listMode.setPageindex(pageIndex);
		listMode.setPagesize(pageSize);
		listModes.add(listMode);
		
		// The request JSON wraps all fields in a "baoyangservicelist" object, with rootid and
		// classid fixed at 0 and each other value passed through ParamUtil.toParam.
		requestJson = new com.bm.beimai.RequestParams().put("baoyangservicelist",
				new com.bm.beimai.RequestParams()
						.put("factoryid", ParamUtil.toParam(factoryId))
						.put("carmodelid", ParamUtil.toParam(carModelId))
						.put("caryearid", ParamUtil.toParam(carYearId))
						.put("rootid", 0).put("classid", 0)
						.put("isvip", ParamUtil.toParam(isVip))
						.put("standardids", ParamUtil.toParam(standardid))
		    			.put("pageindex", ParamUtil.toParam(pageIndex))
						.put("pagesize", ParamUtil.toParam(pageSize))).toString();
		// If encryption throws, the trace is printed and sendRequest still runs with whatever
		// encryptedPayload already held.
		try {
			encryptedPayload = desUtil.EncryptAsDoNet(requestJson,
					"YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest();
	}

	/**
	 * 实例化请求
	 */
	private void sendRequest() {
		// A new HttpUtils is made per request; the encrypted payload goes in the "p" query
		// parameter, with the session id and device type "3" as headers.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("BMSessionId", sessionId);
		params.addQueryStringParameter("p", encryptedPayload);
		params.addHeader("BMDeviceType", "3");
		http.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Product/CommonProduct", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Stepping pageIndex back means the next pull-up asks for the failed page
						// again; page 1 is never decremented. Both pull states are completed
						// because it is not tracked which one started the request.
						if (pageIndex > 1) {
							pageIndex--;
						}
						loadingLayout.setVisibility(View.GONE);
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
						refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response is parsed before the pull indicators are completed and the
						// loading view is hidden.
						handleProductResponse(responseInfo.result, 2);
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
						refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
						LogUtil.d("限时抢购,获取数据成功:" + responseInfo.result);
						loadingLayout.setVisibility(View.GONE);
					}

				});
	}

	/**
	 * 处理请求
	 * @param result
	 * @param from 未使用
	 */
	protected void handleProductResponse(String result, int from) {
		// Rebuilt on each response, so only the current response's sets are walked.
		productSets = new ArrayList<CommonProductSet>();
		// A first page or first response starts a fresh list; later pages append. On page 1 the
		// list is already empty before parsing, so a failed parse shows the empty state.
		if (pageIndex == 1 || productList == null) {
			productList = new ArrayList<CommonProduct>();
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Only err equal to "0" is treated as success; any other value leaves the list as set
			// above.
			if (jsonObject.getString("err").equals("0")) {
				productResult = JSON.parseObject(result,
						Result_CommonProduct.class);
				// An empty or missing item list skips both the adapter update and the timer
				// refresh.
				if (productResult.item != null
						&& productResult.item.size() != 0) {
				productSets.addAll(productResult.item);
				// Each set's product list is appended in response order.
				for (int i = 0; i < productSets.size(); i++) {
					if(productSets.get(i).commonproductlist != null) {
						if(productSets.get(i).commonproductlist.size() != 0) {
							productList.addAll(productSets.get(i).commonproductlist);
						}
					}
					for(int j=0,k=0;k<productList.size();k++) {
						if(j==productList.size()-1) {
							hasMore = false;
						}j++;
					}
					
					if(productSets.get(i).seckillproduct != null) {
						seckillPromotion = productSets.get(i).seckillproduct;
					}
					if(seckillPromotion != null) {
						beginDate = seckillPromotion.begindate;
						LogUtil.d("beginTime" + beginDate);
						endDate = seckillPromotion.enddate;
						LogUtil.d("endTime" + endDate);
						// begindate and enddate must be numeric; a NumberFormatException is caught
						// by the generic catch below, which skips the adapter update but still
						// refreshes the empty state.
						seckillDuration = Integer.parseInt(endDate) - Integer.parseInt(beginDate);
						// The timer is stopped before its remaining time is set and then started
						// again, so each response restarts the countdown.
						countdownView.stop();
						countdownView.setTimeRemaining(countdownView
								.computeMillisDiff(ParamUtil.toLong(endDate), -1L));
						countdownView.start();
						buyCount = seckillPromotion.buycount;
						limitCount = seckillPromotion.limitcount;
						// For example, limitcount "50" and buycount "12" give 38 remaining, the
						// text "已抢12件/剩余38件", a progress max of 12 + 38 = 50 and a progress of 12.
						remainCount = Integer.parseInt(limitCount)- Integer.parseInt(buyCount);
						shopNumText.setText("已抢"+buyCount+"件/剩余"+ remainCount+"件");//已抢购总件数，剩余件数

						int max = ParamUtil.toInt(buyCount)+remainCount;
						progressBar.setMax(max);
						int progress = ParamUtil.toInt(buyCount);
						progressBar.setProgress(progress);
					}
				}
				LogUtil.d("添加商品布局");
				// The adapter is made once and bound to the list; later responses only notify it,
				// since it reads productList from the activity each time.
				if(adapter == null) {
					adapter = new ProductAdapter(this);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
					
				refreshListView.onPullUpRefreshComplete();
				loadingLayout.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after every response, successful or not, so the empty and content layouts always
		// match productList.
		refreshEmptyState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_home:
			AppUtils.hideKeyboard(this);
			break;
		case R.id.iv_clean:
			tagTitleLayout.setVisibility(View.GONE);
			break;
		case R.id.image_carlogo:// 跳转切换车型界面
			// This local intent shadows the field, so the car picker starts without the launch
			// extras.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SelectCar.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 缺省
	 * @param isVisible
	 */
	public void setEmptyVisible(boolean isVisible) {
		// The outer layout is shown on the first response and stays visible; only the inner
		// layouts toggle.
		seckillLayout.setVisibility(View.VISIBLE);
		if (isVisible) {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Caches a row's child views; it is stored as the row's tag so reused rows skip findViewById.
	 */
	class ViewHolder{
		public ImageView thumbnailImage;//图片
		public TextView brandText;//品牌
		public TextView titleText;//标题
		public TextView techParamText;//参数
		public TextView remarkText;//备注
		public TextView bmPriceText;
		public TextView mkPriceText;//市场价
		public TextView lookButton;
		public TextView remarksLookButton;
		public View dividerView;
	}
	
	/**
	 * product适配器
	 */
	class ProductAdapter extends BaseAdapter {
	
		private Context context;
		private BitmapUtils bitmapUtils;
	
		public ProductAdapter(Context context) {
			this.context = context;
			bitmapUtils = new BitmapUtils(context);
		}
	
		@Override
		public int getCount() {
			// Returns 0 when the list is null or empty.
			return productList != null && productList.size() != 0 ? productList
					.size() : 0;
		}
	
		@Override
		public Object getItem(int position) {
			// Returns null; the click listener reads productList by position instead.
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.lv_search_item, null);
				holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.titleimage);
				holder.brandText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.techParamText = (TextView) convertView.findViewById(R.id.tv_technology);
				holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remarks);
				holder.mkPriceText = (TextView) convertView.findViewById(R.id.tv_price);
				// Adds strike-through to the market price while keeping the paint's other flags.
				holder.mkPriceText.getPaint().setFlags(
						holder.mkPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.bmPriceText = (TextView) convertView.findViewById(R.id.tv_money);
				holder.remarksLookButton = (TextView) convertView.findViewById(R.id.tv_remarkslook);
				holder.lookButton = (TextView) convertView.findViewById(R.id.tv_look);
				holder.dividerView = convertView.findViewById(R.id.v_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// BitmapUtils loads the small picture into the row image.
			bitmapUtils.display(holder.thumbnailImage, productList.get(position).smallpic);
			holder.titleText.setText(productList.get(position).standardname);
			holder.mkPriceText.setText("￥" + productList.get(position).mkprice);
			holder.bmPriceText.setText("￥" + productList.get(position).bmprice);
			holder.techParamText.setText(productList.get(position).techparam);
			if(TextUtils.isEmpty(holder.techParamText.getText().toString())) {
				holder.lookButton.setVisibility(View.GONE);
			}else{
				holder.lookButton.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(holder.remarkText.getText().toString())){
				holder.remarksLookButton.setVisibility(View.GONE);
			}else{
				holder.remarksLookButton.setVisibility(View.GONE);
			}
			// The remark and brand name are set on every bind, so a reused row never keeps an old
			// product's text.
			holder.remarkText.setText(productList.get(position).remark);
			holder.brandText.setText(productList.get(position).productbrandname);
			return convertView;
		}
	}
}
