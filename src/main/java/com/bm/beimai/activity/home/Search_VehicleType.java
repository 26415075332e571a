/*
 * Runs a product search screen for one keyword and switches between two search modes. onCreate
 * places the layout inside a filter drawer and asks /Product/IsBindCar whether the keyword is tied
 * to a car. If it is, products come from /Product/SearchCommonProduct using the current car's ids.
 * If not, products come from /Product/SearchProduct using the sort, paging and filter fields of a
 * Request_SearchProduct_Model. Both responses go through handleSearchResult, which appends to
 * productList, advances pageIndex and then refreshes the prompt strip, product list and headers in
 * updateViews. The fields keyword, boundCar, pageIndex, order, unused and requesting are shared by
 * all of these paths, and list listeners exist only after the bind check succeeds.
 */
package com.bm.beimai.activity.home;

import com.bm.beimai.BuildInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase.OnRefreshListener;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.util.NetworkUtils;
import com.bm.beimai.entity.base.CommonResult;
import com.bm.beimai.entity.base.Result_CommonKeyValueResult;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.model.CommonProductSet;
import com.bm.beimai.entity.product.model.FuzzyPrompt;
import com.bm.beimai.entity.product.model.GetComonProductByBrand;
import com.bm.beimai.entity.product.model.Optionalbrandlist;
import com.bm.beimai.entity.product.model.ProductBrandSet;
import com.bm.beimai.entity.product.model.ProductClass;
import com.bm.beimai.entity.product.model.ProductProperties;
import com.bm.beimai.entity.product.model.SearchProductSet;
import com.bm.beimai.entity.product.result.Result_SearchCommonProduct;
import com.bm.beimai.entity.product.result.Result_SearchProduct;
import com.bm.beimai.fragment.FilterMenuFragment;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.Request_SearchProduct_Model;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.popup.ScorePopupWindow;
import com.bm.beimai.ui.HorizontalListView;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.AppInitHelper;
import com.bm.beimai.util.CarSelector;
import com.bm.beimai.util.LabelLayouter;
import com.bm.beimai.util.LabelLayouter.LabelText;
import com.bm.beimai.util.LabelLayouter.OnLabelClickListener;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.DisplayUtil;
import org.app.common.util.ToastUtil;

public class Search_VehicleType extends BaseFragmentActivity implements OnClickListener {

    @ViewInject(R.id.ll_search_car_sure_top_item)
    public LinearLayout ll_search_car_sure_top_item;
    private Activity activity;
    @ViewInject(R.id.iv_back)
    public ImageView iv_back;
    @ViewInject(R.id.iv_car)
    public ImageView iv_car;
    @ViewInject(R.id.tv_title)
    public TextView tv_title;
    @ViewInject(R.id.rg_search)
    public RadioGroup rg_search;
    /**
     * Overlay drawer on the end edge that hosts FilterMenuFragment; updateCarDisplay switches its
     * swipe mode depending on boundCar.
     */
    private MenuDrawer menuDrawer;
    /**
     * Stays 0 until the first onResume computes the drawer width, so that width is computed only
     * once.
     */
    private int menuSize;
    /**
     * Set from the IsBindCar answer; chooses the endpoint, the response parser and whether rows
     * show the brand picker.
     */
    boolean boundCar;
    NetRequestHelper httpHelper;
    private FilterMenuFragment menuFragment;
    @ViewInject(R.id.tv_search)
    public TextView tv_search;
    @ViewInject(R.id.tv_recommend)
    public RadioButton tv_recommend;
    @ViewInject(R.id.tv_sales)
    public RadioButton tv_sales;
    @ViewInject(R.id.tv_price)
    public RadioButton tv_price;
    @ViewInject(R.id.iv_yescar_price)
    public ImageView iv_yescar_price;
    @ViewInject(R.id.tv_search_screening)
    public RadioButton tv_screening;
    @ViewInject(R.id.pl_content)
    public PullToRefreshListView pl_carlist;
    @ViewInject(R.id.iv_top)
    public ImageView iv_back_top;
    /**
     * Accumulates every loaded page; handleSearchResult clears it only when a response arrives
     * while pageIndex is 1.
     */
    public List<CommonProduct> productList = new ArrayList<CommonProduct>();
    /**
     * Prompt terms for the horizontal strip, replaced by each response; in unbound mode it can
     * become null, which PromptListAdapter.getCount treats as empty.
     */
    public List<FuzzyPrompt> fuzzyprompt = new ArrayList<FuzzyPrompt>();
    /**
     * Filter properties, filled only from the first unbound response after firstLoad is set, and
     * returned live by getFilterProperties.
     */
    public List<ProductProperties> productproperties = new ArrayList<ProductProperties>();
    public ProductBrandSet productBrandSet;
    public List<ProductClass> productclasslist;
    @ViewInject(R.id.tv_base_title_search)
    public TextView tv_search_text;
    @ViewInject(R.id.empty_text)
    public TextView empty_text_xianshi;
    @ViewInject(R.id.tv_search_sure)
    public TextView tv_search_sure_text;
    @ViewInject(R.id.tv_search_content)
    public TextView tv_search_content;
    @ViewInject(R.id.horizon_listview)
    public HorizontalListView horizon_listview;
    @ViewInject(R.id.llContent)
    public LinearLayout llContent;
    @ViewInject(R.id.llNoContent)
    public LinearLayout llNoContent;

    @ViewInject(R.id.layout_loading)
    private LinearLayout layout_loading;
    private View view_loading;
    private ProductListAdapter lvAdapter;

    private ListView lv_carlist;
    private PromptListAdapter zhineng_horizontaladapter;
    private Result_SearchProduct searchResult;
    private String zhineng_title;
    @ViewInject(R.id.add_car)
    public RelativeLayout add_car;
    /**
     * Number of the next page to request; starts at 1 and is reset to 1 for a new sort, keyword,
     * car or pull-down.
     */
    public int pageIndex = 1;
    /**
     * Only decides whether an empty page shows the no-more-data toast.
     */
    boolean loadingMore = false;
    /**
     * While true, the next unbound response also supplies brand, class and property filter data;
     * that response then clears the flag.
     */
    boolean firstLoad = true;
    Handler handler = new Handler();
    /**
     * Shared by showLoadingIfNeeded and hideLoadingIfNeeded so that overlapping requests keep a
     * single loading view.
     */
    boolean requesting = false;
    /**
     * Set when no car model exists; consumed once after the next bound-car response.
     */
    boolean needCarRemind = false;
    private boolean isHaveSuccess = false;
    private String keyword;
    private int seckillStatus = 0;
    /**
     * Sent as iorderbyfield: 1 for recommend, 2 for sales, 3 for price.
     */
    private String order = "1";
    /**
     * Sent as iorderbysort; for price sorting it holds the popup choice "1" or "2", otherwise "1".
     */
    private String unused = "1";
    private String pagesize = "5";
    /**
     * The car ids stay "0" until loadBoundCarProducts finds a car model, and they are parsed to
     * ints when sent.
     */
    private String caryearid = "0";
    private String factoryid = "0";
    private String carmodelid = "0";
    private String uuid;
    private BitmapUtils bitmapUtils;
    private DesUtil desUtil;
    private UserCarModel carModel;
    /**
     * Created on the first unbound search and reused; sendSearchRequest overwrites only keyword,
     * order, direction, page index and page size, so any other fields on a model passed in are
     * kept.
     */
    private Request_SearchProduct_Model searchRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timestamp makes each key unique, so several instances can coexist; finish later
        // closes everything registered under this prefix.
        ActivityManager.getInstance().putActivity("SearchActivity" + System.currentTimeMillis(), this);
        activity = this;
        httpHelper = NetRequestHelper.newInstance();
        keyword = getIntent().getStringExtra("keyword");

        // Must run before anything below, because it injects iv_back, tv_search_text and the other
        // views that checkCarBinding's callbacks use.
        initMenuDrawer();

        checkCarBinding(keyword);

        bitmapUtils = new BitmapUtils(this);
        uuid = PrefsUtils.getString(this, "uuid", null);
        iv_back.setOnClickListener(this);
        if (!TextUtils.isEmpty(keyword))
            tv_search_text.setText(keyword);
    }

    /**
     * Cancels whatever the shared helper is running, then posts the keyword. On success it parses
     * the answer and then calls bindListeners even if parsing failed. On failure it only reports
     * the error, so list listeners are never bound.
     */
    private void checkCarBinding(final String keyword) {
        showLoadingIfNeeded();

        RequestParams params = new RequestParams();
        params.put("keyword", "" + ParamUtil.toParam((Object) keyword));
        String json = params.toString();
        httpHelper.cancelRequest();
        httpHelper.postData(BuildInfo.API_BASE_URL + "/Product/IsBindCar", json,
                new NetRequestHelper.RequestCallback() {

            @Override
            public void onFailure(HttpException error, String msg) {
                onRequestFailed();
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.d(keyword + ",获取是否绑定车型成功:" + arg0);
                parseBindResult(arg0);
                bindListeners();
            }

            // The answer counts as bound only when the first item's value is exactly "1". A
            // missing or empty item list shows the failure toast and starts no product load.
            private void parseBindResult(String json2) {
                Result_CommonKeyValueResult rs = JsonUtil.fromJson(json2, Result_CommonKeyValueResult.class);
                if (rs != null && rs.item != null && !rs.item.isEmpty()) {
                    boundCar = "1".equals(rs.item.get(0).value);
                    updateCarDisplay();
                } else {
                    ToastUtil.show(activity, R.string.request_failure);
                }
            }
        });
    }

    /**
     * Bound: hides the sort bar, disables drawer swiping, lets CarSelector fill the car icon and
     * title, then loads from page 1 with car ids. Unbound: enables edge swipe for filters and runs
     * the keyword search; on the first call searchRequest is null, so a new model is created.
     */
    private void updateCarDisplay() {
        if (boundCar) {
            rg_search.setVisibility(View.GONE);
            menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
            CarSelector.getInstance().checkCar(activity, carModel, false, false, null, iv_car, tv_title);
            loadBoundCarProducts();
        } else {
            menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
            reloadProducts();
            add_car.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is inflated into the drawer's content instead of via setContentView. The filter
     * fragment goes into menu_container, and the top bar, sort group and add-car button stay
     * hidden until updateViews shows them after the first result.
     */
    private void initMenuDrawer() {
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.END);
        menuDrawer.setMenuView(R.layout.menudrawer);
        View v = View.inflate(this, R.layout.search_vehicletyle, null);
        // Injects against the inflated view v because it is not yet the activity's content view.
        ViewUtils.inject(Search_VehicleType.this, v);
        menuDrawer.setContentView(v);
        menuDrawer.setDropShadowEnabled(false);
        menuFragment = new FilterMenuFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.menu_container, menuFragment).commit();
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        add_car.setVisibility(View.GONE);
        ll_search_car_sure_top_item.setVisibility(View.GONE);
        rg_search.setVisibility(View.GONE);
    }

    /**
     * Creates both adapters on the first call and only notifies them afterwards. It chooses
     * between the empty pane and the content pane, shows add_car in bound mode and the sort group
     * otherwise, ends both pull states and hides the inline loading layout.
     */
    private void updateViews() {
        if (zhineng_horizontaladapter == null) {
            zhineng_horizontaladapter = new PromptListAdapter(this);
            horizon_listview.setAdapter(zhineng_horizontaladapter);
        } else {
            zhineng_horizontaladapter.notifyDataSetChanged();
        }

        if (lvAdapter == null) {
            lvAdapter = new ProductListAdapter();
            lv_carlist.setAdapter(lvAdapter);
            // Registered only once, together with the first adapter, so repeated results do not
            // stack listeners.
            lv_carlist.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    LogUtil.info("top" + scrollState);
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Only bound rows carry brand label layouts, so only they are rebound
                            // when scrolling stops.
                            if (boundCar) {
                                lvAdapter.notifyDataSetChanged();
                                LogUtil.d("lvAdapter.notifyDataSetChanged()");
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The back-to-top icon appears as soon as the first visible row is not row 0.
                    if (firstVisibleItem == 0) {
                        iv_back_top.setVisibility(View.GONE);
                    } else {
                        iv_back_top.setVisibility(View.VISIBLE);
                    }

                }
            });
        } else {
            lvAdapter.notifyDataSetChanged();
        }

        if (productList == null || productList.size() == 0) {
            llNoContent.setVisibility(View.VISIBLE);
            // The empty message embeds the current keyword, so after a prompt tap it names the new
            // term.
            empty_text_xianshi.setText("你查找的\"" + keyword + "\"没有找到相关产品，\n换个关键词试试吧~");
        } else {
            llContent.setVisibility(View.VISIBLE);
            llNoContent.setVisibility(View.GONE);
        }
        ll_search_car_sure_top_item.setVisibility(View.VISIBLE);
        if (boundCar) {
            add_car.setVisibility(View.VISIBLE);
        } else {
            rg_search.setVisibility(View.VISIBLE);
        }
        pl_carlist.onPullDownRefreshComplete();
        pl_carlist.onPullUpRefreshComplete();
        layout_loading.setVisibility(View.GONE);
    }

    /**
     * Wires controls only after the bind check, so taps cannot start a search before the mode is
     * known.
     */
    private void bindListeners() {
        tv_recommend.setOnClickListener(this);
        tv_sales.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_screening.setOnClickListener(this);
        add_car.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_search_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("点击跳转搜索");
                Intent intent = new Intent(getApplicationContext(), Search_Car.class);
                startActivity(intent);

            }
        });
        // Replaces the listener set a few lines above on tv_screening, so tapping it toggles the
        // filter drawer instead of reaching onClick.
        tv_screening.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleMenu();

            }
        });
        iv_back_top.setOnClickListener(this);
        // lv_carlist is assigned only here; updateViews and scrollToPosition dereference it, so
        // this must run before any product result is handled.
        lv_carlist = pl_carlist.getRefreshableView();

        pl_carlist.setPullRefreshEnabled(true);
        pl_carlist.setPullLoadEnabled(true);

        pl_carlist.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes handleSearchResult clear the list before adding the fresh results.
                pageIndex = 1;
                reloadProducts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Needs no page change because pageIndex already points past the last page loaded.
                reloadProducts();
                loadingMore = true;
            }
        });

        rg_search.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recommend and sales reset to page 1 and fall through to reloadProducts; price
                // and screening return before reloading.
                switch (checkedId) {
                    case R.id.tv_recommend:
                        order = "1";
                        unused = "1";
                        pageIndex = 1;
                        break;
                    case R.id.tv_sales:
                        order = "2";
                        unused = "1";
                        pageIndex = 1;
                        break;
                    case R.id.tv_price:
                    case R.id.tv_search_screening:
                        // handled by their own click listeners
                        return;
                    default:
                        break;
                }
                reloadProducts();
            }
        });
        // If this changes the checked state, the listener above fires and reloads with order 1,
        // cancelling the request already in flight through the shared helper.
        tv_recommend.setChecked(true);

        lv_carlist.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Both branches open the same detail screen; only isseckill == 1 sets isVIP to
                // true, and the id is passed as a string.
                if (productList.get(position).isseckill == 1) {
                    intent.setClass(getApplicationContext(), ProductDetailActivity.class);
                    intent.putExtra("isVIP", true);
                    intent.putExtra("id", productList.get(position).id + "");
                } else {
                    intent.setClass(getApplicationContext(), ProductDetailActivity.class);
                    intent.putExtra("isVIP", false);
                    intent.putExtra("id", productList.get(position).id + "");

                }
                startActivity(intent);
            }
        });
    }

    /**
     * Acts only on TextView views (RadioButton qualifies) and offers two choices with ids 1 and 2.
     * Picking one sets order "3", the direction to that id and page 1, then reloads and flips the
     * arrow icon. Example: choosing id 2 sends iorderbyfield 3 and iorderbysort 2, and shows the
     * down arrow.
     */
    private void showSortMenu(View v) {
        if ((v instanceof TextView)) {
            final TextView tv = (TextView) v;

            List<String> item = new ArrayList<String>();
            item.add("价格从低到高");
            item.add("价格从高到低");

            List<CommonResult> list = new ArrayList<CommonResult>();

            CommonResult com = new CommonResult();
            com.id = 1;
            com.text = "价格从低到高";
            list.add(com);
            com = new CommonResult();
            com.id = 2;
            com.text = " 价格从高到低";
            list.add(com);

            ScorePopupWindow p = new ScorePopupWindow(activity, list);
            p.setListener(new ScorePopupWindow.ScoreSelectListener() {
                @Override
                public void onScoreSelected(String score, String text) {
                    tv.setText(text);
                    order = "3";
                    pageIndex = 1;
                    unused = score;
                    reloadProducts();
                    switch (score) {
                        case "1":
                            iv_yescar_price.setImageResource(R.drawable.score_arrow_up);

                            break;
                        case "2":
                            iv_yescar_price.setImageResource(R.drawable.score_arrow_down);

                            break;
                        default:
                            break;
                    }
                }
            });
            // The popup opens 5 pixels below the tapped view.
            p.showAsDropDown(v, 0, 5);
        }
    }

    /**
     * Does not touch pageIndex; each caller sets it first to get either a fresh list or the next
     * page.
     */
    private void reloadProducts() {
        if (boundCar) {
            requestCommonProducts(keyword, factoryid, carmodelid, caryearid, pageIndex, pagesize);
        } else {
            sendSearchRequest(searchRequest);
        }
    }

    /**
     * The id strings are parsed to ints before posting. The shared helper's previous request is
     * cancelled, and on success the order is parse, release loading, then the one-shot car
     * reminder.
     */
    private void requestCommonProducts(String value, String factoryId, String carmodelid, String caryearid,
                                       int pageIndex, String pageSize) {
        RequestParams params = new RequestParams();
        params.put("keyword", ParamUtil.toParam((Object) value));
        params.put("factoryid", ParamUtil.toInt(factoryId));
        params.put("carmodelid", ParamUtil.toInt(carmodelid));
        params.put("caryearid", ParamUtil.toInt(caryearid));
        params.put("pageindex", ParamUtil.toParam(pageIndex));
        params.put("pagesize", ParamUtil.toInt(pageSize));
        String postData = params.toString();
        LogUtil.d("获取绑定车型数据请参数:" + postData);

        showLoadingIfNeeded();
        httpHelper.cancelRequest();
        httpHelper.postData(BuildInfo.API_BASE_URL + "/Product/SearchCommonProduct", postData,
                new NetRequestHelper.RequestCallback() {
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("获取绑定车型数据失败:" + msg);
                onRequestFailed();
            }

            @Override
            public void onSuccess(String arg0) {
                handleSearchResult(arg0, 1);
                hideLoadingIfNeeded();
                LogUtil.d("获取绑定车型数据成功:" + arg0);

                showCarRemindIfNeeded();
            }
        });
    }

    // Hides the loading view shortly afterwards unless another request has started meanwhile
    public void hideLoadingIfNeeded() {
        // Cleared before posting, so a showLoadingIfNeeded call within the 100 ms sets the flag
        // again and the delayed check leaves the view shown.
        requesting = false;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!requesting) {
                    hideLoading();
                }

            }
        }, 100);

    }

    /**
     * Ends both pull-to-refresh states so their spinners stop, releases the loading flag and shows
     * the failure toast.
     */
    void onRequestFailed() {

        pl_carlist.onPullDownRefreshComplete();
        pl_carlist.onPullUpRefreshComplete();

        hideLoadingIfNeeded();
        ToastUtil.show(activity, R.string.request_failure);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the current car from App. Without one, the ids keep their previous values ("0" at
     * first) and a reminder screen is queued. Paging restarts at page 1 with loadingMore off.
     */
    private void loadBoundCarProducts() {
        carModel = App.createInstance().getCarModel();
        if (carModel != null) {
            caryearid = "" + carModel.getCaryearid();
            factoryid = "" + carModel.getFactoryid();
            carmodelid = "" + carModel.getCarmodelid();
        } else {
            needCarRemind = true;
        }
        pageIndex = 1;
        loadingMore = false;
        requestCommonProducts(keyword, factoryid, carmodelid, caryearid, pageIndex, pagesize);
    }

    /**
     * Opens the reminder at most once per queued request because it clears the flag right away.
     */
    public void showCarRemindIfNeeded() {
        if (needCarRemind) {
            startActivity(new Intent(activity, CarmodelRemindActivity.class));
            needCarRemind = false;
        }
    }

    /**
     * Appends one response page to productList. Example: with pageIndex 1, the list, update label,
     * scroll position and adapter caches are cleared; a page of five products brings pageIndex to
     * 2. A later page 2 response adds to the five without clearing. If parsing fails, icount stays
     * 0 and the header shows zero.
     */
    protected void handleSearchResult(String result, int type) {
        int icount = 0;
        if (pageIndex == 1) {
            productList.clear();
            pl_carlist.setLastUpdatedLabel(DateUtil.getCurrentTime());
            scrollToPosition(0);
            // The adapter caches are keyed by row position, so entries from the old result would
            // attach to the wrong products.
            if (lvAdapter != null)
                lvAdapter.clearCache();
        }

        if (boundCar) {
            Result_SearchCommonProduct carTypeDataMode = JsonUtil.fromJson(result, Result_SearchCommonProduct.class);

            if (carTypeDataMode == null) {
                LogUtil.error("carTypeDataMode==null");
            } else if (carTypeDataMode.err == 0) {
                if (carTypeDataMode == null || carTypeDataMode.item == null || carTypeDataMode.item.isEmpty()) {
                    LogUtil.error("carTypeDataMode == null || carTypeDataMode.item == null || carTypeDataMode.item.isEmpty()");
                } else {
                    final CommonProductSet item = carTypeDataMode.item.get(0);
                    if (item != null && item.fuzzypromptlist != null) {
                        // Replaced only when the response carries prompts; otherwise the previous
                        // prompts stay on screen.
                        fuzzyprompt = new ArrayList<FuzzyPrompt>();
                        for (FuzzyPrompt obj : item.fuzzypromptlist) {
                            if (obj != null) {
                                FuzzyPrompt s = new FuzzyPrompt();
                                s.name = obj.name;
                                s.num = obj.num;
                                fuzzyprompt.add(s);
                            }
                        }
                    }
                    if (item == null || item.commonproductlist == null || item.commonproductlist.isEmpty()) {
                        LogUtil.error("item == null || item.commonproductlist == null || item.commonproductlist.isEmpty()");
                        // An empty page leaves pageIndex unchanged, so a later pull-up asks for
                        // the same page again.
                        if (loadingMore) {
                            ToastUtil.show(activity, "没有更多数据了");
                        }
                    } else {
                        List<CommonProduct> attach = item.commonproductlist;
                        productList.addAll(attach);
                        // pageIndex moves on only after a non-empty page. For example, after pages
                        // 1 and 2 arrive it is 3, and that is the page onPullUpToRefresh requests next.
                        pageIndex++;
                    }
                    icount = item.icount;
                }
            } else {
                LogUtil.error("msg:" + carTypeDataMode.msg);
            }

        } else {
            LogUtil.d("不绑定车型搜索结果:" + result);
            searchResult = JsonUtil.fromJson(result, Result_SearchProduct.class);
            if (searchResult != null && searchResult.err == 0) {
                if (searchResult.item != null && !searchResult.item.isEmpty()) {
                    final SearchProductSet item = searchResult.item.get(0);
                    icount = item.icount;
                    if (item.productlist == null || item.productlist.isEmpty()) {
                        if (loadingMore) {
                            ToastUtil.show(activity, "没有更多数据了");
                        }
                    } else {
                        List<CommonProduct> attach = item.productlist;
                        productList.addAll(attach);
                        pageIndex++;
                    }
                    // Assigned directly and may be null; the prompt adapter handles that case.
                    fuzzyprompt = item.fuzzypromptlist;
                    // Brand set, class list and properties are taken only once per firstLoad
                    // cycle; the menu fragment is refreshed only when properties are present.
                    if (firstLoad) {
                        productBrandSet = item.productbrand;
                        productclasslist = item.productclasslist;
                        productproperties.clear();
                        if (item.productpropertieslist != null) {
                            productproperties.addAll(item.productpropertieslist);
                            if (menuFragment != null)
                                menuFragment.refresh();
                        }
                        firstLoad = false;
                    }
                }

            }
        }

        // Reports the server's total icount, not the number of rows loaded so far.
        tv_search_sure_text.setText("\"" + keyword + "\"" + "相关产品(共" + icount + "个商品)");
        updateViews();
    }

    /**
     * Returns the live list, not a copy; the try only guards the log line.
     */
    public List<ProductProperties> getFilterProperties() {
        try {
            LogUtil.d("筛选条件个数" + (productproperties == null ? 0 : productproperties.size()));
        } catch (Exception e) {
            LogUtil.d("没有筛选条件");
        }
        return productproperties;
    }

    /**
     * productBrandSet stays null until an unbound first load supplies it; the catch absorbs the
     * failure of the log line in that case, and the method then returns null.
     */
    public ProductBrandSet getRecommendBrandSet() {
        try {
            LogUtil.d("推荐品牌个数" + productBrandSet.recommendbrandlist.size());
        } catch (Exception e) {
            LogUtil.d("没有推荐品牌");
        }
        return productBrandSet;
    }

    private void scrollToPosition(int position) {
        // BASE_1_1 is API level 2, so in practice smooth scrolling is always chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE_1_1) {
            lv_carlist.smoothScrollToPosition(position);
        } else {
            lv_carlist.setSelection(position);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            // Both open car selection; on return, onResume reloads if CarSelector reports the car
            // as checked.
            case R.id.tv_title:
            case R.id.add_car:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SelectCar.class);
                startActivity(intent);
                break;
            case R.id.tv_price:
                showSortMenu(v);
                break;
            case R.id.iv_top:
                scrollToPosition(0);
                break;
            default:
                break;
        }

    }

    /**
     * Adapter for the horizontal prompt strip. Tapping a prompt makes its text the keyword, resets
     * sort and page, and updates the search box. In unbound mode with a filter fragment, it clears
     * and submits the fragment's filter and sets firstLoad instead of calling reloadProducts
     * directly; otherwise it reloads at once.
     */
    class PromptListAdapter extends BaseAdapter {

        private Context context;

        public PromptListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return fuzzyprompt == null || fuzzyprompt.isEmpty() ? 0 : fuzzyprompt.size();
        }

        @Override
        public Object getItem(int position) {
            return fuzzyprompt.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PromptViewHolder holder;
            final PromptViewHolder promptHolder;
            if (convertView == null) {
                holder = new PromptViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.zhineng_xml, null);
                holder.promptText = (TextView) convertView.findViewById(R.id.tv_search_content);
                holder.searchLayout = (LinearLayout) convertView.findViewById(R.id.search_content);
                convertView.setTag(holder);
            } else {
                holder = (PromptViewHolder) convertView.getTag();
            }
            // 提示搜索词
            holder.promptText.setText(fuzzyprompt.get(position).name);
            // The listener reads the text at click time, so a recycled row always searches for the
            // term it currently shows.
            promptHolder = holder;
            holder.searchLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    order = "1";
                    unused = "1";
                    pageIndex = 1;
                    keyword = promptHolder.promptText.getText().toString();
                    if (!boundCar && menuFragment != null) {
                        menuFragment.clearFilter();
                        menuFragment.submitFilter();

                        firstLoad = true;
                    } else {
                        reloadProducts();
                    }
                    tv_search_text.setText(keyword);
                }
            });
            return convertView;
        }

        class PromptViewHolder {
            private TextView promptText;
            private LinearLayout searchLayout;
        }

    }

    /**
     * Copies current state into the request model before each unbound search. Example: order "3",
     * unused "2" and pageIndex 1 give iorderbyfield 3, iorderbysort 2, pageindex 1 and pagesize 5.
     * loadingMore is reset here, so the no-more-data toast depends on this call's timing.
     */
    public void sendSearchRequest(Request_SearchProduct_Model requestModel) {
        loadingMore = false;
        if (requestModel == null) {
            searchRequest = new Request_SearchProduct_Model();
        } else {
            searchRequest = requestModel;
        }
        searchRequest.setKeyword(keyword);
        searchRequest.setIorderbyfield(ParamUtil.toInt(order));
        searchRequest.setIorderbysort(ParamUtil.toInt(unused));
        searchRequest.setPageindex(pageIndex);
        searchRequest.setPagesize(ParamUtil.toInt(pagesize));

        String json = JsonUtil.toJson(searchRequest);
        LogUtil.d("请求的json:" + json);
        postSearchJson(json);
    }

    /**
     * When offline, it only ends both pull states and shows a toast; the loading view is not shown
     * and the requesting flag is not set. Otherwise it cancels the shared helper's request and
     * posts through the token-carrying variant.
     */
    private void postSearchJson(String json) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            pl_carlist.onPullDownRefreshComplete();
            pl_carlist.onPullUpRefreshComplete();
            ToastUtil.show(this.activity, "没有网络");
        } else {
            showLoadingIfNeeded();
            httpHelper.cancelRequest();
            httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/SearchProduct", json, true,
                    new NetRequestHelper.RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d("请求成功" + result);
                    handleSearchResult(result, 1);
                    hideLoadingIfNeeded();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    onRequestFailed();
                }
            });
        }
    }

    /**
     * Shows the loading view only if no request is already marked in progress. The flag stays set
     * until hideLoadingIfNeeded clears it.
     */
    private void showLoadingIfNeeded() {
        if (!requesting) {
            showLoading();
        }
        requesting = true;

    }

    /**
     * Rows for productList. In bound mode each row gets a brand picker, whose label list and built
     * layout are cached per position so selection and fetched brand data survive rebinding; both
     * caches are cleared whenever page 1 is reloaded.
     */
    class ProductListAdapter extends BaseAdapter {

        /**
         * Read once when the adapter is built and sent as areaid with brand lookups.
         */
        String cityId;
        HashMap<Integer, LinearLayout> brandLayoutCache = new HashMap<Integer, LinearLayout>();
        Map<Integer, ArrayList<LabelText>> brandItemCache = new HashMap<Integer, ArrayList<LabelText>>();

        public void clearCache() {
            brandLayoutCache.clear();
            brandItemCache.clear();
        }

        public ProductListAdapter() {
            cityId = AppInitHelper.getInstance().getString("location_current_city_id");
        }

        @Override
        public int getCount() {
            return productList != null ? productList.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = createItemView(position);
            }
            // The holder is stored in the view's tag, so recycled views skip the findViewById
            // calls.
            ProductViewHolder holder = createViewHolder(convertView);
            setViewData(position, holder, true);
            return convertView;
        }

        private View createItemView(int position) {
            return View.inflate(getApplicationContext(), R.layout.lv_search_item, null);
        }

        /**
         * Ignores positions outside productList. Bound rows hide the plain brand line and show the
         * picker instead; unbound rows do the reverse.
         */
        private void setViewData(int position, ProductViewHolder holder, boolean hitBack) {
            if (position >= 0 && position < productList.size()) {
                final CommonProduct data = productList.get(position);
                bitmapUtils.display(holder.coverImage, data.smallpic);
                holder.titleText.setText(data.standardname);

                if (boundCar) {
                    holder.brandLayout.setVisibility(View.GONE);
                    holder.brandSelectLayout.setVisibility(View.VISIBLE);
                    LogUtil.d("setViewData" + "position" + position);
                    ArrayList<LabelText> labels = brandItemCache.get(position);
                    if (labels == null) {
                        labels = new ArrayList<LabelText>();

                        final List<Optionalbrandlist> optionalBrandList = data.optionalbrandlist;
                        if (optionalBrandList != null && !optionalBrandList.isEmpty()) {
                            LogUtil.d("optionalbrandlist.size()" + optionalBrandList.size());
                            for (int index = 0; index < optionalBrandList.size(); index++) {
                                LabelText lText = new LabelText();
                                lText.name = optionalBrandList.get(index).brandName;
                                lText.id = optionalBrandList.get(index).brandid;
                                // Ids are compared as strings, so the label whose brand id matches
                                // the product's current brand starts checked.
                                if (("" + lText.id).equals("" + data.productbrandid)) {
                                    lText.isChecked = true;
                                }
                                labels.add(lText);
                            }
                        } else {
                            LogUtil.error("optionalbrandlist is null");
                        }
                        brandItemCache.put(position, labels);
                    }
                    LinearLayout linearLayout = brandLayoutCache.get(position);
                    LogUtil.d("linearLayout == null" + (linearLayout == null) + "position:" + position);
                    if (linearLayout == null) {
                        LabelLayouter layouter = LabelLayouter.create();
                        LinearLayout newLayout = layouter.addLabels(getApplicationContext(), holder.brandLabelLayout, labels);
                        layouter.setOnLabelClickListener(new OnLabelClickListener() {
                            @Override
                            public void onLabelClick(View v, final LabelText label, int index) {
                                // brand details are fetched once and then kept on the label
                                if (label.tag == null && label.id > 0) {
                                    RequestParams params = new RequestParams();
                                    params.put("bmid", ParamUtil.toParam(data.bmid));
                                    params.put("areaid", ParamUtil.toInt(cityId));
                                    params.put("caryearid", ParamUtil.toParam(data.caryearid));
                                    params.put("brandid", ParamUtil.toParam(label.id));
                                    String json = params.toString();

                                    showLoadingIfNeeded();
                                    // Uses a new helper, so this lookup neither cancels nor is
                                    // cancelled by the list request on the shared httpHelper.
                                    NetRequestHelper.newInstance().postData(
                                            BuildInfo.API_BASE_URL + "/Product/GetComonProductByBrand", json,
                                            new NetRequestHelper.RequestCallback() {

                                                @Override
                                                public void onSuccess(String paramString) {
                                                    hideLoadingIfNeeded();
                                                    LogUtil.d("GET_COMONPRODUCT_BY_BRAND,成功:" + paramString);
                                                    GetComonProductByBrand brandInfo = JsonUtil.fromJson(paramString, GetComonProductByBrand.class);
                                                    if (brandInfo == null || brandInfo.item == null || brandInfo.item.isEmpty()) {
                                                        return;
                                                    }
                                                    label.tag = brandInfo;
                                                    applyBrandProperties(data, label.tag);
                                                }

                                                @Override
                                                public void onFailure(HttpException paramHttpException, String paramString) {
                                                    LogUtil.d("GET_COMONPRODUCT_BY_BRAND,失败:" + paramString);
                                                    hideLoadingIfNeeded();
                                                }
                                            });
                                } else {
                                    applyBrandProperties(data, label.tag);
                                }

                            }
                        });
                        brandLayoutCache.put(position, newLayout);
                    } else {
                        // A view can have only one parent, so the cached layout is detached before
                        // being added to this row's container.
                        if (linearLayout.getParent() != null) {
                            ViewGroup parent = (ViewGroup) linearLayout.getParent();
                            parent.removeView(linearLayout);
                        }
                        holder.brandLabelLayout.removeAllViews();
                        holder.brandLabelLayout.addView(linearLayout);
                    }
                } else {
                    holder.brandSelectLayout.setVisibility(View.GONE);
                    holder.brandLayout.setVisibility(View.VISIBLE);
                }

                // Example: an mkprice of "0" hides both the hint and the struck-through market
                // price.
                if (ParamUtil.toDouble(data.mkprice) <= 0) {
                    holder.marketPriceHint.setVisibility(View.INVISIBLE);
                    holder.marketPrice.setVisibility(View.INVISIBLE);
                } else {
                    holder.marketPriceHint.setVisibility(View.VISIBLE);
                    holder.marketPrice.setVisibility(View.VISIBLE);
                    holder.marketPrice.setText("￥" + data.mkprice);
                }
                holder.priceText.setText("￥" + data.bmprice);// 价格
                holder.techText.setText(data.techparam);
                if (TextUtils.isEmpty(holder.techText.getText().toString())) {
                    holder.lookText.setVisibility(View.GONE);
                } else {
                    holder.lookText.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(holder.remarkText.getText().toString())) {
                    holder.remarkLookText.setVisibility(View.GONE);
                } else {
                    holder.remarkLookText.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(data.remark)) {
                    holder.remarkLayout.setVisibility(View.GONE);
                } else {
                    holder.remarkLayout.setVisibility(View.VISIBLE);
                    holder.remarkText.setText(data.remark);
                }
                holder.brandNameText.setText(data.productbrandname);

            }
        }

        /**
         * Copies the first item of the brand response into the product, then rebinds the list so
         * the row shows the new price and details; a null obj only triggers the rebind.
         */
        void applyBrandProperties(CommonProduct data, Object obj) {
            if (obj != null) {
                GetComonProductByBrand brandProperty = (GetComonProductByBrand) obj;
                data.copyFrom(brandProperty.item.get(0));
            }
            notifyDataSetChanged();
        }

        /**
         * Builds the holder once per inflated view and caches it in the tag; the strike-through
         * flag is therefore applied only once per view.
         */
        public ProductViewHolder createViewHolder(View carProductView) {
            ProductViewHolder holder;
            if (carProductView.getTag() == null) {
                holder = new ProductViewHolder();
                holder.coverImage = (ImageView) carProductView.findViewById(R.id.titleimage);
                holder.brandNameText = (TextView) carProductView.findViewById(R.id.tv_name);
                holder.titleText = (TextView) carProductView.findViewById(R.id.title);
                holder.techText = (TextView) carProductView.findViewById(R.id.tv_technology);
                holder.remarkLayout = (LinearLayout) carProductView.findViewById(R.id.ll_remark);

                holder.remarkText = (TextView) carProductView.findViewById(R.id.tv_remarks);

                holder.marketPriceHint = (TextView) carProductView.findViewById(R.id.tv_mkprice_hint);
                holder.marketPrice = (TextView) carProductView.findViewById(R.id.tv_price);
                // The OR keeps the paint's existing flags and adds strike-through.
                holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.priceText = (TextView) carProductView.findViewById(R.id.tv_money);

                holder.remarkLookText = (TextView) carProductView.findViewById(R.id.tv_remarkslook);
                holder.lookText = (TextView) carProductView.findViewById(R.id.tv_look);
                holder.brandLabelLayout = (LinearLayout) carProductView.findViewById(R.id.ll_brand_label);
                holder.brandSelectLayout = (LinearLayout) carProductView.findViewById(R.id.ll_select_brand_layout);

                holder.brandLayout = (LinearLayout) carProductView.findViewById(R.id.ll_brand_layout);
                carProductView.setTag(holder);
            } else {
                holder = (ProductViewHolder) carProductView.getTag();
            }
            return holder;
        }

    }

    class ProductViewHolder {
        public ImageView coverImage;
        public TextView brandNameText;
        public TextView priceText;
        public TextView marketPriceHint;
        public TextView marketPrice;
        public TextView titleText;
        public TextView techText;
        public LinearLayout remarkLayout;
        public TextView remarkText;
        public TextView remarkLookText;
        public TextView lookText;

        public LinearLayout brandLabelLayout;
        public LinearLayout brandSelectLayout;
        public LinearLayout brandLayout;
    }

    /**
     * Forwards to the filter fragment, which initMenuDrawer always creates before this can be
     * called.
     */
    public void applyFilter(int key, Object value) {
        menuFragment.setFilterValue(key, value);
    }

    public void toggleMenu() {
        menuDrawer.toggleMenu();
    }

    /**
     * Closes only a drawer that is open or opening; does nothing if the drawer was never created.
     */
    public void closeMenuIfOpen() {
        if (menuDrawer != null) {
            int state = menuDrawer.getDrawerState();
            if (state == MenuDrawer.STATE_OPEN || state == MenuDrawer.STATE_OPENING) {
                menuDrawer.closeMenu();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Integer division: a 1080-pixel screen gives 1080 / 7 = 154, then 154 × 6 = 924 pixels
        // for the menu.
        if (menuSize == 0) {
            int width = DisplayUtil.getScreenWidth(this);
            menuSize = width / 7 * 6;
            menuDrawer.setMenuSize(menuSize);
        }

        // Reloads bound-car results from page 1 whenever CarSelector.checkCar returns true, for
        // example after returning from car selection.
        if (boundCar && CarSelector.getInstance().checkCar(activity, carModel, false, false, null, iv_car, tv_title)) {
            loadBoundCarProducts();
        }
    }

    @Override
    public void onBackPressed() {
        // With no fragment back-stack entries, Back first closes an open or opening drawer and
        // only leaves the screen on a later press.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            int drawerState = menuDrawer.getDrawerState();
            if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
                menuDrawer.closeMenu();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Finishes every activity registered under the SearchActivity prefix, which onCreate also
        // used for this instance.
        ActivityManager.getInstance().finishActivitiesWithPrefix("SearchActivity");
    }

}
