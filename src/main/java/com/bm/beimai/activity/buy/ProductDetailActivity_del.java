/*
 * Shows one product's details in a vertical view pager whose adapter is built from data this
 * activity loads itself. loadProductData clears the current data and sends two parallel requests,
 * one for product detail and one for the template. Each successful response stores its result and
 * rebuilds the adapter through setupPager, so the pager is rebuilt once per response with whatever
 * has arrived so far. The adapter reports quantity changes back, while productDetail feeds the
 * share dialog and add-button visibility. NameModel events carrying a different id start a new
 * load, and responses for an id that has since been replaced are dropped.
 */
package com.bm.beimai.activity.buy;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.ProductDetailPagerAdapter;
import com.bm.beimai.api.ProductApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.api.ShoppingCartApi;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.model.NameModel;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.entity.product.model.ProductDetail;
import com.bm.beimai.entity.product.result.Result_ProductDetail;
import com.bm.beimai.entity.product.result.Result_ProductTemplate;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.umeng.share.ShareHelper;
import org.app.common.util.LogUtil;
import com.bm.beimai.view.verticalviewpager.VerticalViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductDetailActivity_del extends BaseSubActivity {
	protected static final String 	TAG 				= "ProductDetailActivity";

	private String					productId			;
	/**
	 * The pager receives a fresh adapter on each setupPager call.
	 */
	@ViewInject(R.id.vvp_product_details_container) public VerticalViewPager productPager;
	@ViewInject(R.id.tv_product_detial_add_cartShop) public TextView cartButton;
	private ImageView 				rightIcon			;
	private ShareHelper 			shareHelper			;
	
	long 							lastClickTime   	= 0;
	ShoppingCartApi cartApi 		= ShoppingCartApi.newInstance(activity);
	/**
	 * Null while a load is in flight or after it fails; the share handler and setupPager both
	 * check its item list before using it.
	 */
	private Result_ProductDetail productDetail;
	private ProductDetailPagerAdapter adapter;
	private int quantity = 1;
	
	@Override
	public String getPageTitle() {
		return "商品详情" ;
	}
	
	private Result_ProductTemplate template;
	private String shareUrlPrefix = "http://m.shop.example/pd/shangpinxinxi/";
	
    @Override
    public View createContentView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("isVIP", false)) {
                setTitleBarColor(getResources().getColor(R.color.red_color));
                setTitleText("限时抢购详情");
            } else{
                setTitleBarColor(getResources().getColor(R.color.statusbar));
                setTitleText("商品详情");
            }

            productId = intent.getStringExtra("id");
        }
        
        // 分享
        shareHelper = ShareHelper.create(activity);

        View view = View.inflate(activity, R.layout.activity_product_detail, null);
        view.findViewById(R.id.tv_product_detial_add_cartShop).setOnClickListener(this);
        return view;
    }
	
	@Override
    public void initViews() {
        // Set the listeners
        this.setRightIcon2(R.drawable.share, 30, 30, new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.d(TAG, "registerListener点击分享");
                final Result_ProductDetail productDetail = ProductDetailActivity_del.this.productDetail;
                
                // 防止短时间内重复点击
                if (lastClickTime + 100 <= System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    if (productDetail != null && productDetail.item != null && !productDetail.item.isEmpty()) {
                        ProductDetail detail = productDetail.item.get(0);
                        if (detail.standardname != null && !"".equals(detail.standardname)) {
                            shareHelper.setShareContent(detail.standardname);
                            LogUtil.d("分享 setShareContent" + detail.standardname);
                        }
                        
                        if (detail.producttitle != null && !"".equals(detail.producttitle)) {
                            shareHelper.setTitle(detail.producttitle);
                            LogUtil.d("分享 setTitleStr" + detail.producttitle);
                        }
                        if (detail.smallpic != null && !"".equals(detail.smallpic)) {
                            shareHelper.setImageUrl(detail.smallpic);
                        }
                    }

                    shareHelper.setTargetUrl(shareUrlPrefix + productId);
                    shareHelper.shareToAllPlatforms(0);
                }
                
            }
        });
    }
	
	@Override
	public void initData() {
		// The first load starts here, using the id read from the intent in createContentView.
		loadProductData();
	}
	
	@Override
    public void initListeners() {
        rightIcon = setShopCarVisible(true);
        
        // The button stays hidden until setupPager sees a non-empty item list.
        cartButton.setVisibility(View.GONE);
    }
	
	/**
     * 接收消息(品牌，安装商选择变化)
     */
    @Subscribe
    public void onEventMainThread(NameModel event_selectBrandDistribution) {
        LogUtil.d("EventBus 接收到消息... event_selectBrandDistribution");
        if (event_selectBrandDistribution == null) {
            LogUtil.warn("event_selectBrandDistribution == null");
            return;
        } else {
            // An event carrying the current id is ignored, so the same product is not fetched
            // again.
            if (productId.equals(event_selectBrandDistribution.name)) {
                LogUtil.warn("productid.equals(event_selectBrandDistribution.productid)");
                return;
            }
            
            productId = event_selectBrandDistribution.name;
            // The new id is loaded with both fields cleared first, so the old product is never
            // shown under the new id.
            this.loadProductData();
        }
    }
	
	/**
	 * Runs after either response arrives, and either argument may still be null. Example: if the
	 * template arrives first, the adapter is built with no detail and the button hidden; when the
	 * detail then arrives, it is rebuilt with both and the button shown.
	 */
	private void setupPager() {
		if (productDetail != null && productDetail.item != null && !productDetail.item.isEmpty()) {
			cartButton.setVisibility(View.VISIBLE);
		} else {
			cartButton.setVisibility(View.GONE);
		}
		
		adapter = new ProductDetailPagerAdapter(activity, productDetail, template, productPager);
		// The quantity field keeps its previous value after a rebuild until the new adapter
		// reports a count.
		adapter.setOnCountChangeListener(new ProductDetailPagerAdapter.OnCountChangeListener(){

			@Override
			public void onCountChanged(int count) {
				ProductDetailActivity_del.this.quantity = count;
			}
			
		});
		productPager.setAdapter(adapter);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_product_detial_add_cartShop:
            addToCart();
            break;
        default:
            break;
        }
        
    }
    
    /**
     * Builds the cart request from productId, quantity and the user's car, adding year, model and
     * factory ids only when a car model exists; the other ids are always 0.
     */
    private void addToCart() {
        RequestParams params = new RequestParams();
        params.put("id", ParamUtil.toParam(productId));
        params.put("vid", ParamUtil.toParam(0));
        UserCarModel model = App.instance.getCarModel();
        if (model != null) {
            params.put("yid", ParamUtil.toParam(model.getCaryearid()));
            params.put("cid", ParamUtil.toParam(model.getCarmodelid()));
            params.put("fid", ParamUtil.toParam(model.getFactoryid()));
        }
        
        params.put("num", ParamUtil.toParam(this.quantity));
        params.put("isinstall", ParamUtil.toParam(0));
        params.put("installid", ParamUtil.toParam(0));
        
        String paramsText = params.toString();
        showLoadingView();
        
        // Outstanding requests on this API instance are cancelled before the new one is sent.
        cartApi.cancelRequests();
        cartApi.addToCart(paramsText, new ResultCallback() {
            
            @Override
            public void onSuccess( String json ) {
                LogUtil.d("添加到购物车成功." + json);
                // Refreshes the cart count so the badge includes the item just added.
                loadShopCarCount((ResultCallback) null);
                hideLoadingView();
                
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.button_shake);
                shake.reset();
                shake.setFillAfter(true);
                // Success shakes the cart icon in the title bar, while failure shakes the add
                // button instead.
                rightIcon.startAnimation(shake);
                ToastUtil.show(activity, "加入购物车成功");
            }
            
            @Override
            public void onFailure( String json ) {
                LogUtil.d("添加到购物车失败." + json);
                hideLoadingView();
                
                Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_shake);
                shake.reset();
                shake.setFillAfter(true);
                cartButton.startAnimation(shake);
                ToastUtil.show(activity, R.string.request_failure);
            }
        });
    }
    
    @Override
    public void onEventMainThread( OrderEvent e ) {
        super.onEventMainThread(e);
    }

	private void loadProductData() {
		showLoadingView();
		// Responses are applied only while the id they were requested for is still the current one.
		final String requestId = productId;
		// Clearing both fields keeps setupPager from pairing the new product's detail with the
		// previous product's template.
		productDetail = null;
		template = null;
		ProductApi.withActivity(activity).getProductDetail(requestId, new ResultCallback(){

			@Override
			public void onSuccess(String json) {
				LogUtil.d("获取商品成功:" + json);
				// This compares references. requestId is the string captured when the load began,
				// and the event handler only assigns a different id, so any later assignment makes
				// this response stale and it is dropped.
				if (requestId != productId) {
					return;
				}
				// If parsing yields null or an empty item list, setupPager still runs and hides
				// the button, and the failure toast is shown.
				productDetail = JsonUtil.fromJson(json, Result_ProductDetail.class);
				setupPager();
				if (productDetail == null || productDetail.item == null || productDetail.item.isEmpty()) {
	                ToastUtil.show(activity, R.string.request_failure);
                }
				// Only the detail request hides the loading view; the template callbacks never
				// touch it.
				hideLoadingView();
			}

			@Override
			public void onFailure(String json) {
				LogUtil.d("获取商品失败:" + json);
				if (requestId != productId) {
					return;
				}
				ToastUtil.show(activity, R.string.request_failure);
				hideLoadingView();
			}
			
		});
		
		ProductApi.withActivity(activity).getProductTemplate(requestId, new ResultCallback(){

			@Override
			public void onSuccess(String json) {
				// A stale template response is dropped by the same reference check used for the
				// detail response.
				if (requestId != productId) {
					return;
				}
				template = JsonUtil.fromJson(json, Result_ProductTemplate.class);
				setupPager();
			}

			// A failed template request is ignored, and the pager keeps whatever the detail
			// response built.
			@Override
			public void onFailure(String json) {
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cart count is reloaded on every resume as well as after each successful add.
		loadShopCarCount((ResultCallback) null);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the share flow can finish after returning from another
        // activity.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		shareHelper.clearListeners();
	}
	
}
