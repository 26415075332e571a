/*
 * Loads the user's orders page by page from the order search endpoint and shows them in a
 * pull-to-refresh list, switching to an empty layout when no orders are held. loadFirstPage and
 * the pull-up gesture both go through loadOrders, which builds the filter JSON from the current
 * status, keyword and time fields, encrypts it and posts it. The response handler then adds the
 * page to orders and redraws through one shared adapter. pageIndex is the shared cursor: it is
 * reset to 1 before a first-page load and moves forward only when a response carries rows.
 * setFilter stores the criteria, and an OrderEvent of type 6 on the EventBus reloads page one.
 */
package com.bm.beimai.activity.order.myorder;

import com.bm.beimai.BuildInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.PersonalOrderAdapter;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.passport.model.OrderSearch;
import com.bm.beimai.entity.passport.result.Result_OrderSearch;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.OrderStateMode;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.util.AppUtils;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/***
 * 获取订单列表的Fragment类
 */
public class PersonalOrderFragment extends BaseFragment {
    private static final String TAG = "PersonalOrderFragment";
    @BindView(R.id.lv_list)
    public PullToRefreshListView lv_list;
    @BindView(R.id.llContent)
    public LinearLayout llContent;//有数据的布局
    @BindView(R.id.llNoContent)
    public LinearLayout llNoContent;//无数据的布局
    private View rootView;
    private int status; //订单状态
    /**
     * Backing list handed to the adapter; when non-null it is cleared in place on page one rather
     * than replaced, so the adapter keeps seeing the same list object.
     */
    public List<OrderSearch> orders = new ArrayList<>();//订单数据
    private int orderType = 0;//订单类型
    private String uuid;
    private String requestJson;
    private String encryptedJson;
    private List<OrderStateMode> orderStates;//订单状态数据
    private OrderStateMode selectedOrderState;//选中的订单状态
    private static final int ORDER_STATUS_0 = 0;
    private static final int ORDER_STATUS_1 = 1;
    private static final int ORDER_STATUS_2 = 2;
    private static final int ORDER_STATUS_3 = 3;
    private static final int ORDER_STATUS_4 = 4;
    private static final int ORDER_STATUS_5 = 5;
    private String token;
    private boolean resumed;
    /**
     * Set by each loadOrders call; it decides whether an empty response shows the no-more-data
     * toast.
     */
    private boolean loadingMore;//是否正在加载更多数据
    private PersonalOrderAdapter adapter;
    private ListView listView;
    private String keywordFilter = "";//过滤关键字
    private String statusFilter = "";//过滤状态
    private int lastPageCount = 0;
    /**
     * One-based page cursor shared by loadFirstPage, the pull-up handler and handleOrderResponse.
     */
    private int pageIndex = 1;
    private int pageSize = 5;//请求页大小

    //筛选数据
    private String keyword = ""; // 关键字
    private String beginTime = ""; // 开始时间
    private String endTime = ""; // 结束时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate", "start");
        // The guard keeps a repeat onCreate on the same instance from registering twice; onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView", "start");
        // The view is kept across onCreateView calls, so binding, listener setup and the first
        // request run only on the first creation; later calls return the cached view with its
        // current list.
        if (rootView == null) {
            LogUtil.d(TAG, "onCreateView", "mView=null");
            rootView = inflater.inflate(R.layout.myorder_item, container, false);

            ButterKnife.bind(this, rootView);

            initViews();

            loadFirstPage();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    private void initViews() {
        // 获取用户信息
        uuid = PrefsUtils.getString(getActivity(), "uuid", null);


        listView = lv_list.getRefreshableView();
        // uuid and token are read once, here, and reused as headers by every postOrderSearch;
        // either one is null when its key is missing from preferences.
        token = PrefsUtils.getString(getActivity(), "token", null);
        lv_list.setPullRefreshEnabled(true);//启用或禁用下拉刷新功能
        lv_list.setPullLoadEnabled(true);//允许或禁止加载更多功能
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();

                // Besides reloading, the refresh is announced as an OrderEvent of type 5; this
                // fragment's own handler reacts only to type 6, so the post does not trigger
                // another reload here.
                final OrderEvent event = new OrderEvent();
                event.type = 5;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page pageIndex now points at, which is 2 after a page-one load that
                // returned rows; passing true lets an empty answer show the no-more-data toast.
                loadOrders(keyword, pageIndex, pageSize, true);
            }
        });
    }

    /***
     * 读取第一页数据
     */
    public void loadFirstPage(){
        // The reset must come before the request so that handleOrderResponse sees page 1 and
        // clears the old rows.
        pageIndex = 1;
        loadOrders(keyword, pageIndex, pageSize, false);
    }

    /**
     * 拼json串请求数据
     */
    private void loadOrders(String keywordFilter, int index, int size, boolean loadingMore) {

        // The keywordFilter parameter, not the field of the same name, is what goes into the
        // request; every other filter value comes from the fields set by setFilter.
        LogUtil.d(TAG, "dataToJson", "start mStatus=" + status);
        this.loadingMore = loadingMore;
        // 显示加载提示
        showLoading();
        // 拼json串
        requestJson = new RequestParams()//
                .put("type", ParamUtil.toParam(orderType))//订单类型
                .put("begintime", "" + ParamUtil.toParam(beginTime))//*开始时间
                .put("endtime", "" + ParamUtil.toParam(endTime))//*结束时间
                .put("status", ParamUtil.toParam(status))//	订单状态
                .put("keyword", "" + ParamUtil.toParam(keywordFilter))//
                .put("pageindex", ParamUtil.toParam(index))//	第N页
                .put("pagesize", ParamUtil.toParam(size))//	每页条数
                .toString();


        try {
            // If encryption throws, the exception is only printed and postOrderSearch still runs
            // with whatever encryptedJson held before.
            encryptedJson = DesUtil.EncryptAsDoNet(requestJson, "YOUR_KEY");
            System.out.println("aaaaa"+requestJson+"aaaaaaaaaa"+encryptedJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 发起加载订单请求
        postOrderSearch();
    }

    /***
     * 获取订单数据
     */
    private void postOrderSearch() {
        HttpUtils utils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();

        // The session id, the token and a fixed device type go in headers, while the encrypted
        // filter JSON travels as the p query parameter of the POST.
        params.addHeader("BMSessionId", uuid);
        params.addHeader("Token", token);
        params.addQueryStringParameter("p", encryptedJson);
        params.addHeader("BMDeviceType", "3");
        utils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Passport/OrderSearch", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.error(TAG, "GET_ORDER_STATE_URL", "onFailure desc=" + msg);
                // Both refresh indicators are ended whichever gesture started the request, so the
                // list does not stay in its loading state; the list contents are left as they
                // were.
                lv_list.onPullDownRefreshComplete();
                lv_list.onPullUpRefreshComplete();
                lv_list.setLastUpdatedLabel(DateUtil.getCurrentTime());

                hideLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> rst) {

                handleOrderResponse(rst.result);

                lv_list.onPullDownRefreshComplete();
                lv_list.onPullUpRefreshComplete();

                hideLoading();
            }
        });
    }

    /***
     * 处理返回的数据
     *
     * @param str 返回的json
     */
    protected void handleOrderResponse(String str) {
        LogUtil.info("请求成功的数据,全部订单" + str);

        Result_OrderSearch resultMo = JsonUtil.fromJson(str, Result_OrderSearch.class);
        // This check runs before pageIndex is moved forward below, so only a page-one response
        // wipes earlier rows; a page-one answer with no rows leaves the list empty and shows the
        // empty layout.
        if (pageIndex == 1) {
            if (orders == null) {
                orders = new ArrayList<OrderSearch>();
            } else {
                orders.clear();
            }
            lv_list.setLastUpdatedLabel(DateUtil.getCurrentTime());//设置上次刷新日期
        }

        // Any missing level counts as no more data: no result, no item list, a null first item or
        // an empty pagelist. pageIndex then stays put, so the next pull-up asks for the same page
        // again.
        if (resultMo == null || resultMo.item == null || resultMo.item.isEmpty() || resultMo.item.get(0) == null
                || resultMo.item.get(0).pagelist == null || resultMo.item.get(0).pagelist.isEmpty()) { // 如果没有更多数据
            if (loadingMore) { // 如果是正在加载更多
                AppUtils.showToast("没有更多数据了");
            }
        } else {
            // Example: a first load with 5 rows moves pageIndex from 1 to 2, and orders holds 5; a
            // pull-up then fetches page 2 and, with 3 rows, moves pageIndex to 3 with 8 orders
            // held.
            pageIndex++;
            orders.addAll(resultMo.item.get(0).pagelist);
        }

        // Visibility follows the total held, not this page alone, so an empty later page keeps the
        // rows already shown.
        if (orders != null && orders.size() > 0) {
            llNoContent.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);

            // 适配器操作
            refreshOrderAdapter();
        } else {
            llNoContent.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新订单列表适配器
     */
    private void refreshOrderAdapter() {
        LogUtil.d(TAG, "setSearchAdapter", "start");
        // The adapter is created once around the orders list itself; later pages only need
        // notifyDataSetChanged because their rows are added to that same list.
        if (adapter == null) {
            LogUtil.d(TAG, "setSearchAdapter", "lvAdapter=null");
            adapter = new PersonalOrderAdapter(getActivity(), orders);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            LogUtil.d(TAG, "setSearchAdapter", "lvAdapter notifyDataSetChanged");
            adapter.notifyDataSetChanged();

        }

        lv_list.onPullDownRefreshComplete();
        lv_list.onPullUpRefreshComplete();
    }

    /***
     * 传递查询过滤条件
     *
     * @param i 订单状态
     * @param keyword 关键字
     * @param begintime 开始时间
     * @param endtime 结束时间
     */
    public void setFilter(int i, String keyword, String begintime, String endtime){
        // Only stores the criteria; nothing is fetched until loadFirstPage, a pull gesture or a
        // type 6 event runs.
        this.status = i;
        this.keyword = keyword;
        this.beginTime = begintime;
        this.endTime = endtime;
    }

    @Subscribe
    public void onEventMainThread(final OrderEvent event) {
        // Only type 6 is handled, and it reloads page one when status is any value from 0 to 5;
        // other status values and other event types do nothing.
        switch (event.type) {
            case 6:
                // 重新加载第一页数据
                switch (status) {
                    case ORDER_STATUS_0:
                        loadFirstPage();
                        break;
                    case ORDER_STATUS_1:
                        loadFirstPage();
                        break;
                    case ORDER_STATUS_2:
                        loadFirstPage();
                        break;
                    case ORDER_STATUS_3:
                        loadFirstPage();
                        break;
                    case ORDER_STATUS_4:
                        loadFirstPage();
                        break;
                    case ORDER_STATUS_5:
                        loadFirstPage();
                        break;
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy", "start");
        // Paired with the guarded register in onCreate, so events stop reaching this fragment once
        // it is destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

}
