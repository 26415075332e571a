/*
 * Shows product search results for one keyword, filtered by the selected car, in a pull-to-refresh
 * list with a horizontal strip of suggested keywords above it. searchProducts builds the request
 * parameters, encrypts them into paramms and calls requestProducts, which POSTs them.
 * parseSearchResult then fills the shared products and prompts lists, which both adapters read
 * directly. pageIndex is the paging cursor: refreshSearch, pull-down and hint taps reset it to 1,
 * each successful response advances it, and pull-up sends its current value to fetch the next
 * page. onResume reruns the search whenever the car selector's check returns true.
 */
package com.bm.beimai.activity.home;

import com.bm.beimai.BuildInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.DesktopLayout;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.model.CommonProductSet;
import com.bm.beimai.entity.product.model.FuzzyPrompt;
import com.bm.beimai.entity.product.result.Result_SearchCommonProduct;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.util.NetworkUtils;
import com.bm.beimai.ui.HorizontalListView;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.CarSelector;
import com.bm.beimai.util.PrefsUtils;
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

import org.app.common.util.FileUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击结果后的车型搜索结果界面
 */
public class Search_Car_Sure extends Activity implements View.OnClickListener{
 
	/** 获取车型 */
	@ViewInject(R.id.add_car)
	public RelativeLayout add_car;
	/**
	 * Pull-to-refresh wrapper; the ListView inside it is fetched into lv_searchlistview in
	 * initViews, and both refresh indicators are completed from the request callbacks.
	 */
	@ViewInject(R.id.lv_search)
	public PullToRefreshListView ptlv_search;
	/** 返回 */
	@ViewInject(R.id.iv_back)
	public ImageView iv_back;
	/** 回到顶部 */
	@ViewInject(R.id.iv_top)
	public ImageView iv_top;
	
	/** 车型图标 */
	@ViewInject(R.id.iv_car)
	public ImageView iv_car;
	/** 点击进行搜索 */
	@ViewInject(R.id.tv_base_title_search)
	public TextView tv_base_title_search;
	/** 获取型号 */
	@ViewInject(R.id.tv_title)
	public TextView tv_title;
	/** 无内容 */
	@ViewInject(R.id.empty_text)
	public TextView empty_text;
	
	/**
	 * Shows prompts through SearchHintAdapter, which is attached only after a response carries at
	 * least one prompt.
	 */
	@ViewInject(R.id.horizon_listview)
	public HorizontalListView horizon_listview;
	
	/**
	 * Shown when a first-page request starts and hidden on a parsed response, an error code, a
	 * JSON failure, an HTTP failure or no network.
	 */
	@ViewInject(R.id.layout_loading)
	public LinearLayout layout_loading;
	
	/**
	 * showResults makes this visible and hides llNoContent when products is non-empty; otherwise
	 * it makes llNoContent visible.
	 */
	@ViewInject(R.id.llContent)
	public LinearLayout llContent;
	
	@ViewInject(R.id.llNoContent)
	public LinearLayout llNoContent;
	
	/**
	 * Set after each successful parse to the quoted keyword plus the total count taken from the
	 * response's icount.
	 */
	@ViewInject(R.id.tv_search_sure)//产品内容
	public TextView tv_search_sure;

	private Activity mContext;
	private BitmapUtils bitmapUtils;
	/**
	 * Read once from the "uuid" preference in initViews and sent as the BMSessionId header; it is
	 * null if nothing was stored.
	 */
	private String sessionId;
	private ListView lv_searchlistview;
	private DesUtil desUtil;  
	/**
	 * Encrypted request body, written by searchProducts and sent by requestProducts; if encryption
	 * throws, it keeps its previous value, which is null on the first run.
	 */
	private String paramms;
	private ProductListAdapter mProductListAdapter;
	private String requestJson;
	private Intent mIntent;
	/**
	 * Taken from the launching intent's "keyword" extra and replaced when a suggestion is tapped;
	 * it is null when the extra is absent.
	 */
	private String keyword;
	// 产品
	public List<CommonProduct> products = new ArrayList<CommonProduct>();
	// 获取提示词
	public List<FuzzyPrompt> prompts = new ArrayList<FuzzyPrompt>();
	// 请求成功后解析数据
	private Result_SearchCommonProduct srp;
	float mStartY;
	float mStartX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入应用Activity管理，并为与之对应的Activity增加前缀
		ActivityManager.getInstance().putActivity(
				"SearchActivity" + System.currentTimeMillis(), this);
		mContext = this;
		setContentView(R.layout.search_car_sure);
		// 注解工具
		ViewUtils.inject(this);
		layout_loading.setVisibility(View.VISIBLE);
		initViews();
		//实现点击跳转搜索界面
		tv_base_title_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d("点击跳转搜索");
				Intent search_Car = new Intent(mContext,Search_Car.class);
				mContext.startActivity(search_Car);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// initViews already sent one request during onCreate; onResume sends another only when
		// checkCar returns true, for example after returning from SelectCar.
		if(CarSelector.getInstance().checkCar(mContext, mUserCar, false, false, null, iv_car, tv_title)){
			refreshSearch();
		}
	}
 
	/**
	 * 显示结果 每次请求成功后刷新界面,显示从服务器请求到的商品数据
	 */
	private void showResults() {
		// The adapter is created on the first result only; after that, notifying is enough because
		// getView reads products directly.
		if (mProductListAdapter == null) {
			mProductListAdapter = new ProductListAdapter(this);
			lv_searchlistview.setAdapter(mProductListAdapter);
		} else {
			mProductListAdapter.notifyDataSetChanged();
		}
		// Only the pull-up indicator is completed here; the HTTP success callback completes both.
		ptlv_search.onPullUpRefreshComplete();
		layout_loading.setVisibility(View.GONE);

		if (products != null && products.size() != 0) {
			llContent.setVisibility(View.VISIBLE);
			llNoContent.setVisibility(View.GONE);
		} else {
			llNoContent.setVisibility(View.VISIBLE);
			empty_text.setText("你查找的"+"\""+keyword+"\""+"没有找到相关产品，\n换个关键词试试吧~");
		}
	}
   
	/**
	 * 初始化界面
	 */
	private void initViews() {
		bitmapUtils = new BitmapUtils(this);
		sessionId = PrefsUtils.getString(this, "uuid", null);
		iv_back.setOnClickListener(this);
		add_car.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		iv_top.setOnClickListener(this);
		// 定义其中一个控件listview
		lv_searchlistview = ptlv_search.getRefreshableView();
		// 默认开启下拉刷新
		ptlv_search.setPullRefreshEnabled(true);
		// 默认开启上拉加载
		ptlv_search.setPullLoadEnabled(true);

		// When there is no intent or no extras, keyword stays null and is passed that way into the
		// request parameters.
		mIntent = getIntent();
		if (mIntent != null && mIntent.getExtras() != null) {
			keyword = mIntent.getExtras().getString("keyword");
		}
		if (!TextUtils.isEmpty(keyword)) {
			tv_base_title_search.setText(keyword);
		}
		// 刷新数据 从服务器请求数据
		refreshSearch();
		// 下面监听listview上下滑动的位置去展示or隐藏回到top按钮
		ptlv_search.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the list-end check shows the top button and the first-item
				// check can hide it. Because the hide check runs second, a list that fits on
				// screen (first visible 0, last visible = last item) ends with the button hidden.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动状态
					isScrolling = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滑动
					isScrolling = false;
					 // 判断滚动到底部  
                    if(lv_searchlistview.getLastVisiblePosition() == (lv_searchlistview.getCount() - 1)) { 
                        iv_top.setVisibility(View.VISIBLE); 
                    }  
                    if (lv_searchlistview.getFirstVisiblePosition() == 0) {  
                    	iv_top.setVisibility(View.GONE);
                    }  
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸滑动状态
					isScrolling = true;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 获取ListView上部的项目index
				if (lv_searchlistview != null
						&& lv_searchlistview.getFirstVisiblePosition() > 0) {
					iv_top.setVisibility(View.VISIBLE);
				} else {
					iv_top.setVisibility(View.GONE);
				}

			}
		});

		ptlv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes parseSearchResult clear both lists before adding.
				// isLoadMore is true so an empty reply produces the "no more" toast.
				pageIndex = 1;
				isLoadMore = true;
				searchProducts(keyword, factoryId, carModelId, caryearId,
						pageIndex, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Keeps pageIndex, which the previous successful parse advanced. After the first
				// page it is 2, so with pageSize 5 this asks for the sixth to tenth products.
				isLoadMore = true;
				searchProducts(keyword, factoryId, carModelId, caryearId,
						pageIndex, pageSize);
	 
			}
		});


		// listview的点击监听
		lv_searchlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Guards against a tap on a position the list no longer holds, for example after a
				// refresh cleared products.
				if (products != null && products.size() > position) {
					Intent productDetailIntent = new Intent();
					// 如果是秒杀产品
					if (1 == products.get(position).isseckill) {
						productDetailIntent.setClass(getApplicationContext(),
								ProductDetailActivity.class);
						productDetailIntent.putExtra("isVIP", true);
						productDetailIntent.putExtra("id", products.get(position).id+"");
					} else {
						productDetailIntent.setClass(getApplicationContext(),
								ProductDetailActivity.class);
						productDetailIntent.putExtra("isVIP", false);
						productDetailIntent.putExtra("id", products.get(position).id+"");
					}

					startActivity(productDetailIntent);
				}
			}
		});

	}

	/**
	 * These stay "0" until refreshSearch finds a selected car and overwrites them with its ids.
	 */
	private String caryearId = "0", factoryId = "0", carModelId = "0";
	private int pageIndex = 1, pageSize = 5;
	/**
	 * True for user pull actions and false for refreshSearch and hint taps; it only decides
	 * whether an empty page shows the "no more products" toast.
	 */
	private boolean isLoadMore = false;

    /**
     * 刷新搜索数据
     */
	private void refreshSearch() {
		// 获取当前选择的车型
		mUserCar = App.createInstance().getCarModel();
		if (mUserCar != null) {
			caryearId = mUserCar.getCaryearid() + "";
			factoryId = mUserCar.getFactoryid() + "";
			carModelId = mUserCar.getCarmodelid() + "";
		}
		// 请求数据的时候重置页面数据
		pageIndex = 1;
		isLoadMore = false;
		searchProducts(keyword, factoryId, carModelId, caryearId,
				pageIndex, pageSize);
	}
 
	/**
	 * 定义请求的数据
	 * 
	 * @param keyword
	 * @param factoryId
	 * @param carModelId
	 * @param caryearId
	 * @param pageIndex
	 * @param pageSize
	 */
	private void searchProducts(String keyword, String factoryId,
			String carModelId, String caryearId, int pageIndex, int pageSize) {
		// The loading overlay is shown only for a first page, so a pull-up keeps the current list
		// visible.
		if (1 == pageIndex) {
			layout_loading.setVisibility(View.VISIBLE);
		}
		com.bm.beimai.RequestParams params = new com.bm.beimai.RequestParams();
		
		params.put("keyword", ""
				+ ParamUtil.toParam((Object) keyword));
		if (mUserCar == null) {
			params.put("factoryid", ParamUtil.toParam(0));
			params.put("carmodelid", ParamUtil.toParam(0));
			params.put("caryearid", ParamUtil.toParam(0));
		} else {
			params.put("factoryid", ParamUtil.toParam(factoryId));
			params.put("carmodelid", ParamUtil.toParam(carModelId));
			params.put("caryearid", ParamUtil.toParam(caryearId));
		}

		params.put("pageindex", ParamUtil.toParam(pageIndex));
		params.put("pagesize", ParamUtil.toParam(pageSize));
		requestJson = params.toString();
		LogUtil.d("请求的json:"+requestJson);
		// If encryption throws, the stack trace is printed and requestProducts still runs with
		// whatever paramms already held.
		try {
			// 设置请求内容 并用des加密
			paramms = DesUtil.EncryptAsDoNet(requestJson, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求服务器 拿到产品列表数据
		requestProducts();
	}
 
	/**********************************************************/
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private DesktopLayout desktopLayout;
	private long lastTime;
	private void dockToDesktop() {
		windowManager.addView(desktopLayout, layoutParams);
		finish();
	}
 

	 
	/**
	 * 请求产品列表数据
	 */

	private void requestProducts() {
		// Offline: both indicators are completed, loading is hidden and a toast is shown, and no
		// request is made, so pageIndex and the lists stay unchanged.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ptlv_search.onPullDownRefreshComplete();
			ptlv_search.onPullUpRefreshComplete();
			layout_loading.setVisibility(View.GONE);
			Toast.makeText(this, "没有网络", 0).show();
 
		} else {
			HttpUtils httpUtils = new HttpUtils();
			final RequestParams params = new RequestParams();
			// The session id and a device type of "3" go in headers; the encrypted parameters go
			// in the single body field "p".
			params.addHeader("BMSessionId", sessionId);
			// 设置请求内容 并用des加密
			params.addBodyParameter("p", paramms);
			params.addHeader("BMDeviceType", "3");
			LogUtil.d("车型搜索:"+paramms);
			httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Product/SearchCommonProduct",params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Parsing runs first so the list is updated before the refresh indicators are
					// dismissed.
					parseSearchResult(responseInfo.result);
					ptlv_search.onPullDownRefreshComplete();
					ptlv_search.onPullUpRefreshComplete();
					LogUtil.d("搜索产品数据:"+responseInfo.result);
					FileUtil.writeFile("testdata.txt", responseInfo.result, "UTF-8");
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure, pageIndex and the lists are left untouched, so the next pull-up
					// asks for the same page again.
					ptlv_search.onPullDownRefreshComplete();
					ptlv_search.onPullUpRefreshComplete();
					String currentTime = DateUtil.getCurrentTime();
					ptlv_search.setLastUpdatedLabel(currentTime);
					layout_loading.setVisibility(View.GONE);
					System.out.println("fdjfhdkjfhueyrkdhf" +error);
				}
 
			});
		}
 
	}
 
	/**
	 * 解析搜索结果
	 * 
	 * @param jsonData
	 */

	protected void parseSearchResult(String jsonData) {

		// Stays 0 unless the response contains at least one result set, and that 0 then appears in
		// the title.
		int count = 0;
		// pageIndex is still the value that was sent (it is advanced only below), so 1 means this
		// reply starts a fresh result set and the old rows must be cleared.
		if (pageIndex == 1) {
			String currentTime = DateUtil.getCurrentTime();
			ptlv_search.setLastUpdatedLabel(currentTime);
			if (products != null) {
				products.clear();
			}
			if (prompts != null) {
				prompts.clear();
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// getString throws JSONException when "err" is missing; the catch below hides the
			// loading overlay.
			String errString = jsonObject.getString("err");
			if (errString.equals("0")) {
				// Advanced before the body is read, so even a page with no products moves the
				// cursor forward.
				pageIndex++;
				// 获取服务器的json数据装换成实体产品的数据
				srp = JsonUtil.fromJson(jsonData,
						Result_SearchCommonProduct.class);
				if (srp != null && srp.item != null) {
					if (!srp.item.isEmpty()) {
						// Only the first result set in item is used; prompts and products are
						// appended from it.
						CommonProductSet cps = srp.item.get(0);
						if (cps != null && cps.fuzzypromptlist != null) {
							prompts.addAll(cps.fuzzypromptlist);
						}

						if (cps != null && cps.commonproductlist != null
								&& !cps.commonproductlist.isEmpty()) {
							products.addAll(cps.commonproductlist);
						} else {
							// 如果是手动点击的刷新，如果没有更多新的数据，则弹出吐丝
							if (isLoadMore) {
								ToastUtil.show(mContext, "没有更多商品了");
							}						
						}
						count = cps.icount;
					}
				}
				
				if (prompts != null && prompts.size() != 0) {
					if (mHintAdapter == null) {
						mHintAdapter = new SearchHintAdapter(this);
						horizon_listview.setAdapter(mHintAdapter);
					} else {
						mHintAdapter.notifyDataSetChanged();
					}
				}
				showResults();
				// For example, keyword "brake" with icount 12 yields "\"brake\"相关产品(共12个商品)".
				tv_search_sure.setText("\"" + keyword + "\""
						+ "相关产品(共" + count + "个商品)");
			} else {
				layout_loading.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			layout_loading.setVisibility(View.GONE);
		}
 
	}
 
	private boolean isScrolling = false;
	private int scrollOffset = 0;

	int scrollCount;

	private void scrollToPosition(int position) {
		if (Build.VERSION.SDK_INT >= 2) {
			lv_searchlistview.smoothScrollToPosition(position);
		} else {
			lv_searchlistview.setSelection(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Both the car title and the add-car area open SelectCar; returning from it triggers
		// onResume, which may rerun the search.
		case R.id.tv_title:
		case R.id.add_car:
			Intent con_Car = new Intent();
			con_Car.setClass(getApplicationContext(), SelectCar.class);
			startActivity(con_Car);
			break;
		//回到顶部
		case R.id.iv_top:
			scrollToPosition(0);
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the outer products list directly. getItem returns null, so callers index products by
	 * position instead.
	 */
	public class ProductListAdapter extends BaseAdapter {
		private Context context;
		private BitmapUtils bitmapUtils;

		public ProductListAdapter(Context context) {
			this.context = context;
			this.bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			if (products == null || products.size() == 0) {
				return 0;
			} else {
				return products.size();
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
			ProductViewHolder holder = null;
			if (convertView == null) {
				holder = new ProductViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.lv_search_item, null);
				holder.pictureView = (ImageView) convertView.findViewById(R.id.titleimage);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.techParamText = (TextView) convertView.findViewById(R.id.tv_technology);
				holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remarks);
				holder.mkPriceText = (TextView) convertView.findViewById(R.id.tv_price);
				// The strike-through flag is added once when a row is inflated; recycled rows keep
				// it.
				holder.mkPriceText.getPaint().setFlags(holder.mkPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.bmPriceText = (TextView) convertView.findViewById(R.id.tv_money);
				holder.remarkLookText = (TextView) convertView.findViewById(R.id.tv_remarkslook);
				holder.lookText = (TextView) convertView.findViewById(R.id.tv_look);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}

			// Every field is rebound on each call because a recycled row still shows the previous
			// product's values.
			bitmapUtils.display(holder.pictureView, products.get(position).smallpic);
			holder.titleText.setText(products.get(position).standardname);
			holder.mkPriceText.setText("￥"+ products.get(position).mkprice);
            holder.bmPriceText.setText("￥"+products.get(position).bmprice);
			holder.techParamText.setText( products.get(position).techparam);
			if (TextUtils.isEmpty(holder.techParamText.getText().toString())) {
				holder.lookText.setVisibility(View.GONE);

			} else {
				holder.lookText.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(holder.remarkText.getText().toString())) {
				holder.remarkLookText.setVisibility(View.GONE);
			} else {
				holder.remarkLookText.setVisibility(View.GONE);
			}

			holder.remarkText.setText(products.get(position).remark);
			holder.nameText.setText(products.get(position).productbrandname);
			return convertView;
		}
	}

	/**
	 * Cached on each inflated row through setTag so recycled rows skip the findViewById lookups.
	 */
	class ProductViewHolder {
		/** 图片 */
		public ImageView pictureView;
		/** 名字*/
		public TextView nameText;
		/** 标题 */
		public TextView titleText;
		/** 技术参数*/
		public TextView techParamText;
		public TextView remarkText;
		/** 市场价 */
		public TextView mkPriceText;
		/** 售价 */
		public TextView bmPriceText;

		public TextView lookText;

		public TextView remarkLookText;
	 }

	/**
	 * Besides closing this screen, closes every activity registered with a key starting
	 * "SearchActivity".
	 */
	@Override
	public void finish() {
		super.finish();
		ActivityManager.getInstance().finishActivitiesWithPrefix("SearchActivity");
	}

	private SearchHintAdapter mHintAdapter;
	/**
	 * Set in refreshSearch; searchProducts sends zero car ids whenever it is null.
	 */
	private UserCarModel mUserCar;
 
	/** 搜索提示词适配器 */
	public class SearchHintAdapter extends BaseAdapter {

		private Context context;
		
		public SearchHintAdapter(Context context) {
			this.context = context;
			
		}

		@Override
		public int getCount() {
			// Reads the shared prompts list, so notifyDataSetChanged after parseSearchResult is
			// enough to refresh the strip.
			return (prompts == null || prompts.isEmpty()?0:prompts.size());
		}

		@Override
		public Object getItem(int position) {
			return prompts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchHintHolder holder = null;
			if (convertView == null) {
				holder = new SearchHintHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.zhineng_xml, null);
				holder.hintText = (TextView) convertView
						.findViewById(R.id.tv_search_content);
				holder.hintLayout = (LinearLayout) convertView.findViewById(R.id.search_content);
				convertView.setTag(holder);
			} else {
				holder = (SearchHintHolder) convertView.getTag();
			}
 
			holder.hintText.setText(prompts.get(position).name);
			final SearchHintHolder finalHolder = holder;
			// 给线性布局的每一个item加上监听
			holder.hintLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a suggestion makes it the keyword, resets to page 1 and searches
						// again with the current car ids, then shows the new keyword in the search
						// bar.
						keyword = finalHolder.hintText.getText().toString();
						pageIndex = 1;
						isLoadMore = false; 
						searchProducts(keyword, factoryId, carModelId,
								caryearId, pageIndex, pageSize);
						tv_base_title_search.setText(keyword);
					}
				});
 
			return convertView;
		}

		/**
		 * Cached on each suggestion row through setTag so recycled rows skip the lookups.
		 */
		class SearchHintHolder {
			private TextView hintText;
			private LinearLayout hintLayout;
		}

	}

}
