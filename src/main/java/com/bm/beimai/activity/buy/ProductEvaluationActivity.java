/*
 * Shows a product's reviews on four pages (good, all, middle, bad) in a pager switched by a radio
 * group, with a bottom bar for buying or adding the item to the cart. initData builds the bottom
 * bar first and then calls loadPageData, which reads the intent extras and saved car ids, builds
 * the four pages and sends one comment request. That response only fills commentList, shows any
 * server message and relabels the four radio buttons with counts. The add-to-cart path posts the
 * cart request, then reloads the cart count and shakes the cart icon, using the product id,
 * quantity, install flag and car ids that loadPageData stored in fields.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.base.BaseViewHolder;
import com.bm.beimai.entity.product.model.ProductDetailAllComment;
import com.bm.beimai.entity.product.result.Result_ProductAllComment;
import com.bm.beimai.page.ProductCommentListPage;
import com.bm.beimai.page.ProductCommentPage;
import com.bm.beimai.page.ProductCommentPage2;
import com.bm.beimai.page.ProductCommentView;
import com.bm.beimai.ui.NoScrollViewPager;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;
import org.app.common.util.ParamUtil;

/**
 * 商品评价
 */
public class ProductEvaluationActivity extends BaseSubActivity {
    /**
     * Pages are changed only from the radio group listener, using setCurrentItem with smooth
     * scrolling off.
     */
    @ViewInject(R.id.ns_content)
    public NoScrollViewPager contentPager;
    @ViewInject(R.id.rg_pingjia)
    public RadioGroup commentRadioGroup;
    @ViewInject(R.id.rb_even)
    public RadioButton allRadioButton;
    @ViewInject(R.id.rb_good)
    public RadioButton goodRadioButton;
    @ViewInject(R.id.rb_comments)
    public RadioButton middleRadioButton;
    @ViewInject(R.id.rb_bad)
    public RadioButton badRadioButton;

    private Intent intent;

    private ProductCommentView pageOne;
    private ProductCommentPage2 pageTwo;
    private ProductCommentPage pageFour;
    private ProductCommentListPage pageThree;
    /**
     * Pager pages in index order: good (type 1), all (0), middle (2), bad (3). The indexes used in
     * the radio group listener must match this order.
     */
    private ArrayList<BaseViewHolder> pageList;

    /**
     * Only the first request from loadPageData sends this value. Whatever type is asked for, the
     * counts in its first item fill all four button labels.
     */
    private int commentType = 1;//1代表好评，2代表中评，3代表差评，0代表全部
    /**
     * The first page of five comments is requested; neither value changes in this class.
     */
    private int pageIndex = 1;
    private int pageSize = 5;
    private String productId;
    private List<ProductDetailAllComment> commentList;
    private Result_ProductAllComment commentResult;
    private int quantity;

    /**
     * vehicleId and installId stay 0 here but are still sent with every cart add; the three car
     * ids are replaced from preferences in loadPageData.
     */
    private int vehicleId = 0;
    private String carYearId = "0", carModelId = "0", factoryId = "0";
    private int isInstall = 0, installId = 0;

    @ViewInject(R.id.ll_frame)
    public FrameLayout contentFrame;
    private View bottomView;

    @ViewInject(R.id.rb_buy)
    public RadioButton buyRadioButton;
    @ViewInject(R.id.rb_shop)
    public RadioButton shopRadioButton;
    @ViewInject(R.id.rg_buy)
    public RadioGroup buyRadioGroup;
    /**
     * Bound by injecting bottomView in initBottomView, like the other bottom-bar fields above.
     */
    @ViewInject(R.id.cartNum)
    public TextView cartNumText;
    /**
     * Not injected: createContentView sets it from setShopCarVisible(true), and it is the view
     * that shakes after a cart add.
     */
    public ImageView cartIcon;

    NetRequestHelper httpHelper = NetRequestHelper.newInstance();

    /**
     * Requires intent extras: "id" must be a numeric string, because requestComments parses it
     * with Long.parseLong. Missing "isinstall" or "num" are read as 0. Missing extras altogether
     * throw on getExtras().
     */
    private void loadPageData() {
        middleRadioButton.setOnClickListener(this);
        allRadioButton.setOnClickListener(this);
        badRadioButton.setOnClickListener(this);
        goodRadioButton.setOnClickListener(this);

        intent = getIntent();
        productId = intent.getExtras().getString("id");
        isInstall = intent.getExtras().getInt("isinstall");
        quantity = intent.getExtras().getInt("num");
        // A "0" default stands in for any car value that was never saved, so the cart request
        // always has a value for each.
        carYearId = PrefsUtils.getString(activity, "caryearid", "0");
        factoryId = PrefsUtils.getString(activity, "factoryid", "0");
        carModelId = PrefsUtils.getString(activity, "carmodelid", "0");
        pageList = new ArrayList<>();
        pageList.add(new ProductCommentView(activity, productId, 1));//好评
        pageList.add(new ProductCommentView(activity, productId, 0));//全部
        pageList.add(new ProductCommentView(activity, productId, 2));//中评
        pageList.add(new ProductCommentView(activity, productId, 3));//差评

        CommentPagerAdapter adapter = new CommentPagerAdapter(pageList);
        contentPager.setAdapter(adapter);
        // Each selection shows its page and calls onInit again, so a page may reload every time
        // its button is checked.
        commentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_even:
                        contentPager.setCurrentItem(1, false);
                        pageList.get(1).onInit();
                        break;
                    case R.id.rb_good:
                        contentPager.setCurrentItem(0, false);
                        pageList.get(0).onInit();
                        break;
                    case R.id.rb_comments:
                        contentPager.setCurrentItem(2, false);
                        pageList.get(2).onInit();
                        break;
                    case R.id.rb_bad:
                        contentPager.setCurrentItem(3, false);
                        pageList.get(3).onInit();
                        break;
                    default:
                        break;
                }
            }
        });
        // Checking this button fires the listener set just above, which shows page 0 and inits it.
        // The listener must be attached first, or the first page would never be inited.
        goodRadioButton.setChecked(true);
        requestComments(productId, pageIndex, pageSize, commentType);
    }

    /**
     * Long.parseLong throws NumberFormatException when productId is null or not numeric.
     */
    private void requestComments(String productId, int pageIndex, int pageSize, int commentType) {
        RequestParams params = new RequestParams();
        params.put("productid", Long.parseLong(productId));
        params.put("commenttype", commentType);
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        postCommentRequest(params.toString());
    }

    private void postCommentRequest(String json) {
        // A failure shows the empty state. A success parses the counts and then hides both the
        // loading and the empty state.
        httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/ProductAllComment", json, true,
                new NetRequestHelper.RequestCallback() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        setEmptyVisible(true);
                        setLoadingVisible(false);
                    }

                    @Override
                    public void onSuccess(String json) {
                        parseComments(json, 1);
                        setLoadingVisible(false);
                        hideEmptyState();
                    }
                });
    }

    /**
     * The list is cleared before every parse, so it holds only the latest response. A non-zero err
     * shows a toast if msg is non-empty, but any items are still used. Labels come from the first
     * item: for example, commentcount 12 and highcomment 9 give "共12人评价" and "好评(9)". If the
     * result is null or has no items, the labels stay unchanged.
     */
    protected void parseComments(String json, int index) {
        if (commentList == null) {
            commentList = new ArrayList<>();
        } else {
            commentList.clear();
        }
        commentResult = JsonUtil.fromJson(json, Result_ProductAllComment.class);
        if (commentResult != null && commentResult.err != 0) {
            String msg = commentResult.msg;
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(activity, msg);
            }
        }
        if (commentResult != null && commentResult.item != null && !commentResult.item.isEmpty()) {
            commentList.addAll(commentResult.item);
            allRadioButton.setText("共" + commentList.get(0).commentcount + "人评价");
            goodRadioButton.setText("好评(" + commentList.get(0).highcomment + ")");
            middleRadioButton.setText("中评(" + commentList.get(0).middlecomment + ")");
            badRadioButton.setText("差评(" + commentList.get(0).lowcomment + ")");
        }
    }

    //以下是底部栏

    private void initBottomView() {
        // Injecting against bottomView binds rb_buy, rb_shop, rg_buy and cartNum, so this method
        // must run before any of those fields are used. removeAllViews leaves the bar as the
        // frame's only child.
        bottomView = View.inflate(this, R.layout.bottom_content, null);
        ViewUtils.inject(this, bottomView);
        contentFrame.removeAllViews();
        contentFrame.addView(bottomView);

        buyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_buy:
                        intent = new Intent(getApplicationContext(), ConfirmOrder_Activity.class);
                        startActivity(intent);
                        // Clearing the check lets the same button fire again next time. The
                        // listener's second call, with id -1, matches no case and does nothing.
                        buyRadioGroup.clearCheck();
                        break;
                }
            }
        });

        shopRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field values current at click time, so it depends on loadPageData
                // having filled them.
                addToCart(productId, vehicleId, carYearId, carModelId, factoryId, quantity, isInstall, installId);
            }
        });
    }

    /**
     * The parameters are serialized to a JSON string for the cart-add request. The loading
     * indicator shown here is hidden in the cart-count callbacks or when the add request fails.
     */
    protected void addToCart(String id, int vid, String yid, String cid, String fid, int num, int isinstall,
                             int installid) {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("id", ParamUtil.toParam(id));
        params.put("vid", ParamUtil.toParam(vid));
        params.put("yid", ParamUtil.toParam(yid));
        params.put("cid", ParamUtil.toParam(cid));
        params.put("fid", ParamUtil.toParam(fid));
        params.put("num", ParamUtil.toParam(num));
        params.put("isinstall", ParamUtil.toParam(isinstall));
        params.put("installid", ParamUtil.toParam(installid));
        postAddToCart(params.toString());
    }

    /**
     * On success the cart count is reloaded before reporting. Both inner callbacks hide the
     * loading indicator, so it is hidden on every path.
     */
    private void postAddToCart(String json) {
        httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/Add", json, true,
                new NetRequestHelper.RequestCallback() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        hideLoading();
                        ToastUtil.show(activity, R.string.request_failure);
                    }

                    @Override
                    public void onSuccess(String json) {
                        loadShopCarCount(new ResultCallback() {

                            @Override
                            public void onSuccess(String result) {
                                Animation animation = AnimationUtils.loadAnimation(
                                        ProductEvaluationActivity.this, R.anim.button_shake);
                                // reset restarts the shake from its start even if it ran before,
                                // and setFillAfter keeps the icon at the animation's final frame.
                                animation.reset();
                                animation.setFillAfter(true);
                                cartIcon.startAnimation(animation);
                                hideLoading();
                                ToastUtil.show(activity, "加入购物车成功");
                            }

                            @Override
                            public void onFailure(String error) {
                                hideLoading();
                                ToastUtil.show(activity, R.string.request_failure);
                            }

                        });

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null callback refreshes the count with no follow-up action, so the badge is updated
        // whenever the screen comes back into view.
        loadShopCarCount((ResultCallback) null);
    }

    /**
     * instantiateItem returns the holder's view itself, so isViewFromObject can compare by
     * identity, and destroyItem casts the object back to a View to detach it.
     */
    class CommentPagerAdapter extends PagerAdapter {
        private ArrayList<BaseViewHolder> items;

        public CommentPagerAdapter(ArrayList<BaseViewHolder> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = items.get(position).view;
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public View createContentView() {
        // Sets up the empty state, cart icon and loading indicator before the layout is inflated.
        // The comment callbacks later hide the loading indicator and either show or hide the empty
        // state.
        showEmptyState();
        cartIcon = setShopCarVisible(true);
        setLoadingVisible(true);
        return View.inflate(activity, R.layout.product_activity, null);
    }

    @Override
    public String getPageTitle() {
        return "商品评价";
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        // The bottom bar is built before loadPageData, so the bottom-bar fields are already bound
        // by the time the page data loads.
        initBottomView();
        loadPageData();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }
}
