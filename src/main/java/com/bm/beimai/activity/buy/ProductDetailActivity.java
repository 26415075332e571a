/*
 * Shows one product's detail page as two stacked fragments in a vertical drag layout, with base
 * info on the upper page and detailed info on the lower page. The activity hands productId to the
 * base-info fragment, which reports back through a callback the chosen quantity, the loaded
 * product list and whether the add-to-cart button should show. Those values then drive the share
 * dialog and the add-to-cart request. Dragging down loads the detail fragment's template, and
 * dragging back reselects the product. NameModel events from EventBus replace productId and reload
 * the base info.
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
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.api.ShoppingCartApi;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.model.NameModel;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.entity.product.model.ProductDetail;
import com.bm.beimai.entity.product.result.Result_ProductTemplate;
import com.bm.beimai.fragment.ProductDetailDetailInfoFragment;
import com.bm.beimai.fragment.ProductDetialBaseInfoFragment;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.umeng.share.ShareHelper;
import org.app.common.util.LogUtil;
import com.bm.beimai.view.verticalslide.DragLayout;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductDetailActivity extends BaseSubActivity {
	protected static final String 	TAG 				= "ProductDetailActivity2";

	private String					productId			;
	
	@ViewInject(R.id.tv_product_detial_add_cartShop) public TextView cartButton;
	private ImageView 				rightIcon			;
	private ShareHelper 			shareHelper			;
	
	/**
	 * Time in milliseconds of the last accepted share tap; taps within 100 ms of it are ignored.
	 */
	long 							lastClickTime   	= 0;
	/**
	 * One instance serves every add-to-cart call, and addToCart cancels its outstanding requests
	 * before each new one.
	 */
	ShoppingCartApi cartApi 		= ShoppingCartApi.newInstance(activity);
	/**
	 * Kept as a field so initListeners, the drag listeners and reloadProduct all call
	 * selectProduct on the same fragment instance.
	 */
	ProductDetialBaseInfoFragment baseInfoFragment	= new ProductDetialBaseInfoFragment();
	/**
	 * Starts at 1, is overwritten by the fragment's data callback, and is sent as the "num"
	 * parameter.
	 */
	private int quantity = 1;
	
	@Override
	public String getPageTitle() {
		return "商品详情" ;
	}
	
	private Result_ProductTemplate template;
	private String shareUrlPrefix = "http://m.shop.example/pd/shangpinxinxi/";
	
    @Override
    public View createContentView() {
        // EventBus rejects registering the same subscriber twice, so registration happens only
        // when it is missing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The "isVIP" extra picks the red title bar and the flash-sale title; otherwise the
            // default colour and the ordinary detail title are used.
            if (intent.getBooleanExtra("isVIP", false)) {
                setTitleBarColor(getResources().getColor(R.color.red_color));
                setTitleText("限时抢购详情");
            } else{
                setTitleBarColor(getResources().getColor(R.color.statusbar));
                setTitleText("商品详情");
            }

            // productId stays null when the intent carries no "id" extra.
            productId = intent.getStringExtra("id");
        }
        
        // 分享
        shareHelper = ShareHelper.create(activity);

        View view = View.inflate(activity, R.layout.activity_product_detail2, null);
        // Clicks reach this activity's onClick, which dispatches on the view id to addToCart.
        view.findViewById(R.id.tv_product_detial_add_cartShop).setOnClickListener(this);
        return view;
    }
	
	@Override
    public void initViews() {
        // Set the listeners
        this.setRightIcon2(R.drawable.share, 30, 30, new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.d(TAG, "registerListener点击分享");
                
                // 防止短时间内重复点击
                if (lastClickTime + 100 <= System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    // productList is null until the fragment callback delivers data; the share
                    // sheet still opens then, with only the target URL set.
                    if (productList != null && !productList.isEmpty()) {
                        ProductDetail detail = productList.get(0);
                        // Each share field is set only when the value is non-empty, otherwise
                        // whatever shareHelper already holds is kept.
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

                    // The target URL is set on every accepted tap, whether or not product data has
                    // loaded.
                    shareHelper.setTargetUrl(shareUrlPrefix + productId);
                    shareHelper.shareToAllPlatforms(0);
                }
                
            }
        });
    }
	
	@Override
	public void initData() {
	}
	
	/**
	 * Filled only by the base-info fragment's callback; its first item supplies the share text,
	 * title and image.
	 */
	List<ProductDetail> productList;
	@Override
    public void initListeners() {
        // The cart icon returned here is the view shaken after a successful add.
        rightIcon = setShopCarVisible(true);
        
        // The button stays hidden until the fragment reports set as true.
        cartButton.setVisibility(View.GONE);
        baseInfoFragment.setDataCallback(new ProductDetialBaseInfoFragment.DataCallback() {
        	@Override
        	public void onDataChanged( boolean set, int quantity, List<ProductDetail> productList) {
        		ProductDetailActivity.this.quantity = quantity;
        		ProductDetailActivity.this.productList = productList;
        		// The set flag alone decides button visibility, independent of whether productList
        		// is empty.
        		if (set) {
        			cartButton.setVisibility(View.VISIBLE);
        		} else {
        			cartButton.setVisibility(View.GONE);
        		}
        	}
        	
        });
        baseInfoFragment.selectProduct(productId);
        
        final ProductDetailDetailInfoFragment detailFragment = new ProductDetailDetailInfoFragment();
        
        // Both fragments go in one transaction, into the upper and lower containers of the drag
        // layout.
        getSupportFragmentManager().beginTransaction()
        	.add(R.id.fl_base_info, baseInfoFragment)
        	.add(R.id.fl_detial_info, detailFragment)
        	.commit();
        
        DragLayout dl = (DragLayout) findViewById(R.id.dl_product_detial);
        dl.setNextPageListener(new DragLayout.PageListener(){

			@Override
			public void onNextPage() {
				// The template is requested for the current productId every time the lower page is
				// reached, so an id changed by an event is picked up.
				detailFragment.loadTemplate(productId);
			}
        
        });
        
        dl.setLastPageListener(new DragLayout.PageListener(){

			@Override
			public void onNextPage() {
				// Returning to the upper page reselects the product, refreshing base info and the
				// data callback.
				baseInfoFragment.selectProduct(productId);
			}
        
        });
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
            LogUtil.d("event_selectBrandDistribution.productid = " + event_selectBrandDistribution.name);
            
            String brandid = event_selectBrandDistribution.name;
            // A brand id of "0" is ignored; any other value replaces productId, even one equal to
            // the current id.
            if ("0".equals(brandid)) {
                LogUtil.warn("productid.equals(event_selectBrandDistribution.productid)");
                return;
            }
            
            productId = event_selectBrandDistribution.name;
            this.reloadProduct();
        }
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
     * factory ids only when a car model exists; vid, isinstall and installid are always 0.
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
                loadShopCarCount(null);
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
                
                Animation shake = AnimationUtils.loadAnimation(ProductDetailActivity.this, R.anim.button_shake);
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

    
	private void reloadProduct() {
		baseInfoFragment.selectProduct(productId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cart count is reloaded on every resume as well as after each successful add.
		loadShopCarCount(null);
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
