/*
 * Shows a pull-to-refresh list of VIP products for the car saved in preferences, and lets the user
 * open a product's detail page or add it to the shopping cart. initView reads the token, session
 * id and car ids from PrefsUtils and calls loadProducts. loadProducts builds and encrypts the
 * query into a field, and requestProductList posts it. Its callback passes the JSON to
 * parseProductList, which refills the shared products list and installs a new ShopListAdapter.
 * Each row's add button calls addToCart, which encrypts its own parameters into another field
 * before requestAddToCart posts them, so encryption must always run before the matching request.
 */
package com.bm.beimai.activity;

import com.bm.beimai.BuildInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.MyShopingCarActivity;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.base.Result_CommonResult;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.model.CommonProductSet;
import com.bm.beimai.entity.product.result.Result_CommonProduct;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.page.ListMode;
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

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  vip商城
 */
public class Vip_ShopList extends Activity implements OnClickListener {

	/**
	 * The intent that started this activity; row clicks retarget this same object to
	 * ProductDetailActivity and overwrite its extras before starting it.
	 */
	private Intent detailIntent;

	//列表
	private ListView productListView;
	//适配器
	private ShopListAdapter adapter;
	//参数
	private String listParams;
	//加密后的listParams
	private String encryptedListParams;
	private String encryptedCartParams;
	//购物车参数
	private String cartParams;
	//加密后的购物车参数文本
	private String encryptedCartParamsText;
	private List<ListMode> listModes;
	private ListMode listMode;

	//商品对象
	private List<CommonProductSet> productSets;
	/**
	 * Flattened products from every product set of the latest successful response; the adapter
	 * reads rows from it by position, so reassigning it changes what the list shows.
	 */
	public List<CommonProduct> products;

	//车辆id
	private String caryearId;
	private String factoryId;
	private String carModelId;
	private String yearId;
	private String lid;

	//第一页
	private final int pageStart = 1;
	//页索引
	private int pageIndex = 1;
	//页大小
	private int pageSize = 10;
	/**
	 * Login token from preferences; it is sent as the Token header only when non-empty.
	 */
	private String token;
	//规格ID
	private int variantId = 0;
	//商品ID
	private String productId = "0";
	//商品请求车系ID
	private String productCaryearId= "0";
	//商品请求车型ID
	private String productCarModelId = "0";
	//商品品牌ID
	private String productFactoryId = "0";
	//商品数量
	private int quantity = 1;
	//是否安装
	private int isInstall = 0;
	//安装门店ID
	private int installId = 0;
	private Result_CommonProduct productResult;

	//返回
	@ViewInject(R.id.iv_back)
	public ImageView backButton;
	//加载等待
	@ViewInject(R.id.layout_loading)
	public LinearLayout loadingLayout;
	//购物车
	@ViewInject(R.id.iv_shop)
	public ImageView shopCarButton;
	//下拉刷新
	@ViewInject(R.id.lv_list)
	public PullToRefreshListView productList;
	//内容数据
	@ViewInject(R.id.llContent)
	public LinearLayout contentLayout;
	//无数据布局
	@ViewInject(R.id.llNoContent)
	public LinearLayout noContentLayout;
	private View placeholderView;

	private BitmapUtils bitmapUtils;
	/**
	 * Value stored under the "uuid" preference key, sent as the BMSessionId header on both
	 * requests.
	 */
	private String sessionId;
	private DesUtil desUtil;

	private String searchKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_list);
		// Injection must follow setContentView so the @ViewInject fields resolve against this
		// layout; initView dereferences them right after.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
        // Stays visible until the first response or failure hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        detailIntent = getIntent();

        backButton.setOnClickListener(this);
        shopCarButton.setOnClickListener(this);
        //列表
		productListView = productList.getRefreshableView();
		//上下拉刷新
		productList.setPullRefreshEnabled(true);
		//上拉加载更多
		productList.setPullLoadEnabled(true);
		//token
		token = PrefsUtils.getString(this, "token", null);
		//图片加载
		bitmapUtils = new BitmapUtils(this);
		//sessionId
		sessionId = PrefsUtils.getString(this, "uuid", null);
		//图片工具初始化
		bitmapUtils = new BitmapUtils(this);

		//sessionId
		sessionId = PrefsUtils.getString(this, "uuid", null);
		//车辆信息
		caryearId = PrefsUtils.getString(this, "caryearid", null);
		factoryId = PrefsUtils.getString(this, "factoryid", null);
		carModelId = PrefsUtils.getString(this, "carmodelid", null);
		yearId = PrefsUtils.getString(this, "year_id", null);
		lid = PrefsUtils.getString(this, "lid", null);
		//没有车型信息时查询全部
		if(App.createInstance().getCarModel() == null){
			// Zeros for brand, model and series ask for the unfiltered list; "1" is the isvip
			// flag, and pageIndex and pageSize are still 1 and 10 here.
			loadProducts("0","0","0",0,0,"1",pageIndex,pageSize);
		}else{
			loadProducts(factoryId,carModelId,caryearId,0,0,"1",pageIndex,pageSize);
		}

		//下拉刷新 上拉加载
		productList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down repeats the first request with the same page values, so refreshing
				// reloads page 1 and replaces the rows instead of appending.
				if(App.createInstance().getCarModel() == null){
					loadProducts("0","0","0",0,0,"1",pageIndex,pageSize);
				}else{
					loadProducts(factoryId,carModelId,caryearId,0,0,"1",pageIndex,pageSize);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}
	/**
	 * 根据条件搜索商品
	 * @param factoryid   品牌ID
	 * @param carmodelid  车型ID
	 * @param caryearid   车系ID
	 * @param rootid      品类ID
	 * @param classid     分类ID
	 * @param isvip       是否VIP
	 * @param pageindex          页索引
	 * @param pagesize         	 页大小
	 */
	private void loadProducts(String factoryid, String carmodelid, String caryearid, int rootid,
							  int classid, String isvip, int pageindex, int pagesize) {
		//加载圈
		loadingLayout.setVisibility(View.VISIBLE);
		// Rebuilt on every call, so it only ever holds the model for the current request.
		listModes = new ArrayList<ListMode>();
		listMode = new ListMode();
		listMode.setFactoryid(factoryid);
		listMode.setCarmodelid(carmodelid);
		listMode.setCaryearid(caryearid);
		// The model and the request string below both carry 0 for rootid and classid, whatever
		// values are passed in.
		listMode.setRootid(0);
		listMode.setClassid(0);
		listMode.setIsvip(isvip);
		listMode.setPageindex(pageindex);
		listMode.setPagesize(pagesize);
		listModes.add(listMode);
		//拼接参数并加密
		listParams = new com.bm.beimai.RequestParams()
				.add("factoryid",ParamUtil.toParam((Object) factoryid))
				.add("carmodelid",ParamUtil.toParam((Object) carmodelid))
				.add("caryearid",ParamUtil.toParam((Object) caryearid))
				.add("rootid", 0)
				.add("classid", 0)
				.add("isvip",ParamUtil.toParam((Object) isvip))
				.add("standardids","")
				.add("pageindex",ParamUtil.toParam(pageindex))
				.add("pagesize",ParamUtil.toParam(pagesize))
				.toString();
		try {
			// requestProductList sends this field as the body parameter p; if encryption throws,
			// only a stack trace is printed and the field keeps its earlier value.
			encryptedListParams = DesUtil.EncryptAsDoNet(listParams, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//请求产品列表
		requestProductList();
	}

	/**
	 * 请求产品列表
	 */
	private void requestProductList() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams httpParams = new RequestParams();
		// Both requests send the same three headers (session id, optional token, device type), so
		// a change here must be mirrored in requestAddToCart.
		httpParams.addHeader("BMSessionId",sessionId);
		httpParams.addBodyParameter("p", encryptedListParams);
		if(!TextUtils.isEmpty(token)){
			httpParams.addHeader("Token", token);
		}
		httpParams.addHeader("BMDeviceType","3");
		httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Product/CommonProduct", httpParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,
										  String arg1) {
                        // Both refresh indicators are ended on failure as well, otherwise the
                        // pull-to-refresh header would stay in its refreshing state.
                        loadingLayout.setVisibility(View.GONE);
						 productList.onPullDownRefreshComplete();
						 productList.onPullUpRefreshComplete();
						 productList.setLastUpdatedLabel(DateUtil.getCurrentTime());
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						parseProductList(arg0.result, 2);
						 productList.onPullDownRefreshComplete();
						 productList.onPullUpRefreshComplete();
						 productList.setLastUpdatedLabel(DateUtil.getCurrentTime());
					}
				});
	}

	/**解析数据
	 * @param result
	 * */
	protected void parseProductList(
			String result, int type) {
		// Both lists are replaced on every response, so each parse discards the previous rows.
		productSets = new ArrayList<CommonProductSet>();
		products = new ArrayList<CommonProduct>();
		try {
			JSONObject resultJson = new JSONObject(result);
			// err equal to "0" means success; any other value shows the server's msg as a toast. A
			// missing err or msg key throws JSONException, handled in the catch below.
			if (resultJson.getString("err").equals("0")) {
				//解析数据
				productResult = JSON.parseObject(result,Result_CommonProduct.class);
				if (productResult.item != null && productResult.item.size() != 0) {
					productSets.addAll(productResult.item);
				}
				//适配数据
				if(productSets.size() !=0){
					// Flattens the sets in order. For example, sets holding 2 and 3 products give
					// a products list of 5, with the first set's items at positions 0 and 1.
					for (int i = 0; i < productSets.size(); i++) {

						if(productSets.get(i).commonproductlist !=null && productSets.get(i).commonproductlist.size() !=0){

							products.addAll(productSets.get(i).commonproductlist);
						}

						// Runs over every product gathered so far and leaves the product* fields
						// holding the ids of the last product; the add button sets them again from
						// its own row before use.
						for (int j = 0; j < products.size(); j++) {
							productCaryearId = products.get(j).caryearid+"";
							productFactoryId = products.get(j).factoryid + "";
							productCarModelId = products.get(j).carmodelid + "";
							productId = products.get(j).id;
						}
					}
					//空占位显示
					updateEmptyState();
					// A new adapter is created on each success. When the response has no sets at
					// all, this block is skipped and neither the adapter nor the content layouts
					// are updated.
					adapter = new ShopListAdapter(getApplicationContext());
					productListView.setAdapter(adapter);
					productList.onPullUpRefreshComplete();
				}

				loadingLayout.setVisibility(View.GONE);
			}else{
				loadingLayout.setVisibility(View.GONE);
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Reached for an unparseable body or a missing err/msg key; it only hides the loading
			// view, with no message to the user.
			e.printStackTrace();
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新等待和内容布局
	 */
	private void updateEmptyState() {

		// Null or empty shows only the no-content layout; one or more products shows only the list
		// layout, so the two are never visible together.
		if(products == null || products.size()==0){
			contentLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
		}else {
			contentLayout.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 加入购物车
	 * @param productId     产品编号
	 * @param variantId     规格ID
	 * @param caryearid     当前车系ID
	 * @param carmodelid    当前车型ID
	 * @param factoryid     当前品牌ID
	 * @param quantity      数量
	 * @param isinstall     是否安装
	 * @param installid     安装门店
	 */
	protected void addToCart(
			String productId,
			int variantId,
			String caryearid,
			String carmodelid,
			String factoryid,
			int quantity,
			int isinstall,
			int installid
	) {

		// Short keys carry the arguments: id product, vid variant, yid series, cid model, fid
		// brand, num quantity. From the adapter, variant, install flag and install store are
		// always the fields' initial 0.
		cartParams = new com.bm.beimai.RequestParams()
				.add("id",ParamUtil.toParam(productId))
				.add("vid",ParamUtil.toParam(variantId))
				.add("yid",ParamUtil.toParam(caryearid))
				.add("cid", ParamUtil.toParam(carmodelid))
				.add("fid",ParamUtil.toParam(factoryid))
				.add("num",ParamUtil.toParam(quantity))
				.add("isinstall",ParamUtil.toParam(isinstall))
				.add("installid",ParamUtil.toParam(installid))
				.toString();

		try {
			// requestAddToCart reads this field as the body parameter p; a failed encryption
			// leaves the earlier value in place.
			encryptedCartParamsText = DesUtil.EncryptAsDoNet(cartParams, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//请求添加购物车
		requestAddToCart();
	}
	/**
	 * 请求添加购物车
	 */
	private void requestAddToCart() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams httpParams = new RequestParams();
		httpParams.addHeader("BMSessionId",sessionId);
		httpParams.addBodyParameter("p", encryptedCartParamsText);
		if(!TextUtils.isEmpty(token)){
			httpParams.addHeader("Token", token);
		}
		httpParams.addHeader("BMDeviceType","3");
		// Same header set as the product list request, posted to the cart-add endpoint.
		httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/ShoppingCar/Add", httpParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,
										  String arg1) {
                       // A failed add only hides the loading view; no message is shown.
                       loadingLayout.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						parseAddResult(arg0.result);
					}
				});
	}
	/**解析添加购物车
	 * @param result
	 * */
	protected void parseAddResult(
			String result) {
		// Success needs err "0" and an item value that is a JSON array; optJSONArray returns null
		// when item is missing or not an array, and then msg is shown as a toast.
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject resultJson = new JSONObject(result);
			if (resultJson.getString("err").equals("0")) {
				jsonArray = resultJson.optJSONArray("item");
				if(jsonArray != null && !TextUtils.isEmpty(jsonArray.toString())){
					//解析
					commonResult = JsonUtil.fromJson(result,  Result_CommonResult.class);
				}else{
					String msg = resultJson.getString("msg");
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}else{
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parsed add-to-cart response; shown code only assigns it.
	 */
	private Result_CommonResult commonResult;
	/**
	 * Scratch text shared by every row's plus and minus buttons; each click overwrites it before
	 * setting its own row's count.
	 */
	private String quantityText;
	/**
	 * Reads the outer products field directly rather than holding its own copy, so rows always
	 * come from whatever list that field points to.
	 */
	class ShopListAdapter extends BaseAdapter
	{

		private BitmapUtils bitmapUtils;
		private Context context;
		public ShopListAdapter(Context context) {
			super();
			this.context = context;
			bitmapUtils = new BitmapUtils(context);

		}

		@Override
		public int getCount() {

			if(products.size() != 0 && products !=null){

				return products.size();
			}else{

				return 0;
			}
		}

		@Override
		public Object getItem(int arg0) {
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// Inflates and looks up child views once per row view, caching them in the tag so
			// recycled views skip findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.vip_item, null);

				holder.productImage = (ImageView) convertView.findViewById(R.id.titleimage);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.vipPriceText = (TextView) convertView.findViewById(R.id.tv_vip);
				holder.priceText = (TextView) convertView.findViewById(R.id.tv_jiage);
				holder.carModelLayout = (RelativeLayout) convertView.findViewById(R.id.rl_carmode);
				holder.brandText = (TextView) convertView.findViewById(R.id.tv_pinpan);
				holder.technologyText = (TextView) convertView.findViewById(R.id.tv_technology);
				holder.lookText = (TextView) convertView.findViewById(R.id.tv_look);
				holder.remarksText = (TextView) convertView.findViewById(R.id.tv_remarks);
				holder.remarksLookText = (TextView) convertView.findViewById(R.id.tv_remarkslook);
				holder.addButton = (Button) convertView.findViewById(R.id.bt_add);
				holder.reduceButton = (ImageView) convertView.findViewById(R.id.btnReduce);
				holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
				holder.itemContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
				holder.increaseButton = (ImageView) convertView.findViewById(R.id.btnAdd);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			//数据绑定
			bitmapUtils.display(holder.productImage, products.get(position).smallpic);
			holder.titleText.setText(products.get(position).standardname);
			// Both price fields show bmprice prefixed with the yuan sign.
			holder.vipPriceText.setText("￥"+products.get(position).bmprice);
			holder.priceText.setText("￥"+products.get(position).bmprice);
			holder.technologyText.setText(products.get(position).techparam);
			if(TextUtils.isEmpty(holder.technologyText.getText().toString())){

				holder.lookText.setVisibility(View.GONE);
			}else{
				holder.lookText.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(holder.remarksText.getText().toString())){

				holder.remarksLookText.setVisibility(View.GONE);
			}else{
				holder.remarksLookText.setVisibility(View.GONE);
			}
			holder.remarksText.setText(products.get(position).remark);
			holder.brandText.setText(products.get(position).productbrandname);
			//商品详情 区分vip商品和非vip商品
			holder.itemContentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// isseckill equal to 1 opens the detail page with isVIP true; any other value
					// opens it with isVIP false. Both pass the product id as a string extra.
					if(1 == products.get(position).isseckill){
						detailIntent.setClass(getApplicationContext(),ProductDetailActivity.class);
						detailIntent.putExtra("isVIP",true);
						detailIntent.putExtra("id",products.get(position).id+"");

					}else{
						detailIntent.setClass(context,ProductDetailActivity.class);
						detailIntent.putExtra("isVIP",false);
						detailIntent.putExtra("id",products.get(position).id+"");

					}
					startActivity(detailIntent);
				}
			});

			//加入购物车
			holder.addButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The quantity comes from the row's count text, which the plus and minus
					// buttons keep as a whole number; the row's own ids are copied into the fields
					// before addToCart.
					quantity = Integer.parseInt(holder.countText.getText().toString().trim());
					productCaryearId = products.get(position).caryearid+"";
					productFactoryId = products.get(position).factoryid + "";
					productCarModelId = products.get(position).carmodelid + "";
					productId = products.get(position).id;
					addToCart(productId,variantId,productCaryearId,productCarModelId,productFactoryId,quantity,isInstall,installId);
				}
			});

			//减数量
			holder.reduceButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The count cannot go below 1: at "1" a toast is shown, otherwise it drops by
					// one, e.g. 3 becomes 2.
					if (holder.countText.getText().toString().equals("1")) {
						Toast.makeText(getApplicationContext(), "商品数量不能小于1", Toast.LENGTH_SHORT).show();
					}else {

						quantityText = (Integer.valueOf(holder.countText.getText().toString()) - 1) + "";
						holder.countText.setText(quantityText);
					}
				}
			});

			//加数量
			holder.increaseButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Incrementing has no upper bound; 4 becomes 5.
					quantityText = (Integer.valueOf(holder.countText.getText().toString()) + 1) + "";
					holder.countText.setText(quantityText);
				}
			});

			holder.carModelLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens car selection with no extras.
					intent.setClass(Vip_ShopList.this,SelectCar.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}
	/**
	 * Cached child views of one vip_item row, stored as the row view's tag.
	 */
	class ViewHolder{

		public RelativeLayout carModelLayout;
		public LinearLayout itemContentLayout;
		public TextView brandText, priceText, countText, lookText, remarksText, remarksLookText, technologyText,vipPriceText;
		public ImageView increaseButton, reduceButton, productImage;
		public Button addButton;
		public TextView titleText;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			// Opens the cart; the case then falls into default, which only breaks.
			case R.id.iv_shop:
				startActivity(new Intent(getApplicationContext(), MyShopingCarActivity.class));
			default:
				break;
		}
	}
}
