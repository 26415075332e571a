/*
 * Shows a pageable product list for the category whose root and class ids arrive in the launching
 * intent, with sort controls and a filter drawer. onCreate builds a MenuDrawer whose content is
 * the list layout, injects its views and wires listeners, then starts the first request. Every
 * reload goes through loadProducts, searchProducts and requestProducts, which send the current
 * sort fields, page index and stored filter properties to ProductApi. The callback feeds
 * handleSearchResult, which replaces or appends rows and then calls showResults. The fields
 * requesting and handler together keep a single loading indicator across overlapping requests.
 */
package com.bm.beimai.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.api.ProductApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.popup.ScorePopupWindow;
import com.bm.beimai.entity.base.CommonResult;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.model.CommonProductSet;
import com.bm.beimai.entity.product.model.FuzzyPrompt;
import com.bm.beimai.entity.product.model.GetComonProductByBrand;
import com.bm.beimai.entity.product.model.ProductBrandSet;
import com.bm.beimai.entity.product.model.ProductProperties;
import com.bm.beimai.entity.product.result.Result_CarUseProduct;
import com.bm.beimai.fragment.FilterMenuFragment;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.AppInitHelper;
import com.bm.beimai.util.LabelLayouter;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.Request_SearchProduct_Model;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.app.common.util.DisplayUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

/**
 * Holds all paging, sort and filter state in fields, so any reload (pull, sort change, filter)
 * reads the latest values rather than parameters.
 */
public class CarUseProductActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_recommend)
    public RadioButton recommendRadio;
    @ViewInject(R.id.tv_sales)
    public RadioButton salesRadio;
    @ViewInject(R.id.tv_price)
    public RadioButton priceRadio;
    @ViewInject(R.id.tv_search_screening)
    public RadioButton screeningRadio;

    @ViewInject(R.id.pl_content)
    public PullToRefreshListView contentList;

    @ViewInject(R.id.iv_top)
    public ImageView topButton; // 返回顶部按钮

    @ViewInject(R.id.tv_search)
    public TextView searchText;
    public ProductBrandSet brandSet;

    /**
     * Set from the first successful response only; getPropertyList returns propertyItems instead,
     * which receives a copy of the same entries.
     */
    public List<ProductProperties> propertyList;
    @ViewInject(R.id.tv_base_title_search)
    public TextView titleSearchText;
    String rootId;
    /**
     * Replaced in onCreate by the intent extra; it is later parsed with ParamUtil.toInt for the
     * request.
     */
    String classId = "0";
    String className;
    @ViewInject(R.id.empty_text)
    public TextView emptyText;
    @ViewInject(R.id.tv_search_content)
    public TextView searchContentText;
    @ViewInject(R.id.llContent)
    public LinearLayout contentLayout;
    @ViewInject(R.id.llNoContent)
    public LinearLayout noContentLayout;
    boolean hasResults;
    NetRequestHelper netHelper;
    ProductApi searchService = ProductApi.withActivity(this);
    private MenuDrawer menuDrawer;
    private int menuSize;
    private ListView listView;
    private ProductAdapter adapter;
    private boolean scrolling = false;
    private int firstVisibleItem = 0;
    private String keyword;
    private Result_CarUseProduct searchResult;
    private String cityId;
    private DesUtil desUtil;
    private String uuid;
    private BitmapUtils xUtilsHelper;
    private String carId;
    /**
     * Sort field code sent to the server: "1" for recommend, "2" for sales and "3" for price. The
     * price direction comes from sortOrder.
     */
    private String sortField = "1";
    /**
     * Direction code paired with sortField. The price popup writes the chosen item id here, "1"
     * for low to high and "2" for high to low.
     */
    private String sortOrder = "1";
    /**
     * Rows requested per page; pageIndex advances by one page per non-empty response.
     */
    private int pageSize = 5;
    private View loadingView;
    @ViewInject(R.id.layout_loading)
    private LinearLayout loadingLayout;
    private FilterMenuFragment filterFragment;
    private Activity activity;
    private Request_SearchProduct_Model searchRequest;
    @ViewInject(R.id.iv_back)
    public ImageView backButton;
    @ViewInject(R.id.iv_yescar_price)
    public ImageView yescarPriceIcon;
    @ViewInject(R.id.rg_search)
    public RadioGroup searchGroup;

    /**
     * Backing list for ProductAdapter; it is cleared when a page-1 response arrives and appended
     * to for later pages.
     */
    public List<CommonProduct> products = new ArrayList<CommonProduct>();
    public List<FuzzyPrompt> fuzzyPrompts = new ArrayList<FuzzyPrompt>();

    public List<ProductProperties> propertyItems = new ArrayList<ProductProperties>();

    /**
     * Index of the next page to request. Any reset to 1 makes handleSearchResult clear the list
     * before adding rows.
     */
    public int pageIndex = 1;
    /**
     * True only between a pull-up and its response, so the "no more data" toast appears only for
     * pull-up loads.
     */
    boolean loadingMore = false;
    /**
     * Makes the filter properties be captured from the first response only, so later pages and
     * sorts do not change the drawer's options.
     */
    boolean firstLoad = true;

    /**
     * Posts the delayed hide check in hideLoadingIfNeeded on the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer and its content views must exist before bindListeners touches the injected
        // fields, so initMenuDrawer runs first.
        super.onCreate(savedInstanceState);
        // 加入Activity管理
        ActivityManager.getInstance().putActivity("SearchActivity"
                + System.currentTimeMillis(), this);
        activity = this;

        netHelper = NetRequestHelper.newInstance();
        rootId = getIntent().getStringExtra("rootid");
        classId = getIntent().getStringExtra("classid");
        className = getIntent().getStringExtra("classname");

        // Also injects the @ViewInject fields from the inflated layout; without this, the listener
        // setup below would meet null views.
        initMenuDrawer();
        bindListeners();
        // Locks drawer touch and fires the first load, so the filter menu opens only through the
        // screening button.
        resetDrawer();
        xUtilsHelper = new BitmapUtils(this);
        uuid = PrefsUtils.getString(CarUseProductActivity.this,
                "uuid", null);

        backButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(keyword)) {
            titleSearchText.setText(keyword);
        }
    }

    private void resetDrawer() {
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        loadProducts();
    }

    /**
     * The recommend and sales radios also route here but have no case; their effect comes from the
     * RadioGroup check listener. The screening radio's listener is later replaced by its own
     * handler, since a view keeps a single click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
            case R.id.add_car:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SelectCar.class);
                startActivity(intent);
                break;
            case R.id.tv_price:
                showSortPopup(v);
                break;
            case R.id.iv_top:
                scrollToPosition(0);
                break;
        }
    }

    /**
     * The activity layout is inflated into the drawer's content area rather than set directly, so
     * the drawer overlays it from the end edge.
     */
    private void initMenuDrawer() {
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.END);
        menuDrawer.setMenuView(R.layout.menudrawer);
        View person_account = View.inflate(this, R.layout.activity_car_use_product,
                null);
        TextView title = (TextView) person_account.findViewById(R.id.tv_title);
        title.setText(className);


        // Fills every @ViewInject field from person_account; fields whose ids are missing from
        // this layout stay null.
        ViewUtils.inject(this, person_account);// 将控件或指定类中的view全部注入
        menuDrawer.setContentView(person_account);
        menuDrawer.setDropShadowEnabled(false);

        // FilterMenuFragment is placed in the drawer's menu_container, and updateFilter and the
        // refresh in handleSearchResult rely on it.
        filterFragment = new FilterMenuFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.menu_container, filterFragment).commit();
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        // Hidden until the first result arrives; showResults makes the sort bar visible.
        searchGroup.setVisibility(View.GONE);

    }

    /**
     * Creates the adapter lazily on the first result and afterwards only notifies it. It also ends
     * both pull states and hides the loading layout, so the UI settles even when parsing produced
     * nothing.
     */
    private void showResults() {
        if (adapter == null) {
            adapter = new ProductAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // An empty result shows the empty layout with a message built around className, e.g. a
        // class named "机油" yields a prompt quoting "机油".
        if (products == null || products.size() == 0) {
            noContentLayout.setVisibility(View.VISIBLE);
            String strTitle = "你查找的";
            strTitle += "\"" + className + "\"";
            strTitle += "没有找到相关产品，\n换个关键词试试吧~";
            emptyText.setText(strTitle);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
        }

        searchGroup.setVisibility(View.VISIBLE);
        contentList.onPullDownRefreshComplete();
        contentList.onPullUpRefreshComplete();

        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Reports true when the brand set has recommended brands or at least one property item exists;
     * either one alone is enough.
     */
    private boolean hasFilterConditions() {
        ProductBrandSet brandSet = getBrandSet();
        List<ProductProperties> propertyList = getPropertyList();
        boolean has = brandSet != null && brandSet.recommendbrandlist != null && brandSet.recommendbrandlist.size() != 0;
        if (propertyList != null && propertyList.size() != 0) {
            has = true;
        }
        return has;
    }

    /**
     * Runs after view injection; it wires sorting, paging, scrolling, item taps and the top
     * button.
     */
    private void bindListeners() {
        recommendRadio.setOnClickListener(this);
        salesRadio.setOnClickListener(this);
        priceRadio.setOnClickListener(this);
        screeningRadio.setOnClickListener(this);

        titleSearchText.setOnClickListener(new View.OnClickListener() { //标题搜索按钮
            @Override
            public void onClick(View v) {
                LogUtil.d("点击跳转搜索");
                Intent intent = new Intent(getApplicationContext(), Search_Car.class);
                startActivity(intent);
            }
        });
        // Replaces the earlier setOnClickListener(this) on the same radio, so screening taps land
        // here and show a toast when there is nothing to filter.
        screeningRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!hasFilterConditions()) {
                    ToastUtil.show(getApplicationContext(), "没有筛选内容");
                } else {
                    openFilterMenu();
                }
            }
        });

        topButton.setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.add_car).setOnClickListener(this);

        // The inner ListView is kept because selection, scrolling and item clicks act on it rather
        // than on the pull wrapper.
        listView = contentList.getRefreshableView();
        contentList.setPullRefreshEnabled(true);
        contentList.setPullLoadEnabled(true);

        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        scrolling = false;
                        // 当前为最后一个Item
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            // At rest on the last row the top button appears; the check below then
                            // hides it again if the first row is also visible, as with a short
                            // list.
                            topButton.setVisibility(View.VISIBLE);
                        }
                        // 当前为第一个Item
                        if (listView.getFirstVisiblePosition() == 0) {
                            topButton.setVisibility(View.GONE);
                        }
                        break;

                    // A fling counts as not scrolling here; only touch-drag sets scrolling true.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrolling = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //顶部按钮显示与隐藏
                if (listView != null && listView.getFirstVisiblePosition() > 0) {
                    // Shown whenever the first visible row is past index 0, e.g. after scrolling
                    // to row 3.
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
                CarUseProductActivity.this.firstVisibleItem = firstVisibleItem;
            }
        });
        contentList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Resetting to page 1 makes handleSearchResult clear the list and jump to
                        // the top.
                        pageIndex = 1;
                        loadProducts();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadProducts();
                        // Set after the call because searchProducts resets loadingMore to false.
                        // The request is asynchronous, so the callback still sees true.
                        loadingMore = true;
                    }
                });
        // Recommend and sales choices restart from page 1 with new sort codes. The price and
        // screening choices do not reload here, since their own click handlers manage them.
        searchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean loadData = true;
                switch (checkedId) {
                    case R.id.tv_recommend:
                        sortField = "1";
                        sortOrder = "2";
                        pageIndex = 1;
                        break;
                    case R.id.tv_sales:
                        sortField = "2";
                        sortOrder = "1";
                        pageIndex = 1;
                        break;
                    case R.id.tv_price:
                    case R.id.tv_search_screening:
                        loadData = false;
                        break;
                    default:
                        break;
                }

                if (loadData) {
                    loadProducts();
                }

            }
        });
        // Checking this radio fires the group listener when it changes the checked state, issuing
        // a recommend-sorted load. requestProducts cancels any earlier pending request.
        recommendRadio.setChecked(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // Products with isseckill equal to 1 open the detail screen with isVIP true; all
                // others open it with false. Both pass the id as a string.
                if (1 == products.get(position).isseckill) {
                    intent.setClass(getApplicationContext(), ProductDetailActivity.class);
                    intent.putExtra("isVIP", true);
                    intent.putExtra("id",products.get(position).id+"");
                } else {
                    intent.setClass(getApplicationContext(), ProductDetailActivity.class);
                    intent.putExtra("isVIP", false);
                    intent.putExtra("id",products.get(position).id+"");
                }
                startActivity(intent);
            }
        });


    }

    /**
     * Acts only on TextView anchors. On a choice it relabels the anchor, switches to price sorting
     * from page 1, reloads, and sets the arrow icon to up for id "1" or down for "2".
     */
    private void showSortPopup(final View anchor) {
        if (anchor instanceof TextView) {
            final TextView tx = (TextView) anchor;
            ArrayList<String> scoreList = new ArrayList<String>();
            scoreList.add("价格从低到高");
            scoreList.add("价格从高到低");
            List<CommonResult> results = new ArrayList<CommonResult>();
            CommonResult commonResult = new CommonResult();
            commonResult.id = 1;
            commonResult.text = "价格从低到高";
            results.add(commonResult);
            CommonResult commonResult2 = new CommonResult();
            commonResult2.id = 2;
            commonResult2.text = " 价格从高到低";
            results.add(commonResult2);
            ScorePopupWindow popupWindow = new ScorePopupWindow(activity, results);
            popupWindow.setListener(new ScorePopupWindow.ScoreSelectListener() {

                @Override
                public void onScoreSelected(String id, String name) {
                    tx.setText(name);
                    // Price sort always uses field code "3"; the selected id becomes the
                    // direction.
                    sortField = "3";
                    pageIndex = 1;
                    sortOrder = id;
                    loadProducts();

                    switch (id) {
                        case "1":
                            yescarPriceIcon.setImageResource(R.drawable.score_arrow_up);
                            break;
                        case "2":
                            yescarPriceIcon.setImageResource(R.drawable.score_arrow_down);
                            break;
                    }
                }
            });

            popupWindow.showAsDropDown(anchor, 0, 5);
        }
    }

    /**
     * Reuses the stored searchRequest, so filter properties stay in place across paging and sort
     * changes.
     */
    private void loadProducts() {
        searchProducts(searchRequest);
    }

    /**
     * Clears the request flag, then hides the loader after 100 ms only if no new request has
     * started. Back-to-back requests therefore do not flicker the indicator.
     */
    public void hideLoadingIfNeeded() {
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
     * Ends both pull animations as well, since showResults is not reached on failure.
     */
    void onRequestFailed() {
        contentList.onPullDownRefreshComplete();
        contentList.onPullUpRefreshComplete();
        hideLoadingIfNeeded();
        ToastUtil.show(activity, R.string.request_failure);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 搜索产品
     *
     * @param result
     */
    protected void handleSearchResult(String result, int type) {
        // Parses one page of results. Page 1 first empties the list and scrolls to the top; rows
        // are then appended and pageIndex advanced. The type argument is not read.
        if (this.pageIndex == 1) {
            this.products.clear();

            this.contentList.setLastUpdatedLabel(DateUtil.getCurrentTime());
            scrollToPosition(0);
        }

        LogUtil.d("不绑定车型搜索结果:" + result);


        // A null parse result skips all updates, but showResults still runs below to settle the
        // UI.
        this.searchResult = JsonUtil.fromJson(result,
                Result_CarUseProduct.class);
        if (this.searchResult != null) {
            if (this.searchResult.item != null && !this.searchResult.item.isEmpty()){
                // Only the first product set in item is used; its icount is read but not applied.
                CommonProductSet commonProductSet = this.searchResult.item.get(0);
                // 统计总数
                int totalCount = commonProductSet.icount;
                List<CommonProduct> list = commonProductSet.commonproductlist;
                if (list != null && !list.isEmpty()) {
                    this.products.addAll(list);
                    // Advances only on a non-empty page. With pageSize 5, a first page of 5 rows
                    // moves pageIndex from 1 to 2, so the next pull-up asks for page 2.
                    this.pageIndex++;
                } else {
                    if (loadingMore) {
                        ToastUtil.show(activity, "没有更多数据了");
                    }
                }

                this.fuzzyPrompts = commonProductSet.fuzzypromptlist;
                // The fragment is refreshed only when properties are present; a null list leaves
                // propertyItems empty.
                if (firstLoad) {
                    this.propertyList = commonProductSet.productpropertieslist;
                    this.propertyItems.clear();
                    if (commonProductSet.productpropertieslist != null) {
                        this.propertyItems.addAll(commonProductSet.productpropertieslist);
                        if (filterFragment != null) {
                            filterFragment.refresh();
                        }
                    }
                    firstLoad = false;
                }
            }
        }

        showResults();
    }

    /**
     * Logs the count and returns the live propertyItems list itself, so callers see later changes.
     */
    public List<ProductProperties> getPropertyList() {

        try {
            LogUtil.d("筛选条件个数"
                    + (propertyItems == null ? 0 : propertyItems.size()));
        } catch (Exception e) {

            LogUtil.d("没有筛选条件");
        }

        return this.propertyItems;
    }

    public ProductBrandSet getBrandSet() {
        return brandSet;
    }

    /**
     * Jumps instantly below the version check and scrolls with animation otherwise.
     */
    private void scrollToPosition(int position) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.BASE_1_1) {
            listView.setSelection(position);
        } else {
            listView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityManager.getInstance().finishActivity("SearchActivity");

    }


    /**
     * Also resets loadingMore, which the pull-up handler sets again afterwards. A null param
     * creates a default model, and any non-null param replaces the stored request for later loads.
     */
    public void searchProducts(Request_SearchProduct_Model param) {
        loadingMore = false;
        if (param == null) {
            searchRequest = new Request_SearchProduct_Model();
        } else {
            searchRequest = param;
        }

        LogUtil.d("请求的json:" + JsonUtil.toJson(searchRequest));

        // Only the property filters come from the model; sort, page and ids come from activity
        // fields in requestProducts.
        List<Request_SearchProduct_Model.ProductropertyEntity> pps = searchRequest.getProductroperty();
        requestProducts(pps);
    }

    private void requestProducts(List<Request_SearchProduct_Model.ProductropertyEntity> pps) {
        showLoadingIfNeeded();
        // Cancelling first means only the latest query's response is handled, so a slow older page
        // cannot append to a newer sort.
        searchService.cancelRequests();
        // The string ids and sort codes are converted with ParamUtil.toInt before sending.
        searchService.searchCarUseProducts(ParamUtil.toInt(rootId), ParamUtil.toInt(classId), ParamUtil.toInt(sortField), ParamUtil.toInt(sortOrder), pageIndex, pageSize, pps, new ResultCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d("请求成功" + result);
                // Rows are bound before the loader hide is scheduled, so the list is filled by the
                // time the indicator goes.
                handleSearchResult(result, 1);
                hideLoadingIfNeeded();

            }

            @Override
            public void onFailure(String error) {
                onRequestFailed();
            }
        });
    }

    /**
     * 单次请求的指示器
     */
    boolean requesting = false;

    /**
     * Shows the loader only when no request is already marked as running, then marks one as
     * running.
     */
    private void showLoadingIfNeeded() {
        if (!requesting) {
            showLoading();
        }

        requesting = true;
    }

    /**
     * Binds products to inflated list rows; row views are reused through convertView and a
     * tag-stored holder.
     */
    class ProductAdapter extends BaseAdapter {

        String cityId = AppInitHelper.getInstance().getString(
                "location_current_city_id");
        /**
         * 商品itemview缓存
         */
        HashMap<Integer, LinearLayout> itemViews = new HashMap<Integer, LinearLayout>();

        Map<Integer, ArrayList<LabelLayouter.LabelText>> propertyCache = new HashMap<Integer, ArrayList<LabelLayouter.LabelText>>();

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return products != null ? products.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for every position; the click handler reads products directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        private View createItemView(int position) {
            View view = View.inflate(getApplicationContext(),
                    R.layout.lv_search_item, null);
            return view;
        }

        /**
         * Looks up the child views once per row view and stores them in the tag, so recycled rows
         * skip findViewById.
         */
        public ProductViewHolder getHolder(View view) {
            ProductViewHolder holder;
            if (view.getTag() == null) {
                holder = new ProductViewHolder();
                holder.titleImage = (ImageView) view.findViewById(R.id.titleimage);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.titleText = (TextView) view.findViewById(R.id.title);
                holder.technologyText = (TextView) view
                        .findViewById(R.id.tv_technology);
                holder.remarkLayout = (LinearLayout) view
                        .findViewById(R.id.ll_remark);
                holder.remarksText = (TextView) view
                        .findViewById(R.id.tv_remarks);
                holder.mkpriceHintText = (TextView) view
                        .findViewById(R.id.tv_mkprice_hint);
                holder.priceText = (TextView) view.findViewById(R.id.tv_price);
                // Adds the strike-through flag to the market price once, when the holder is
                // created, keeping any existing paint flags.
                holder.priceText.getPaint().setFlags(
                        holder.priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.moneyText = (TextView) view.findViewById(R.id.tv_money);
                holder.remarksLookText = (TextView) view
                        .findViewById(R.id.tv_remarkslook);
                holder.lookText = (TextView) view.findViewById(R.id.tv_look);
                holder.brandLabelLayout = (LinearLayout) view
                        .findViewById(R.id.ll_brand_label);
                holder.brandSelectLayout = (LinearLayout) view
                        .findViewById(R.id.ll_select_brand_layout);
                view.setTag(holder);

            } else {
                holder = (ProductViewHolder) view.getTag();
            }
            return holder;
        }

        /**
         * 绑定条目数据
         *
         * @param holder
         * @param position
         * @param updateSelect
         */
        private void bindItem(ProductViewHolder holder, int position,
                              boolean updateSelect) {
            // Every field is set on every bind, because recycled rows would otherwise show the
            // previous product's text.
            CommonProduct product = products.get(position);

            NetRequestHelper.newInstance().displayImage(holder.titleImage,
                    product.smallpic);

            holder.titleText.setText(product.standardname != null ? product.standardname
                    : ""); //型号
            //根据市场价确定标签取值
            if (ParamUtil.toDouble(product.mkprice) <= 0) {
                // A market price that is zero, negative or unparsable hides both the hint and the
                // price. INVISIBLE keeps their space so the row layout does not shift.
                holder.mkpriceHintText.setVisibility(View.INVISIBLE);
                holder.priceText.setVisibility(View.INVISIBLE);
            } else {
                holder.mkpriceHintText.setVisibility(View.VISIBLE);
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("￥" + product.mkprice); // 市场价
            }
            holder.moneyText.setText("￥" + product.bmprice); // 售价
            holder.technologyText.setText(product.techparam != null ? product.techparam
                    : "");
            if (TextUtils.isEmpty(holder.technologyText.getText().toString())) {
                holder.lookText.setVisibility(View.GONE);
            } else {
                holder.lookText.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(holder.remarksText.getText().toString())) {
                holder.remarksLookText.setVisibility(View.GONE);
            } else {
                holder.remarksLookText.setVisibility(View.GONE);
            }
            //为空不显示
            if (TextUtils.isEmpty(product.remark)) {
                // An empty remark hides the whole remark block, which also covers stale text from
                // a recycled row.
                holder.remarkLayout.setVisibility(View.GONE);
            } else {
                holder.remarkLayout.setVisibility(View.VISIBLE);
                holder.remarksText.setText(product.remark != null ? product.remark
                        : "");
            }

            holder.nameText.setText(product.productbrandname != null ? product.productbrandname
                    : "");
            //隐藏掉为可用
            holder.brandSelectLayout.setVisibility(View.GONE);
        }


        /**
         * Inflates only when no convertView is given, then binds through the cached holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //使用缓存类增加效率
            View view = convertView;
            if (view == null) {
                view = createItemView(position);
            }

            ProductViewHolder holder = getHolder(view);

            bindItem(holder, position, true);

            return view;
        }


        /**
         * Expects a GetComonProductByBrand with at least one item and copies its first entry into
         * target. A null result only refreshes the list.
         */
        void updateProductProperties(CommonProduct target, Object result) {
            if (result != null) {
                GetComonProductByBrand gcpb = (GetComonProductByBrand) result;
                target.copyFrom(gcpb.item.get(0));
            }

            notifyDataSetChanged();
        }

    }

    /**
     * Caches the row's child views so getHolder performs the lookups once per inflated row.
     */
    class ProductViewHolder {
        public ImageView titleImage;
        public TextView nameText;
        public TextView titleText;
        public TextView lookText;
        public TextView remarksLookText;
        public LinearLayout brandLabelLayout;
        public TextView remarksText;
        public LinearLayout remarkLayout;
        public TextView technologyText;
        public TextView moneyText;
        public LinearLayout brandSelectLayout;
        public TextView priceText;
        public TextView mkpriceHintText;

    }

    /**
     * The menu width is computed once, because menuSize stays nonzero afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (menuSize == 0) {
            // Integer division runs first: a 1080 px wide screen gives 1080/7 = 154, then 154*6 =
            // 924 px.
            menuSize = DisplayUtil.getScreenWidth(this)/7*6;
            menuDrawer.setMenuSize(menuSize);
        }
    }

    @Override
    public void onBackPressed() {
        // With no fragment back stack, back first closes an open or opening drawer; otherwise it
        // falls through to default handling.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            int drawerState = menuDrawer.getDrawerState();
            if (drawerState == MenuDrawer.STATE_OPEN
                    || drawerState == MenuDrawer.STATE_OPENING) {
                menuDrawer.closeMenu();
                return;
            }
        }

        super.onBackPressed();

    }

    /**
     * 更新筛选菜单的数据
     *
     * @param identify
     * @param result
     */
    public void updateFilter(int identify, Object result) {

        // Forwards the value to the fragment created in initMenuDrawer, so it must not be called
        // before onCreate has run.
        filterFragment.setFilterValue(identify, result);
    }

    /**
     * Opens the drawer programmatically, which is needed because touch opening is disabled.
     */
    public void openFilterMenu() {
        menuDrawer.openMenu();
    }

    /**
     * Checks for a null drawer and closes it only when it is open or opening.
     */
    public void closeFilterMenu() {
        if (menuDrawer != null) {
            int ds = menuDrawer.getDrawerState();
            if (ds == MenuDrawer.STATE_OPEN
                    || ds == MenuDrawer.STATE_OPENING) {
                menuDrawer.closeMenu();
            }
        }
    }
}
