/*
 * Supplies the two pages of a vertical product-detail pager. Page 0 is built from the first
 * ProductDetail: prices, seckill countdown, service flags, quantity stepper, comment preview and
 * image gallery. Page 1 is built from the first template item: an HTML WebView plus a property
 * list. Each builder inflates its layout and calls ViewUtils.inject, which fills this adapter's
 * @ViewInject fields from that page. Scroll listeners on each page's BorderScrollView call
 * setIsScroll on the outer VerticalViewPager at their top and bottom edges, and quantity changes
 * go out through OnCountChangeListener.
 */
package com.bm.beimai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.bm.beimai.entity.base.CommonResult2;
import com.bm.beimai.entity.product.model.CommentTag;
import com.bm.beimai.entity.product.model.ProductDetail;
import com.bm.beimai.entity.product.model.ProductDetailComment;
import com.bm.beimai.entity.product.model.ProductsImg;
import com.bm.beimai.entity.product.result.Result_ProductDetail;
import com.bm.beimai.entity.product.result.Result_ProductTemplate;
import com.bm.beimai.popup2.BrandSelectPopup;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.view.BorderScrollView;
import com.bm.beimai.view.CirclePageIndicator;
import com.bm.beimai.view.MyCountTimerView;
import com.bm.beimai.view.MyViewPager;
import com.bm.beimai.view.TouchWebView;
import com.bm.beimai.view.verticalviewpager.VerticalViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.DeviceUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

/**
 * 商品详情
 */
public class ProductDetailPagerAdapter extends PagerAdapter {
    // 自定义的viewpager，父容器
    private VerticalViewPager verticalPager;
    /**
     * Holds the most recently built view per page position; instantiateItem rebuilds pages 0 and 1
     * on every call and stores the result here.
     */
    private Map<Integer, View> viewCache = new HashMap<>();
    private Activity activity;
    /**
     * 计数器
     */
    private int count;
    /**
     * Receives the new quantity after reduce and add clicks; when null, changes only show in
     * countText.
     */
    private OnCountChangeListener countListener;
    /**
     * Fixed user agent string applied to the template WebView in createTemplateView.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16H)" +
            "AppleWebKit/537.36(KHTML,like Gecko)Version/4.0 Chrome/30.0.0.0";
    /**
     * Brand chooser popup, replaced by a new instance on each click of the brand row.
     */
    BrandSelectPopup brandDialog;

    /**
     * The injected fields below are filled by ViewUtils.inject from whichever layout was just
     * inflated, so they are only usable after createProductView or createTemplateView has injected
     * its page.
     */
    @ViewInject(R.id.gallery)
    public MyViewPager galleryPager;
    @ViewInject(R.id.cpi_detil_item_indicator)
    public CirclePageIndicator indicator;
    @ViewInject(R.id.tv_title)
    public TextView titleText;
    @ViewInject(R.id.tv_shopid_tag)
    public TextView shopIdTagText;
    @ViewInject(R.id.tv_shopid)
    public TextView shopIdText;
    @ViewInject(R.id.tv_face)
    public TextView faceText;
    @ViewInject(R.id.tv_brand)
    public TextView brandText;
    @ViewInject(R.id.tv_technology)
    public TextView technologyText;
    @ViewInject(R.id.tv_look)
    public TextView lookText;
    @ViewInject(R.id.tv_note)
    public TextView noteText;
    @ViewInject(R.id.tv_notelook)
    public TextView noteLookText;
    @ViewInject(R.id.ll_detil_item_seckill)
    public LinearLayout seckillLayout;
    @ViewInject(R.id.mctv_seckill_item_counttimer)
    public MyCountTimerView seckillTimer;
    @ViewInject(R.id.tv_shopnum)
    public TextView shopNumText;
    @ViewInject(R.id.centerCommentBar)
    public ProgressBar commentBar;
    @ViewInject(R.id.ll_vip_price)
    public LinearLayout vipPriceLayout;
    @ViewInject(R.id.tv_vip_seckill_price)
    public TextView vipSeckillPriceText;
    @ViewInject(R.id.iv_flash_sale)
    public ImageView flashSaleIcon;
    @ViewInject(R.id.tv_vip_bmprice)
    public TextView vipBmPriceText;
    @ViewInject(R.id.ll_common_price)
    public LinearLayout commonPriceLayout;
    @ViewInject(R.id.tv_money)
    public TextView moneyText;
    @ViewInject(R.id.tv_market)
    public TextView marketText;
    @ViewInject(R.id.tv_market_hint)
    public TextView marketHintText;
    @ViewInject(R.id.ck_selectone)
    public CheckBox selectOneBox;
    @ViewInject(R.id.ck_selecttwo)
    public CheckBox selectTwoBox;
    @ViewInject(R.id.ck_selectthree)
    public CheckBox selectThreeBox;
    @ViewInject(R.id.ll_detil_item_isinstall)
    public LinearLayout installLayout;
    @ViewInject(R.id.tv_detil_item_installfee)
    public TextView installFeeText;
    @ViewInject(R.id.tv_detil_item_look_installshop)
    public TextView lookInstallShopText;
    @ViewInject(R.id.btnReduce)
    public ImageView reduceButton;
    @ViewInject(R.id.tv_count)
    public TextView countText;
    @ViewInject(R.id.btnAdd)
    public ImageView addButton;
    @ViewInject(R.id.ch_insal)
    public CheckBox insalBox;
    @ViewInject(R.id.tv_evaluation)
    public TextView evaluationText;
    @ViewInject(R.id.ll)
    public LinearLayout rootLayout;
    @ViewInject(R.id.iv_eveicon)
    public ImageView userIconView;
    @ViewInject(R.id.tv_username)
    public TextView userNameText;
    @ViewInject(R.id.tv_content)
    public TextView contentText;
    @ViewInject(R.id.ll_tag)
    public LinearLayout tagLayout;
    @ViewInject(R.id.tv1)
    public TextView tag1Text;
    @ViewInject(R.id.tv2)
    public TextView tag2Text;
    @ViewInject(R.id.tv3)
    public TextView tag3Text;
    @ViewInject(R.id.tv_all)
    public TextView allText;
    @ViewInject(R.id.ll_scrollbottom)
    public LinearLayout scrollBottomLayout;
    @ViewInject(R.id.tv_scroll)
    public TextView scrollText;

    /**
     * Template-page views, injected when createTemplateView inflates detial_lv_content.
     */
    @ViewInject(R.id.fl_product_detil)
    public FrameLayout productDetailFrame;
    @ViewInject(R.id.ll_detial_lv_content_baseinfo)
    public LinearLayout baseInfoLayout;
    @ViewInject(R.id.webView)
    public TouchWebView webView;
    @ViewInject(R.id.pb)
    public ProgressBar progressBar;
    /**
     * Product data; getCount needs both this and its item list to be non-null.
     */
    Result_ProductDetail productDetail;
    Result_ProductTemplate templateResult;
    /**
     * Image list of the first product, set by createProductView and handed to the gallery pager.
     */
    public List<ProductsImg> imageList;

    /**
     * Callback for the purchase quantity shown in countText.
     */
    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    /**
     * Only stores the data and the parent pager; no views are built until the pager calls
     * instantiateItem.
     */
    public ProductDetailPagerAdapter(Activity activity, Result_ProductDetail productDetail, Result_ProductTemplate templateResult, VerticalViewPager verticalViewPager) {
        this.activity = activity;
        this.productDetail = productDetail;
        this.templateResult = templateResult;
        this.verticalPager = verticalViewPager;
    }

    @Override
    public int getCount() {

        // Two pages only when both results and their item lists are non-null, otherwise zero; a
        // null templateResult.item gives 0 even when product data is present.
        return productDetail != null && productDetail.item != null && templateResult != null&& templateResult.item !=null?2:0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewCache.get(position);

        // Pages are built fresh on every call, so for positions 0 and 1 the value fetched from
        // viewCache is replaced.
        switch (position) {
            case 0:
                view = createProductView();// 商品视图
                break;
            case 1:
                view = createTemplateView();// viewpager的第二个视图就是显示模板的
                break;
        }
        viewCache.put(position, view);
        // A builder returns null when its item list is empty; a blank View is added instead so the
        // pager still gets a real page object.
        if (view == null) {
            view = new View(activity);
        }
        // The added view is also returned as the key object, which isViewFromObject compares by
        // identity and destroyItem removes.
        container.addView(view);
        return view;
    }

    /**
     * 模板页面
     */
    private View createTemplateView() {
        // Null here means there is no template item; instantiateItem substitutes a blank view.
        View view = null;
        if(templateResult==null||templateResult.item==null||templateResult.item.isEmpty()){
            return view;
        }
        view = View.inflate(activity, R.layout.detial_lv_content, null);
        // Binds webView, progressBar and baseInfoLayout to this page; all are used below, so
        // inject must come first.
        ViewUtils.inject(this, view);

        ((BorderScrollView) view.findViewById(R.id.bsv_detial)).setOnScrollListener(new BorderScrollView.OnScrollListener() {
            // On this page hitting the top calls setIsScroll(true) and hitting the bottom calls
            // setIsScroll(false); the product page does the opposite.
            @Override
            public void onTop() {
                LogUtil.d("onTop start");
                if (verticalPager != null) {
                    verticalPager.setIsScroll(true);
                }
            }

            @Override
            public void onBottom() {
                LogUtil.d("onBottom start");
                if (verticalPager != null) {
                    verticalPager.setIsScroll(false);
                }
            }
        });
        // Whenever the outer pager's scroll state returns to 0 (ViewPager.SCROLL_STATE_IDLE),
        // setIsScroll(false) is applied again, whichever page is showing.
        verticalPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 0:
                        LogUtil.d("state=" + state);
                        if (verticalPager != null) {
                            verticalPager.setIsScroll(false);
                        } else {
                            LogUtil.warn("mVerticalViewPager=null");
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // The zoom and wide-viewport settings let the HTML follow its viewport; load-with-overview
        // starts it zoomed out to the screen width.
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUserAgentString(USER_AGENT);
        // 根据屏幕密度设置默认缩放
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);

        // Maps densityDpi to a default zoom: 240, DENSITY_XHIGH and DENSITY_TV pick FAR, 160 picks
        // MEDIUM and 120 picks CLOSE. Any other density, such as 480, keeps the WebView default.
        int mDensity = display.densityDpi;
        if (mDensity == 240) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // One chrome client drives progressBar, and the WebViewClient below also uses it through
        // loadUrlInView to keep clicked links inside this WebView.
        final ProgressWebChromeClient chromeClient = new ProgressWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the result of loadUrlInView (true), so the link is treated as handled
                // after it loads in this WebView.
                return chromeClient.loadUrlInView(view, url);
            }
        });
        // Only the first template item is shown; its HTML string is loaded directly, with no base
        // URL.
        String content = templateResult.item.get(0).template;
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        // baseInfoLayout was injected above, so the property rows land in this page's layout.
        fillPropertyList(baseInfoLayout, templateResult.item.get(0).propertieslist);
        return view;

    }

    /**
     * 填充属性列表
     */
    private void fillPropertyList(LinearLayout baseInfoLayout, List<CommonResult2> list) {
        // A null container or list leaves the layout untouched; otherwise old rows are removed
        // first so repeated fills don't stack.
        if (baseInfoLayout == null || list == null) {
            return;
        }
        baseInfoLayout.removeAllViews();
        for (CommonResult2 data : list) {
            // Null entries are skipped without adding a row.
            if (data == null)
                continue;
            View view = View.inflate(activity, R.layout.detial_item, null);
            TextView titleText = (TextView) view.findViewById(R.id.tv_title);
            TextView contentText = (TextView) view.findViewById(R.id.tv_content);

            // An empty name gives a blank title instead of a lone colon: name "Size" shows
            // "Size:", while "" shows nothing.
            if (TextUtils.isEmpty(data.name)) {
                titleText.setText("");
            } else {
                titleText.setText(data.name + ":");
            }

            // String concatenation turns any value type into text; a null reference appears as
            // "null".
            contentText.setText(data.value + "");
            baseInfoLayout.addView(view);
        }

    }

    /**
     * 商品页面
     */
    private View createProductView() {

        // Builds page 0 from the first ProductDetail only and returns null when the detail list is
        // missing or empty.
        View view = null;
        List<ProductDetail> dataList = null;
        if (productDetail != null) {
            dataList = productDetail.item;
        }
        if (dataList == null || dataList.isEmpty())
            return view;
        view = View.inflate(activity, R.layout.detil_item, null);
        // Must run before any injected field is touched below, since it binds them to this page's
        // views.
        ViewUtils.inject(this, view);

        // 选择品牌切换
        final List<ProductDetail> details = dataList;
        ((RelativeLayout) view.findViewById(R.id.rl_select_brand_distribution)).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // 弹出品牌选择框
                LogUtil.d("弹出品牌选框");
                // The popup is created even when optionalbrandlist is null or empty; the log lines
                // only record which case occurred.
                List optionalbrandlist = details.get(0).optionalbrandlist;
                if (optionalbrandlist == null || optionalbrandlist.isEmpty()) {
                    LogUtil.warn("optionalbrandlist==null||optionalbrandlist.isEmpty()");
                } else {
                    LogUtil.d("optionalbrandlist.size()" + optionalbrandlist.size());
                }
                // A new popup is created on each click, given the brand list and the current
                // productbrandname.
                brandDialog = new BrandSelectPopup(activity, optionalbrandlist, details.get(0).productbrandname);
                brandDialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        setBrandName(view, dataList);

        final BorderScrollView sv = (BorderScrollView) view.findViewById(R.id.bsv_detil_item_all);
        // The reverse of the template page: the top edge calls setIsScroll(false) and the bottom
        // edge calls setIsScroll(true).
        sv.setOnScrollListener(new BorderScrollView.OnScrollListener() {
            @Override
            public void onTop() {
                LogUtil.d("onTop start");
                if (verticalPager != null) {
                    verticalPager.setIsScroll(false);
                }
            }

            @Override
            public void onBottom() {
                LogUtil.d("onBottom start");
                if (verticalPager != null) {
                    verticalPager.setIsScroll(true);
                }
            }
        });
        // Everything below reads this first item; any later items in the list are not shown.
        final ProductDetail info = dataList.get(0);
        // isseckill equal to 1 shows the seckill block and VIP prices and hides the common prices;
        // any other value does the reverse.
        if (1 == info.isseckill) {// 秒杀
            seckillLayout.setVisibility(View.VISIBLE);
            vipPriceLayout.setVisibility(View.VISIBLE);
            commonPriceLayout.setVisibility(View.GONE);
            // 设置时间
            seckillTimer.setTimeRemaining(seckillTimer.computeMillisDiff(ParamUtil.toLong(info.lasttime), -1L));
            // Starts the countdown after setTimeRemaining has received the millisecond difference
            // computed from lasttime.
            seckillTimer.start();

            // 设置进度条数据
            shopNumText.setText("已抢" + info.buycount + "件/剩余" + info.surpluscount + "件");
            // The bar shows sold against total stock: buycount 30 and surpluscount 70 give max 100
            // and progress 30.
            int progress = info.buycount;
            int max = info.buycount + info.surpluscount;
            commentBar.setMax(max);
            commentBar.setProgress(progress);

            // In seckill mode bmprice is the main price and mkprice is shown struck through.
            vipSeckillPriceText.setText("￥" + info.bmprice);
            vipBmPriceText.setText("￥" + info.mkprice);
            // OR-ing STRIKE_THRU_TEXT_FLAG into the existing paint flags adds the strike-through
            // without clearing flags already set.
            vipBmPriceText.getPaint().setFlags(vipBmPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
        } else {
            seckillLayout.setVisibility(View.GONE);
            vipPriceLayout.setVisibility(View.GONE);
            commonPriceLayout.setVisibility(View.VISIBLE);

            moneyText.setText("￥" + info.bmprice);
            // A market price that parses to zero or less hides its label and value with INVISIBLE,
            // which keeps their space. "0" hides them; "59.9" shows "￥59.9" struck through.
            if (ParamUtil.toDouble(info.mkprice) <= 0) {
                marketHintText.setVisibility(View.INVISIBLE);
                marketText.setVisibility(View.INVISIBLE);
            } else {
                marketHintText.setVisibility(View.VISIBLE);
                marketText.setVisibility(View.VISIBLE);
                marketText.setText("￥" + info.mkprice);
                marketText.getPaint().setFlags(marketText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
            }
        }
        titleText.setText(info.standardname);// 标题
        shopIdText.setText(info.productid);// 商品id
        brandText.setText(info.productbrandname);// 品牌名称
        technologyText.setText(info.techparam);// 技术参数
        noteText.setText(info.remark);// 备注信息
        // The remark's view-all link is always hidden; only the technical-parameter link can
        // appear.
        noteLookText.setVisibility(View.GONE);
        // lookText appears only when techparam has visible text; whitespace-only text counts as
        // empty after trim.
        if (TextUtils.isEmpty(technologyText.getText().toString().trim())) {
            lookText.setVisibility(View.GONE);
        } else {
            lookText.setVisibility(View.VISIBLE);
        }
        lookText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.show(activity, "技术参数查看全部");
            }
        });
        noteLookText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.show(activity, "备注查看全部");
            }
        });


        // 减少商品数量
        reduceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // count is re-read from the displayed text on each click, so countText holds the
                // real quantity and the field just mirrors it.
                count = ParamUtil.toInt(countText.getText().toString().trim());
                // The quantity never drops below 1: at 1 a toast appears and nothing else changes.
                if (count > 1) {
                    count--;
                    countText.setText(count + "");
                    if (countListener != null) {
                        countListener.onCountChanged(count);
                    }
                } else {
                    ToastUtil.show(activity, "数量不能小于1");
                }
            }
        });

        // 增加商品数量
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                count = ParamUtil.toInt(countText.getText().toString().trim());
                count++;
                // Only seckill items are capped, at surpluscount. With 5 left, a click at 5
                // computes 6, resets count to 5 and shows a toast, leaving the text and listener
                // untouched. Non-seckill items have no upper limit here.
                if (1 == info.isseckill && count > info.surpluscount) {
                    count = info.surpluscount;
                    ToastUtil.show(activity, "数量已超过库存");
                } else {
                    // Here the listener is notified before the text updates, the reverse of the
                    // reduce handler's order.
                    if (countListener != null) {
                        countListener.onCountChanged(count);
                    }
                    countText.setText(count + "");
                }
            }
        });

        allText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses Integer.parseInt instead of ParamUtil.toInt, so the count text must be a
                // plain integer at this point.
                count = Integer.parseInt(countText.getText().toString().trim());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(activity, ProductEvaluationActivity.class);
                // Sends the first item's id, the current quantity and its isfit flag to
                // ProductEvaluationActivity under the keys id, num and isinstall.
                bundle.putString("id", productDetail.item.get(0).id + "");
                bundle.putInt("num", count);
                bundle.putInt("isinstall", productDetail.item.get(0).isfit);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // iscash 是否包退款
        // isfit 是否包安装
        // isreturn 是否包退货
        // productid 商品id
        final int iscash = dataList.get(0).iscash;
        final int isfit = dataList.get(0).isfit;
        final int isreturn = dataList.get(0).isreturn;
        final String productid = dataList.get(0).productid;

        // Each service flag must equal 1 to show its widget, and any other value hides it: iscash
        // drives selectOneBox, isfit the install block and isreturn selectTwoBox.
        if (1 == iscash) {
            selectOneBox.setVisibility(View.VISIBLE);
        } else {
            selectOneBox.setVisibility(View.GONE);
        }
        if (1 == isfit) {
            installLayout.setVisibility(View.VISIBLE);
            // 查看地图
            lookInstallShopText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.d("查看地图");
                    // Always passes shop id "0" to openInstallShopMap.
                    openInstallShopMap("0");
                }
            });
            LogUtil.d("安装费..");


            // installfee is shown as-is after ￥, so 30 becomes ￥30.
            installFeeText.setText("￥" + dataList.get(0).installfee + "");


        } else {
            installLayout.setVisibility(View.GONE);
        }
        if (1 == isreturn) {
            selectTwoBox.setVisibility(View.VISIBLE);
        } else {
            selectTwoBox.setVisibility(View.GONE);
        }

        final int fittype = dataList.get(0).fittype;
        if (1 == fittype) {

        }

        // 设置商品的图片
        imageList = dataList.get(0).imglist;
        // comment is dereferenced directly below, so the first product must carry a comment
        // object.
        ProductDetailComment comment = dataList.get(0).comment;
        // 商品评论
        NetRequestHelper.newInstance().displayImage(userIconView, comment.userlogourl);// 头像
        contentText.setText(comment.commenttitle);// 内容
        userNameText.setText(comment.usermame);// 用户名字
        evaluationText.setText("(" + dataList.get(0).commentcount + ")");// 共多少用户评论
        List<CommentTag> commentTagList = comment.commenttaglist;
        // Up to three tags fill tag1Text, tag2Text and tag3Text in order; any further tags are
        // ignored.
        if (commentTagList != null && commentTagList.size() > 0) {
            for (int i = 0; i < commentTagList.size(); i++) {
                if (i == 0) {
                    tag1Text.setText(commentTagList.get(i).conmenttag);
                } else if (i == 1) {
                    tag2Text.setText(commentTagList.get(i).conmenttag);
                } else if (i == 2) {
                    tag3Text.setText(commentTagList.get(i).conmenttag);
                }
            }
            // Hides the slots past the list size, so two tags hide only tag3Text and three or more
            // hide none. A null or empty list skips this block, leaving all slots as the layout
            // defines them.
            int size = commentTagList.size();
            switch (size) {
                case 0:
                    tag1Text.setVisibility(View.GONE);
                    tag2Text.setVisibility(View.GONE);
                    tag3Text.setVisibility(View.GONE);
                    break;
                case 1:
                    tag2Text.setVisibility(View.GONE);
                    tag3Text.setVisibility(View.GONE);

                    break;
                case 2:
                    tag3Text.setVisibility(View.GONE);

                    break;

                default:
                    break;
            }
        }
        // The gallery and its indicator are set up only when images exist; otherwise galleryPager
        // gets no adapter here.
        if (imageList != null && imageList.size() != 0) {
            ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(activity, imageList);
            galleryPager.setAdapter(adapter);
            indicator.setViewPager(galleryPager);
            indicator.setSnap(true);
            indicator.setCurrentItem(0);
        }


        return view;
    }

    /**
     * Writes the first item's brand name into tv_selected_brand, and returns without change for a
     * null list, an empty list or a null first item.
     */
    private void setBrandName(View view, List<ProductDetail> dataList) {
        if (dataList == null || dataList.isEmpty() || dataList.get(0) == null)
            return;
        ((TextView) view.findViewById(R.id.tv_selected_brand)).setText(dataList.get(0).productbrandname);
    }

    /**
     * Removes exactly the view that instantiateItem added, since that view was returned as the key
     * object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 查看安装店地图
    private void openInstallShopMap(String shopId) {

        // The progress dialog is dismissed as soon as startActivity returns, which doesn't wait
        // for the map screen to open.
        DeviceUtil.showProgress(activity, "", "正在获取附近安装店信息...", false, true);
        // Both ids are read from prefs as strings; a missing or empty value gives 0, and
        // Integer.parseInt throws on non-numeric text.
        String cityid = PrefsUtils.getString(activity, "cityid", null);
        int provinceid = 0;
        if (!TextUtils.isEmpty(cityid)) {
            provinceid = Integer.parseInt(cityid);
        }
        String proviceid = PrefsUtils.getString(activity, "proviceid", null);
        int cityiid = 0;
        if (!TextUtils.isEmpty(proviceid)) {
            cityiid = Integer.parseInt(proviceid);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(activity, LookMapActivity.class);
        // Extras for LookMapActivity: isfromproduct true, isdirect 0 and orderby 1, plus the
        // province, city and shop ids as strings.
        intent.putExtra("isfromproduct", true);
        intent.putExtra("isdirect", 0);
        intent.putExtra("provinceid", provinceid + "");
        intent.putExtra("cityid", cityiid + "");
        intent.putExtra("orderby", 1);
        intent.putExtra("installshopid", shopId + "");// 商品安装店id
        intent.putExtras(bundle);
        activity. startActivity(intent);

        DeviceUtil.dismissProgress();
    }


    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.countListener = listener;
    }
    /**
     * Copies page-load progress into the injected progressBar and hides it at 100; nothing in this
     * client makes the bar visible again.
     */
    private class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100)
                progressBar.setVisibility(View.GONE);

            super.onProgressChanged(view, newProgress);
        }

        /**
         * 在当前WebView中加载链接
         */
        public boolean loadUrlInView(WebView view, String url) {

            // Loads the link in the same WebView and returns true, so shouldOverrideUrlLoading
            // tells the WebView the navigation is already handled.
            view.loadUrl(url);
            return true;
        }
    }
}
