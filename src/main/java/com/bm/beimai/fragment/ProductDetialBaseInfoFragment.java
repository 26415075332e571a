/*
 * Shows one product's details: image gallery, prices or a flash-sale countdown, brand choice,
 * purchase count, install and return options, and the first buyer comment. selectProduct is the
 * entry point. loadProductDetail cancels pending requests and empties the shared products list,
 * then either refills it from productCache or fetches it through ProductApi. It then binds the
 * views, reports to the DataCallback and sets the main layout's visibility through setEmptyState.
 * bindProductDetail reads only the first ProductDetail, and the click listeners it sets report
 * quantity changes back to the same callback. The injected views exist only after onCreateView has
 * run, so loading must come after it.
 */
package com.bm.beimai.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.buy.ProductEvaluationActivity;
import com.bm.beimai.activity.install.LookMapActivity;
import com.bm.beimai.adapter.ProductImagePagerAdapter;
import com.bm.beimai.api.ProductApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.product.model.CommentTag;
import com.bm.beimai.entity.product.model.ProductDetail;
import com.bm.beimai.entity.product.model.ProductDetailComment;
import com.bm.beimai.entity.product.model.ProductsImg;
import com.bm.beimai.entity.product.result.Result_ProductDetail;
import com.bm.beimai.popup2.BrandSelectPopup;
import com.bm.beimai.util.AppInitHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.view.CirclePageIndicator;
import com.bm.beimai.view.MyCountTimerView;
import com.bm.beimai.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.DeviceUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

/**
 * Fragment whose injected views are filled by bindProductDetail; the field names below follow the
 * layout ids passed to ViewInject.
 */
public class ProductDetialBaseInfoFragment extends BaseFragment {

    //基础信息
    @ViewInject(R.id.gallery) public MyViewPager        galleryPager;//图片浏览器
    @ViewInject(R.id.cpi_detil_item_indicator) public CirclePageIndicator pageIndicator;//指示器
    @ViewInject(R.id.tv_title) public TextView             titleText;//产品名称
    @ViewInject(R.id.tv_shopid_tag) public TextView             shopIdTagText;//商品编号
    @ViewInject(R.id.tv_shopid) public TextView             shopIdText;//商品编号内容
    @ViewInject(R.id.tv_supplier) public TextView         supplierText;//产品供应商
    @ViewInject(R.id.tv_face) public TextView         faceText;//商品外观
    @ViewInject(R.id.tv_brand) public TextView             brandText;//商品品牌
    @ViewInject(R.id.tv_technology) public TextView             technologyText;//技术参数
    @ViewInject(R.id.tv_look) public TextView             lookText; //查看全部
    @ViewInject(R.id.ll_remark) public LinearLayout             remarkLayout;//商品备注布局
    @ViewInject(R.id.tv_note) public TextView             noteText;//商品备注
    @ViewInject(R.id.tv_notelook) public TextView             noteLookText;//点击查看
    //抢购专用控件
    @ViewInject(R.id.ll_detil_item_seckill) public LinearLayout         seckillLayout;//秒杀区域
    @ViewInject(R.id.mctv_seckill_item_counttimer) public MyCountTimerView             seckillTimer;//秒杀倒计时
    @ViewInject(R.id.tv_shopnum) public TextView                 shopNumText;//商品数目
    @ViewInject(R.id.centerCommentBar) public ProgressBar            seckillProgress;//进度条
    @ViewInject(R.id.ll_vip_price) public LinearLayout                vipPriceLayout;//秒杀价格布局

    @ViewInject(R.id.tv_vip_seckill_price) public TextView                vipSeckillPriceText;//VIP秒杀价
    @ViewInject(R.id.iv_flash_sale) public ImageView                flashSaleIcon;//秒杀图标
    @ViewInject(R.id.tv_vip_bmprice) public TextView                vipPriceText;//市场价
    @ViewInject(R.id.ll_common_price) public LinearLayout                commonPriceLayout;//普通商品价格布局
    @ViewInject(R.id.tv_money) public TextView                moneyText;//商品价格
    @ViewInject(R.id.tv_market) public TextView                marketPriceText;//市场价
    @ViewInject(R.id.ck_selectone) public CheckBox             selectOneCheck;
    @ViewInject(R.id.ck_selecttwo) public CheckBox             selectTwoCheck;//商品支持退货
    @ViewInject(R.id.ck_selectthree) public CheckBox             selectThreeCheck;
    @ViewInject(R.id.ll_detil_item_isinstall) public LinearLayout installLayout;//安装费用布局
    @ViewInject(R.id.tv_detil_item_installfee) public TextView                installFeeText;//安装费用
    @ViewInject(R.id.tv_detil_item_look_installshop) public TextView                lookInstallShopText;//点击查看安装店
    @ViewInject(R.id.btnReduce) public ImageView                reduceButton;//减号
    @ViewInject(R.id.tv_count) public TextView                countText;//购买数量
    @ViewInject(R.id.btnAdd) public ImageView                addButton;//加号
    @ViewInject(R.id.ch_insal) public CheckBox                 installCheck;//是否需要安装
    //商品评论
    @ViewInject(R.id.tv_all) public TextView                allCommentText;//查看全部评论
    @ViewInject(R.id.tv_evaluation) public TextView                   evaluationText;//评论数目
    @ViewInject(R.id.ll) public LinearLayout                contentLayout;//评论内容
    @ViewInject(R.id.iv_eveicon) public ImageView                userIcon;//用户头像
    @ViewInject(R.id.tv_username) public TextView                   userNameText;//用户名
    @ViewInject(R.id.tv_content) public TextView                commentContentText;//评论内容
    @ViewInject(R.id.ll_tag) public LinearLayout             tagLayout;//商品标签容器
    @ViewInject(R.id.tv1) public TextView                tagText1;//商品标签
    @ViewInject(R.id.tv2) public TextView                tagText2;//商品标签
    @ViewInject(R.id.tv3) public TextView                tagText3;//商品标签

    //底部拖动部分
    @ViewInject(R.id.ll_scrollbottom) public LinearLayout             scrollBottomLayout;//拖动视图布局
    @ViewInject(R.id.tv_scroll) public TextView             scrollText;//拖动提示文本
    //商品详情区域
    @ViewInject(R.id.fl_product_detil) public FrameLayout                detailFrame;

    //整个主布局
    @ViewInject(R.id.ll_product_detial_base_info_layout) public LinearLayout                baseInfoLayout;


    /**
     * Kept across onCreateView calls, so the layout is inflated and injected at most once per
     * fragment instance.
     */
    private View rootView;

    /**
     * Replaced with the bound product's image list on every bind, even when that list is null or
     * empty.
     */
    public List<ProductsImg>    images;
    /**
     * Holds the items of the product being shown. It is cleared and refilled on each load, and
     * this same list object is handed to the listener, so the listener sees later changes to it.
     */
    public List<ProductDetail> products = new ArrayList<ProductDetail>();

    BrandSelectPopup  brandPopup;

    DataCallback listener;

    /**
     * Shared loader whose pending requests are cancelled at the start of every load.
     */
    ProductApi dataLoader = ProductApi.withActivity(getActivity());

    /**
     * Called after every load (network success, failure or cache hit) and after each accepted
     * quantity change; hasData is true exactly when the products list is non-empty.
     */
    public interface DataCallback{
        void onDataChanged(boolean hasData, int quantity, List<ProductDetail> products);
    }

    public void setDataCallback(DataCallback listener) {
        this.listener = listener;
    }



    /**
     * Keyed by product id. It stores the item list from each successful response (err == 0) and
     * has no removal path in this class. products gets a copy of the elements through addAll, so
     * clearing products does not empty a cached entry.
     */
    Map<String,List<ProductDetail>> productCache = new HashMap<>();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and injection happen only on the first call. The main layout starts hidden
        // until setEmptyState reveals it once data is bound.
        if(null == rootView){
            rootView = View.inflate(getActivity(), R.layout.fragment_product_detial_base_info, null);
            ViewUtils.inject(this, rootView);
            baseInfoLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * The buy count reported to the listener. It starts at 1, and the click handlers re-read it
     * from countText rather than trusting this field.
     */
    private int quantity = 1;

    /**
     * Set only when a network fetch starts; a cache hit leaves it at the previous id.
     */
    private String currentProductId = "0";

    public void selectProduct(String productId) {
        // A null or empty id is ignored entirely, so nothing is cleared or reloaded.
        if (!TextUtils.isEmpty(productId)){
            loadProductDetail(productId);
        }
    }

    private void loadProductDetail(final String productId) {
        // Cancelling and clearing come before either branch, so the addAll below never appends to
        // the previous product's items.
        dataLoader.cancelRequests();
        products.clear();
        List<ProductDetail> cache = productCache.get(productId) ;
        if (cache == null) {
            showLoading();
            currentProductId = productId;
            dataLoader.getProductDetail(productId, new ResultCallback() {
                @Override
                public void onSuccess(String results) {
                    LogUtil.d("onSuccess" + results);
                    boolean hasData = true;
                    Result_ProductDetail data = JsonUtil.fromJson(results, Result_ProductDetail.class);
                    // Only a parsed response with err 0 is added, cached and bound. Otherwise
                    // products stays empty from the clear above, and the layout is hidden with a
                    // failure toast.
                    if (data != null && data.err == 0) {
                        products.addAll(data.item);
                        productCache.put(productId, data.item);
                        bindProductDetail();
                    }
                    // Recomputed from the list itself, so a successful response whose item list is
                    // empty still counts as no data.
                    hasData = !(products == null || products.isEmpty());
                    if (listener != null) {
                        listener.onDataChanged(hasData, quantity, products);
                    }
                    setEmptyState(!hasData);
                    hideLoading();
                }

                @Override
                public void onFailure(String t) {
                    // Reports whatever products holds. It was cleared before the request, so this
                    // normally shows the failure toast and hides the layout.
                    boolean hasData = !(products == null || products.isEmpty());
                    if (listener != null) {
                        listener.onDataChanged(hasData, quantity, products);
                    }
                    setEmptyState(!hasData);
                    hideLoading();
                }
            });
        } else {
            // A cache hit rebinds from memory with no loading indicator, then reports to the
            // listener and updates the main layout's visibility.
            products.addAll(cache);
            bindProductDetail();
            boolean hasData = !products.isEmpty();
            if (listener != null) {
                listener.onDataChanged(hasData, quantity, products);
            }
            setEmptyState(!hasData);
        }
    }

    /**
     * Binds every section from products.get(0) only. An empty list returns early and leaves the
     * views showing whatever they held before. Each call installs fresh click listeners that
     * capture this product, replacing the earlier ones.
     */
    public void bindProductDetail() {
        if (products==null || products.isEmpty()) {
            return;
        }

        final ProductDetail product = products.get(0);
        /*************与品牌分销相关***************/
        //品牌选择布局
        final RelativeLayout  selecLayout = (RelativeLayout) rootView.findViewById(R.id.rl_select_brand_distribution);
        //右侧箭头
        final ImageView  moreImage = (ImageView) rootView.findViewById(R.id.iv_arrow_right);
        // The brand row is clickable and shows its arrow only when the product offers alternative
        // brands.
        if(product.optionalbrandlist==null||product.optionalbrandlist.isEmpty()){
            //如果品牌清单为空则屏蔽点击事件
            selecLayout.setOnClickListener(null);
            //不显示箭头
            moreImage.setVisibility(View.INVISIBLE);
        }else{
            //显示箭头
            moreImage.setVisibility(View.VISIBLE);
            //监听
            selecLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("弹出品牌选框");
                    //品牌清单获取
                    List optionalbrandlist = product.optionalbrandlist;
                    // At bind time the list was non-empty, so this check only decides what to log;
                    // the popup is built either way.
                    if(optionalbrandlist!=null&&!optionalbrandlist.isEmpty()) {
                        LogUtil.d("optionalbrandlist.size()" + optionalbrandlist.size());
                    }else{
                        LogUtil.warn("optionalbrandlist==null||optionalbrandlist.isEmpty()");
                    }
                    brandPopup = new BrandSelectPopup(hostActivity,optionalbrandlist,product.productbrandname);
                    brandPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
            });

        }
        //显示已选品牌
        showSelectedBrand(rootView,products);
        /*************与品牌分销相关***************/



        /*************价格显示区域***************/
        if (1 == product.isseckill) {
            seckillLayout.setVisibility(View.VISIBLE);//显示秒杀布局
            vipPriceLayout.setVisibility(View.VISIBLE);
            commonPriceLayout.setVisibility(View.GONE);
            //倒计时进行显示
            seckillTimer.setTimeRemaining(seckillTimer.computeMillisDiff(ParamUtil.toLong(product.lasttime),-1L));
            seckillTimer.start();
            shopNumText.setText("已抢" + product.buycount + "件/" + "剩余" + product.surpluscount + "件");
            //进度条显示
            int current = ParamUtil.toInt(product.buycount);
            int max = ParamUtil.toInt(product.buycount) + ParamUtil.toInt(product.surpluscount);
            seckillProgress.setMax(max);
            seckillProgress.setProgress(current);
            vipSeckillPriceText.setText("￥" + product.bmprice);
            vipPriceText.setText("￥" + product.mkprice);
            // The strike-through flag is added to the paint's existing flags.
            vipPriceText.getPaint().setFlags(vipPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            seckillLayout.setVisibility(View.GONE);//隐藏秒杀布局
            vipPriceLayout.setVisibility(View.GONE);
            commonPriceLayout.setVisibility(View.VISIBLE);
            //普通商品价格显示
            moneyText.setText("￥" + product.bmprice);//商品售价
            marketPriceText.setText("￥" + product.mkprice);//商品原价
            marketPriceText.getPaint().setFlags(marketPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //加删除线
        }
        /*************价格显示区域***************/

        /*************基础信息设置***************/
        titleText.setText(product.standardname);
        // Shows productid, while the comment screen below is given product.id.
        shopIdText.setText(product.productid);
        supplierText.setText(product.supplierName);
        brandText.setText(product.productbrandname);
        //技术参数
        technologyText.setText(product.techparam);
        //显示备注
        if(TextUtils.isEmpty(product.remark)){
            remarkLayout.setVisibility(View.GONE);
        }else{
            remarkLayout.setVisibility(View.VISIBLE);
            noteText.setText(product.remark);
        }
        //隐藏点击查看
        noteLookText.setVisibility(View.GONE);
        //如果技术参数获取到了就显示查看
        if(TextUtils.isEmpty(technologyText.getText().toString().trim())){
            lookText.setVisibility(View.GONE);
        }else{
            lookText.setVisibility(View.VISIBLE);
        }

        lookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(hostActivity,"技术参数查看全部");
            }
        });

        noteLookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(hostActivity,"备注查看全部");
            }
        });
        /*************基础信息设置***************/

        /*************购买数目相关***************/
        //减少购买数目
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The displayed count is the source of truth. At 1 the count stays unchanged, a
                // toast is shown and the listener is not called.
                quantity = ParamUtil.toInt(countText.getText().toString().trim());
                if(quantity>1) {
                    quantity = quantity - 1;
                    countText.setText(quantity + "");
                    if (listener != null) {
                        boolean hasData = !(products == null || products.isEmpty());
                        listener.onDataChanged(hasData, quantity, products);
                    }
                }else{
                    ToastUtil.show(hostActivity,"数量不能小于1");
                }
            }
        });
        //增加购买数目
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity = ParamUtil.toInt(countText.getText().toString().trim());
                // For example, on a flash sale with surpluscount "5" and the view showing 5,
                // quantity becomes 6 and is pulled back to 5. The toast is shown, but countText is
                // not rewritten and the listener is not called. Regular products have no upper
                // limit here.
                quantity = quantity + 1;
                //如果是秒杀、且数量超过剩余数目则恢复为剩余数目
                if(1==product.isseckill&&quantity>ParamUtil.toInt(product.surpluscount)) {
                    quantity = ParamUtil.toInt(product.surpluscount);
                    ToastUtil.show(hostActivity,"数量已超过库存");
                }else {
                    if (listener != null) {
                        boolean hasData = !(products == null || products.isEmpty());
                        listener.onDataChanged(hasData, quantity, products);
                    }
                    countText.setText(quantity + "");
                }
            }
        });

        /*************购买数目相关***************/


        /*************评论控件显示和点击***************/
        //点击商品评论查看
        allCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen receives the product id, the current count and isfit as
                // "isinstall".
                quantity = Integer.parseInt(countText.getText().toString().trim());
                //跳转到评论列表页面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(hostActivity, ProductEvaluationActivity.class);
                bundle.putString("id", product.id);
                bundle.putInt("num", quantity);
                bundle.putInt("isinstall", ParamUtil.toInt(product.isfit));
                intent.putExtras(bundle);
                hostActivity.startActivity(intent);
            }
        });

        /*************选框的显示问题***************/

        int    iscash = product.iscash;
        int    isfit   = product.isfit;
        int isreturn = product.isreturn;

        if (1 == iscash) {
            selectOneCheck.setVisibility(View.VISIBLE);
        } else {
            selectOneCheck.setVisibility(View.GONE);
        }
        if (1 == isfit) {
            installLayout.setVisibility(View.VISIBLE);
            lookInstallShopText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看地图
                    LogUtil.d("查看地图");
                    // Opens the install-shop map with shop id "0".
                    openInstallMap("0");//点安装店
                }
            });
            LogUtil.d("安装费..");
            installFeeText.setText("￥" + product.installfee);
            //显示安装费用
        } else {
            installLayout.setVisibility(View.GONE);

        }
        if (1 == isreturn) {
            selectTwoCheck.setVisibility(View.VISIBLE);
        } else {
            selectTwoCheck.setVisibility(View.GONE);
        }
        if (5 == product.fittype) {
        }

        images = product.imglist;
        ProductDetailComment comment = product.comment;

        // Reads the avatar, title and user name from the product's single embedded comment.
        NetRequestHelper.newInstance().displayImage(userIcon,comment.userlogourl);//用户头像
        commentContentText.setText(comment.commenttitle);//评论内容
        userNameText.setText(comment.usermame);//用户名称
        evaluationText.setText("("+product.commentcount+")");//商品评论数目
        //商品评论标签
        List<CommentTag> commenttaglist = comment.commenttaglist;
        // All three tag views are made visible, the first three tags fill them in order, and any
        // further tags are ignored. The switch then hides the unused views, so two tags fill
        // tagText1 and tagText2 and hide tagText3.
        if(commenttaglist!=null&&commenttaglist.size()>0) {
            tagText1.setVisibility(View.VISIBLE);
            tagText2.setVisibility(View.VISIBLE);
            tagText3.setVisibility(View.VISIBLE);
            for (int i = 0; i < commenttaglist.size(); i++) {
                if (i == 0) {
                    //将第一个标签给tag1
                    tagText1.setText(commenttaglist.get(i).conmenttag);
                } else if (i == 1) {
                    tagText2.setText(commenttaglist.get(i).conmenttag);
                } else if (i == 2) {
                    tagText3.setText(commenttaglist.get(i).conmenttag);
                }
            }
            //标签不同长度显示隐藏
            switch (commenttaglist.size()) {
                case 0:
                    tagText1.setVisibility(View.GONE);
                    tagText2.setVisibility(View.GONE);
                    tagText3.setVisibility(View.GONE);
                    break;
                case 1:
                    tagText2.setVisibility(View.GONE);
                    tagText3.setVisibility(View.GONE);
                    break;
                case 2:
                    tagText3.setVisibility(View.GONE);
                    break;
                default:
            }
        } else {
            tagText1.setVisibility(View.GONE);
            tagText2.setVisibility(View.GONE);
            tagText3.setVisibility(View.GONE);
        }
        /*************评论控件显示和点击***************/

        /*************图片页面初始化***************/
        //图片
        if (images != null && images.size() != 0) {
            ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(hostActivity, images);
            galleryPager.setAdapter(adapter);
            pageIndicator.setViewPager(galleryPager);
            pageIndicator.setSnap(true);
            pageIndicator.setCurrentItem(0);
        }
        /*************图片页面初始化***************/
    }

    /**
     * 显示第一个商品的品牌名称
     */
    private void showSelectedBrand(View rootView, List<ProductDetail> products){
        if(products!=null&&!products.isEmpty()) {
            ProductDetail productDetail = products.get(0);
            if(productDetail!=null) {
                TextView tagBrand = (TextView) rootView.findViewById(R.id.tv_selected_brand);
                tagBrand.setText(productDetail.productbrandname);
            }
        }
    }
    /**
     * 打开附近安装店地图
     *
     * @param i 安装店id
     */
    private void openInstallMap(String i) {
        // The progress dialog is shown and dismissed within this same call, around building the
        // intent and starting the map screen.
        DeviceUtil.showProgress(hostActivity, "", "正在获取附近安装店信息...", false, true);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(hostActivity, LookMapActivity.class);
        intent.putExtra("isfromproduct", true);//是否从产品传过来
        intent.putExtra("isdirect", 0);
        // The ids are the location kept as strings in AppInitHelper. A missing or empty value becomes 0.
        String city = AppInitHelper.getInstance().getString("location_current_city_id");
        int cityid = 0;
        if (!TextUtils.isEmpty(city)) {
            // Ids are parsed only when non-empty, so a missing province or city is sent as 0.
            cityid = Integer.parseInt(city);
        }
        String province = AppInitHelper.getInstance().getString("location_province_id");
        int provinceid = 0;
        if (!TextUtils.isEmpty(province)) {
            provinceid = Integer.parseInt(province);
        }
        intent.putExtra("provinceid", provinceid);
        intent.putExtra("cityid", cityid);
        intent.putExtra("orderby", 1);//排序方式
        intent.putExtra("installshopid", i);
        intent.putExtras(bundle);
        hostActivity.startActivity(intent);
        DeviceUtil.dismissProgress();
    }
    /**
     * 根据数据是否为空切换主布局显示，为空时提示请求失败
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            baseInfoLayout.setVisibility(View.GONE);
            ToastUtil.show(hostActivity, R.string.request_failure);
        } else {
            baseInfoLayout.setVisibility(View.VISIBLE);
        }
    }
}
