/*
 * Shows car maintenance services, each with an expandable list of product groups, and sends the
 * chosen products to the shopping cart. onCreateView builds the view once and calls fetchPlan,
 * which fetches the default service list; parseResult turns the JSON into searchResult, and
 * refreshServiceList binds it to a ServiceAdapter. EventBus events change the mileage, which
 * triggers a mileage-based search through loadBaoYangPlan, or replace a group's products inside
 * searchResult. searchResult is the shared tree that the adapters, the cart button state and the
 * add-to-cart request all read or write. Each ServiceAdapter row builds a BaoyangAdapter and
 * stores it in childAdapters, keyed by service position.
 */
package com.bm.beimai.fragment;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.MainActivity;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.BaoyangAdapter;
import com.bm.beimai.activity.buy.MileageInfoActivity;
import com.bm.beimai.api.MaintenanceApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.product.model.BaoYangServiceWap;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.result.Result_SearchBaoYangProductWap;
import com.bm.beimai.model.ProductListModel;
import com.bm.beimai.model.TextModel;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.CarSelector;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.view.MyExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers with EventBus in the constructor and unregisters in onDestroy, so it receives events
 * from construction until destruction, including when no view exists.
 */
public class MaintenanceFragment extends BaseFragment implements View.OnClickListener {


    /**
     * ViewUtils.inject fills these fields in onCreateView, from either the root layout or the
     * header layout, so they are null before then.
     */
    @ViewInject(R.id.tv_maintenance_add_car)
    public TextView addCarText;
    @ViewInject(R.id.rl_maintenance_add_car)
    public RelativeLayout addCarLayout;
    @ViewInject(R.id.tv_maintenance_page_mileage)
    public TextView mileageText;
    @ViewInject(R.id.ptrlv_maintenance_content)
    public PullToRefreshListView refreshListView;
    ListView listView;
    /**
     * Bound to the very same list object as searchResult.item; refreshServiceList compares
     * identity to decide whether to rebuild the adapter.
     */
    List<BaoYangServiceWap> serviceList;
    ServiceAdapter productAdapter;
    UserCarModel userCar;
    private View rootView;
    private com.lidroid.xutils.BitmapUtils refreshHelper;
    private String mileage;
    private ServiceAdapter serviceAdapter;
    /**
     * Flat list of the products in every child group of every service, rebuilt by collectProducts
     * before each use.
     */
    List<CommonProduct> selectedProducts =null;
    /**
     * -1 until the list has scrolled at least once; fetchPlan restores this position when a car is
     * known.
     */
    int  firstVisibleItem=-1;

    /**
     * loadBaoYangPlan cancels this client's pending requests before each search.
     */
    MaintenanceApi baoYangApi = MaintenanceApi.newInstance(hostActivity);
    /**
     * Keyed by the row position of the service in ServiceAdapter; setChildProducts uses the
     * service index to look up the adapter to refresh.
     */
    private HashMap<Integer, BaoyangAdapter> childAdapters = new HashMap<>();
    /**
     * Shown in the header, and written over the first service's name, when the default plan is in
     * use or the result has no services.
     */
    private String defaultTitle = "根据当前里程推荐保养项目";
    private boolean useDefault = true;

    /**
     * Stay "0" until loadUserCar copies them from the app's car model; searchMaintenanceProducts
     * receives all three.
     */
    private String carYearId = "0",
            carLevelId = "0",
            carModelId = "0";

    /**
     * Last successfully parsed response; a parse failure leaves the previous value in place.
     */
    private Result_SearchBaoYangProductWap searchResult = null;

    //购物车数量回调
    public CartCountListener cartListener;


    @Override
    public void onDestroy() {
        // Checked because registration happens only once, in the constructor.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public MaintenanceFragment(CartCountListener listener){
        // The listener is called with the new cart count after a successful add, so it must not be
        // null when the add-to-cart button is clicked.
        cartListener=listener;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // A second call returns the cached view, so views are injected, listeners wired and
        // fetchPlan called only on the first creation.
        if (rootView != null) {
            return rootView;
        }
        rootView = View.inflate(hostActivity, R.layout.maintenancepage, null);
        ViewUtils.inject(this, rootView);

        showAddCarButton(false);
        listView = refreshListView.getRefreshableView();
        //加载头部布局
        View headView = View.inflate(hostActivity, R.layout.ll_maintenance_page_mileage_title, null);
        // Injected separately because the header layout is inflated apart from rootView, and some
        // injected fields may live only in it.
        ViewUtils.inject(this, headView);
        addCarText.setVisibility(View.GONE);
        addCarLayout.setVisibility(View.GONE);//默认先隐藏
        // The header is added before any adapter is set on the list, which older ListView versions
        // require.
        listView.addHeaderView(headView);
        initListeners();
        fetchPlan();
        return rootView;
    }

    /**
     * "0" and "-1" only switch back to the default title without a request. Any other value is
     * stored and searched right away. For example, "5000" sets mileage to "5000" and useDefault to
     * false, then runs loadBaoYangPlan(true, carYearId, "5000").
     */
    public void setMileage(String mileage) {
        LogUtil.d("当前公里数"+mileage);
        if ("0".equals(mileage) || "-1".equals(mileage)) {
            useDefault = true;
        } else {
            //根据里程编号进入查询推荐服务和商品
            this.mileage = mileage;
            useDefault = false;
            loadBaoYangPlan(true, carYearId, getMileage());
        }
    }


    /**
     * grandPosition is the service index and groupPosition the child index within that service.
     */
    @Subscribe
    public void onEventMainThread(ProductListModel productListModel) {
        // @Subscribe sets no thread mode, so EventBus delivers this on the thread that posted the
        // event.
        LogUtil.d("EventBus 接收到消息...");
        setChildProducts(productListModel.getGrandPosition(), productListModel.getGroupPosition(), productListModel.getProducts());
    }

    @Subscribe
    public void onEventMainThread(TextModel textModel) {
        // The event text is treated as a mileage value.
        LogUtil.d("EventBus 接收到消息...");
        setMileage(textModel.getText());
    }

    /**
     * Chooses the header title, then either notifies the current adapter or binds a new one.
     * Callers make sure searchResult is not null.
     */
    private void refreshServiceList() {
        // The default title wins when the default plan is active or there are no services;
        // otherwise the first service's name becomes the title.
        if (useDefault || searchResult == null || searchResult.item == null || searchResult.item.isEmpty()) {
            if (mileageText != null) {
                mileageText.setText(defaultTitle);
            }
            if (searchResult != null && searchResult.item != null && !searchResult.item.isEmpty()) {
                searchResult.item.get(0).servicename = defaultTitle;
            }
        } else {
            if (mileageText != null) {
                mileageText.setText(searchResult.item.get(0).servicename + "");
            }
        }
        // When the list object is the same, only a notify is done, and the cart button state is
        // not recomputed on this path.
        if (this.serviceList == searchResult.item) { //如果适配器的列表就是新查询的列表
            if (serviceAdapter != null) {
                serviceAdapter.notifyDataSetChanged();
            }
            LogUtil.d("setAdapter() ");
        } else if (listView != null) {
            // A new list gets a new ServiceAdapter, whose per-position view cache starts empty,
            // and the cart button state is recomputed from the new tree.
            serviceList = searchResult.item;
            LogUtil.d("setAdapter() ");
            serviceAdapter = new ServiceAdapter(serviceList);
            listView.setAdapter(serviceAdapter);
            updateAddCartState(searchResult);
        }
    }

    private void initListeners() {
        // Only pull-down refresh is active; the pull-up callback is left empty.
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        mileageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the mileage screen, passing the current car year id as a string extra.
                Intent intent = new Intent(hostActivity, MileageInfoActivity.class);
                intent.putExtra("caryearid", carYearId + "");
                hostActivity.startActivity(intent);
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down discards any chosen mileage and reloads the default plan.
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        addCarText.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Saves the first visible row so fetchPlan can scroll back to it.
                    MaintenanceFragment.this.firstVisibleItem=firstVisibleItem;
            }
        });
    }


    /**
     * Resets to the default plan: the default title, mileage "0", and a fresh default fetch.
     */
    public void reload() {
        useDefault = true;
        mileage = "0";
        fetchPlan();
    }

    private void loadUserCar() {
        // Proceeds only when CarSelector.checkCar accepts the current car. The ids are then copied
        // from the app's car model, with each id kept as "0" if that model is null.
        if (CarSelector.getInstance().checkCar(hostActivity, userCar, true, true, MainActivity.class, null, null)) {
            userCar = App.createInstance().getCarModel();
            if (userCar != null) {
                carYearId = userCar.getCaryearid() + "";
                carLevelId = userCar.getCarlevelid() + "";
                carModelId = userCar.getCarmodelid() + "";
            }
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the car only after a car has been loaded at least once; before that, userCar is
        // null and nothing happens.
        if (userCar != null) {
            loadUserCar();
        }
    }


    /**
     * Turns the cart button on as soon as any product has a buycount above 0. For example, counts
     * [0, 2] stop at the second product and show it enabled, while [0, 0] leave it grey.
     */
    private void updateAddCartState(Result_SearchBaoYangProductWap result) {
        selectedProducts=collectProducts(result);
        boolean isShowCar=false;
        if(selectedProducts!=null){
            LogUtil.d("有选中产品");
            for (CommonProduct selectedProduct : selectedProducts) {
                if(selectedProduct.buycount>0){
                    isShowCar=true;
                    showAddCarButton(isShowCar);
                    return;
                }
            }
        showAddCarButton(isShowCar);
        }else{
            showAddCarButton(false);
        }
    }

    /**
     * true posts the change 50 ms later on the calling thread's Looper, with a red, clickable
     * button. false applies at once, with a grey, non-clickable button that stays visible.
     */
    private void showAddCarButton(final boolean isShowCar) {
        if (isShowCar) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addCarText.setBackgroundColor(getResources().getColor(R.color.red_color));
                    addCarText.setClickable(true);
                    addCarText.setVisibility(View.VISIBLE);
                    addCarLayout.setVisibility(View.VISIBLE);
                    addCarText.setClickable(true);
                }
            }, 50);
        } else {
            addCarText.setVisibility(View.VISIBLE);
            addCarLayout.setVisibility(View.VISIBLE);
            addCarText.setBackgroundColor(getResources().getColor(R.color.bg_Grays));
            addCarText.setClickable(false);
        }
        LogUtil.d("isShowCar " + isShowCar);
    }

    /**
     * The carYearId parameter shadows the field, but carLevelId and carModelId are read from the
     * fields. With isSelect true, a request is always sent behind a loading indicator; with false,
     * a request is sent only when no result exists yet. In this class, setMileage is the only
     * caller, and it passes true.
     */
    private void loadBaoYangPlan(boolean isSelect, String carYearId, final String mileage) {
        LogUtil.d("isSelect:"+isSelect);
        if (isSelect) {
            showLoading();
            baoYangApi.cancelRequests();
            baoYangApi.searchMaintenanceProducts(carYearId, mileage, carLevelId, carModelId, 0, new ResultCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    LogUtil.d("获取保养计划成功" + responseInfo);
                    parseResult(responseInfo);
                    if (refreshListView != null) {
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
                    }
                    hideLoading();
                    if ("0".equalsIgnoreCase(mileage)) {
                        // Shares its cache key with fetchPlan, so only mileage-"0" replies
                        // overwrite the default cached plan.
                        NetRequestHelper.putCache("searchBaoYangProductWap", responseInfo);
                    }
                }

                @Override
                public void onFailure(String errorString) {
                    LogUtil.d("获取保养计划失败" + errorString);
                    refreshListView.onPullDownRefreshComplete();
                    hideLoading();
                    // The header shows the requested mileage, for example "5000" gives
                    // "5000KM建议保养计划". Only a "0" request falls back to the cached default plan.
                    mileageText.setText(mileage + "KM建议保养计划");
                    if ("0".equalsIgnoreCase(mileage)) {
                        useDefault = true;
                        parseResult(NetRequestHelper.getCache("searchBaoYangProductWap", ""));
                    }
                }
            });
        } else {
            if(searchResult!=null){
                refreshListView.onPullDownRefreshComplete();
            }else{
                baoYangApi.cancelRequests();
                baoYangApi.searchMaintenanceProducts(carYearId, mileage, carLevelId, carModelId, 0, new ResultCallback() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        LogUtil.d("获取保养计划成功" + responseInfo);
                        parseResult(responseInfo);
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
                    }

                    @Override
                    public void onFailure(String errorString) {
                        LogUtil.d("获取保养计划失败" + errorString);
                        refreshListView.onPullDownRefreshComplete();
                    }
                });
            }

        }
    }

    /**
     * If parsing throws, searchResult keeps its old value, and refreshServiceList redraws from
     * that value.
     */
    private void parseResult(String responseInfo) {
        try {
            searchResult = JsonUtil.fromJson(responseInfo, Result_SearchBaoYangProductWap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (searchResult != null) {
            LogUtil.d(searchResult.msg + (searchResult.item == null ? 0 : searchResult.item.size()));
            refreshServiceList();
        }
    }

    /**
     * Requests the default service list, which takes no car or mileage arguments, and always
     * caches a successful reply. On failure it uses the cached reply in default mode. The car
     * check below runs right after the request is sent, without waiting for the reply.
     */
    public void fetchPlan() {
        baoYangApi.getMaintenanceService(new ResultCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                LogUtil.d("获取保养计划成功" + responseInfo);
                parseResult(responseInfo);
                if (refreshListView != null) {
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
                }
                hideLoading();
                NetRequestHelper.putCache("searchBaoYangProductWap", responseInfo);
            }

            @Override
            public void onFailure(String errorString) {
                LogUtil.d("获取保养计划失败" + errorString);
                refreshListView.onPullDownRefreshComplete();
                hideLoading();
                useDefault = true;
                parseResult(NetRequestHelper.getCache("searchBaoYangProductWap", ""));
            }
        });
        // Does nothing when neither this fragment nor the app has a car model; otherwise it
        // reloads the car and restores the saved scroll row.
        if (userCar==null&&App.createInstance().getCarModel()==null){
        }else{
            loadUserCar();
            if(firstVisibleItem!=-1){
                listView.setSelection(firstVisibleItem);
            }
        }
    }


    /**
     * Replaces the product list of child group groupPosition under service grandPosition.
     * searchResult must be loaded and both indices in range. Only that service's child adapter is
     * refreshed, and only if getView has already built one.
     */
    public void setChildProducts(int grandPosition, int groupPosition, List<CommonProduct> childProducts) {
        LogUtil.d("baoYangServiceModel:"+(searchResult==null));
        searchResult.item.get(grandPosition).childs.get(groupPosition).baoyangproductlist = childProducts;
        LogUtil.d(JsonUtil.toJson(childProducts));
        LogUtil.d(JsonUtil.toJson(searchResult));



        BaoyangAdapter adapter = childAdapters.get(grandPosition);
        LogUtil.d("适配器集合:"+childAdapters.toString());
        LogUtil.d("更改商品数据::");

        if (adapter != null) {
            adapter.refresh();
            LogUtil.d("grandPosition"+grandPosition+"groupPosition"+groupPosition);
        }
    }

    private String getMileage() {
        return mileage;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                AppUtils.hideKeyboard(hostActivity);
                break;

            case R.id.tv_maintenance_add_car:
                // Collects every product in the tree, including those with a buycount of 0, and
                // encodes them all into spid.
                selectedProducts = collectProducts(searchResult);
                String cartParams = buildCartParams(selectedProducts);
                List<CommonProduct> products =selectedProducts;
                cartParams = buildCartParams(products);
                String params = new RequestParams().add("spid", cartParams + "")
                        .add("otp", "")
                        .add("icome", 808)
                        .toString();
                LogUtil.d("加入购物车数据:" + params);
                showLoading();
                // Posts with the user token; on success, the cart count parsed from the reply goes
                // to cartListener.
                NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/Add", params, true, new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        LogUtil.d("添加到购物车成功" + responseInfo);
                        ToastUtil.show(hostActivity,"加入购物车成功");
                        cartListener.onCartCountChanged(ParamUtil.parseCartCount(responseInfo));
                        hideLoading();
                    }

                    @Override
                    public void onFailure(HttpException error, String response) {
                        LogUtil.d("添加到购物车失败" + response);
                        ToastUtil.show(hostActivity, R.string.request_failure);
                        hideLoading();
                    }
                });
                LogUtil.d("提交后的json:" + params);
                break;
        }
    }

    /**
     * Encodes each product as id|buycount|0|factoryid|carmodelid|caryearid and joins them with
     * "_". For example, ids "11"×2 and "12"×1 with factory 3, model 4 and year 5 give
     * "11|2|0|3|4|5_12|1|0|3|4|5". An empty list gives "", and without a car model all three car
     * values are 0.
     */
    private String buildCartParams(List<CommonProduct> checkedProducts) {
        String spid = "";
        UserCarModel carModel = App.createInstance().getCarModel();
        int caryearid=0 ,factoryid =0,carmodelid=0;
        if (carModel!=null){
             caryearid = carModel.getCaryearid();
             factoryid = carModel.getFactoryid();
             carmodelid = carModel.getCarmodelid();
        }
        for (int i = 0; i < checkedProducts.size(); i++) {
            CommonProduct commonProduct = checkedProducts.get(i);
            int buycnt = commonProduct.buycount;
            String id = commonProduct.id;
            if (TextUtils.isEmpty(spid)) {
                spid=id+"|"+buycnt+"|"+0+"|"+factoryid+"|"+carmodelid+"|"+caryearid;
            } else {
                spid=spid+"_"+ id+"|"+buycnt+"|"+0+"|"+factoryid+"|"+carmodelid+"|"+caryearid;
            }
        }
        return spid;
    }

    /**
     * One row per top-level service, each holding an expandable list of that service's child
     * groups.
     */
    class ServiceAdapter extends BaseAdapter {

        List<BaoYangServiceWap> services;
        /**
         * Row views are cached by position instead of reusing convertView, so each row keeps its
         * own nested list and adapter.
         */
        HashMap<Integer, View> viewCache = new HashMap<>();

        public ServiceAdapter(List<BaoYangServiceWap> children) {
            this.services = children;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows.
            return services != null && !services.isEmpty() ? services.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The recycled view passed in is ignored; each position reuses only the view it
            // inflated earlier.
            convertView = viewCache.get(position);
            if (convertView == null) {
                convertView = View.inflate(hostActivity, R.layout.baoyang_project_activity_layout, null);
                viewCache.put(position, convertView);
            }
            ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
            if (mViewHolder == null) {
                mViewHolder = new ViewHolder();
                mViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_baoyang_project_name);
                mViewHolder.projectList = (MyExpandableListView) convertView.findViewById(R.id.elv_baoyang_project_list);
                convertView.setTag(mViewHolder);
            }
            BaoYangServiceWap service = services.get(position);
            //如果适配器已经产生，且该位置的适配器不为null
            if (service.isHaveAdapter && MaintenanceFragment.this.childAdapters.get(position) != null) {
                childAdapters.get(position).notifyDataSetChanged();
            } else {
                // The first row gets a fixed heading, hidden when it has no child groups; the
                // other rows use their service names.
                if (position == 0) {
                    mViewHolder.nameText.setText("推荐保养项目");
                    if (service.childs != null && !service.childs.isEmpty()) {
                        mViewHolder.nameText.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.nameText.setVisibility(View.GONE);
                    }
                } else {
                    mViewHolder.nameText.setText(service.servicename + "");
                }
                mViewHolder.projectList.setGroupIndicator(null); //隐去默认的指示器
                final BaoyangAdapter adapter = new BaoyangAdapter(position, hostActivity, service.childs, new BaoyangAdapter.ChangeCallback() {
                    @Override
                    public void onDataChanged() {
                        // Any data change inside the child adapter, such as a changed count,
                        // recomputes the cart button from the whole tree.
                        updateAddCartState(searchResult);
                        LogUtil.d("notifyDataSetChange()");
                    }
                });
                final MyExpandableListView expandableList = mViewHolder.projectList;
                adapter.setGroupClickListener(new BaoyangAdapter.GroupClickListener() {
                    @Override
                    public void onGroupClick(int groupPosition, boolean isExpand, View parent) {
                        if (isExpand) {
                            expandableList.collapseGroup(groupPosition);
                        } else {
                            expandableList.expandGroup(groupPosition);
                        }
                    }
                });
                mViewHolder.projectList.setAdapter(adapter);
                // Registered by position so setChildProducts can find and refresh this adapter.
                childAdapters.put(position, adapter);
                service.isHaveAdapter = true;
                // Every group starts expanded.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    mViewHolder.projectList.expandGroup(i);
                }
            }
            return convertView;
        }


        /**
         * Stored as the row view's tag so a cached view skips its findViewById lookups.
         */
        class ViewHolder {
            public TextView nameText;
            public MyExpandableListView projectList;
        }
    }
    /**
     * Walks two levels, from services to their childs and then to each child's baoyangproductlist,
     * skipping nulls at every step; products attached directly to a top-level service are not
     * read. It never returns null, and a null result or null item list gives an empty list. For
     * example, two children with 2 and 1 products give 3 products in that order.
     */
    private List<CommonProduct> collectProducts(Result_SearchBaoYangProductWap searchBaoYangProductWap){
        List<CommonProduct> commonProducts=new ArrayList<>();
            if (searchBaoYangProductWap!=null && searchBaoYangProductWap.item!=null){
                for (BaoYangServiceWap baoYangServiceWap : searchBaoYangProductWap.item) {
                    if (baoYangServiceWap!=null){
                        List<BaoYangServiceWap> childs1 = baoYangServiceWap.childs;
                        if(childs1!=null){
                            for (BaoYangServiceWap childs2 : childs1) {
                                if (childs2!=null&& childs2.baoyangproductlist!=null){
                                    commonProducts.addAll(childs2.baoyangproductlist);
                                }
                            }
                        }
                    }
                }
           }
        return commonProducts;
    }
    /**
     * Callback supplied through the constructor and told the new cart count after a successful
     * add-to-cart request.
     */
    public static abstract class CartCountListener {
        public abstract void onCartCountChanged(int cartCount);
    }
}
