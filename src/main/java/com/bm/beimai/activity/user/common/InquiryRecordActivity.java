/*
 * Shows the user's inquiry orders in a list, fetched once when the screen opens. initView reads
 * the optional search dates and the session values. requestRecords then builds a parameter string
 * for page 1 with 10 rows, encrypts it and calls sendRequest, which posts to
 * /Passport/MyInquiryOrder. handleResponse parses the reply, flattens each group's orders into the
 * shared orders list and binds an adapter that reads straight from that list. The search icon
 * opens InquiryRecordSearchActivity, which starts this screen again with a date range.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.entity.passport.model.MyInquiryOrder;
import com.bm.beimai.entity.passport.model.MyInquiryOrderList;
import com.bm.beimai.entity.passport.result.Result_MyInquiryOrder;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.RecordMode;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryRecordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "InquiryRecordActivity";
    @ViewInject(R.id.iv_back)
    public ImageView ivBack;
    @ViewInject(R.id.lv_list)
    public PullToRefreshListView lvList;
    @ViewInject(R.id.llContent)
    public LinearLayout llContent;
    @ViewInject(R.id.llNoContent)
    public LinearLayout llNoContent;
    @ViewInject(R.id.iv_search)
    public ImageView ivSearch;

    private String requestJson;
    private String encryptedParams;

    private ListView listView;
    private String uuid;
    private String token;

    private Result_MyInquiryOrder result;
    /**
     * orderLists holds the groups from the last response, and orders is the flattened list the
     * adapter reads. orders is only ever appended to, and requestRecords runs once per activity,
     * so it holds the rows of that one response.
     */
    public List<MyInquiryOrderList> orderLists = new ArrayList<MyInquiryOrderList>();
    public List<MyInquiryOrder> orders = new ArrayList<MyInquiryOrder>();

    private InquiryRecordAdapter adapter;
    private RecordMode record;
    private List<RecordMode> recordList;
    private DesUtil desUtil;

    /**
     * These paging values are fixed. Pull-to-refresh and load-more are disabled in initView, so
     * only the first page of 10 is ever requested.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Both dates stay empty unless the screen was opened from the search screen, and in that case
     * empty strings are sent as the time bounds.
     */
    private String beginDate = "";
    private String endDate = "";

    private Intent intent;
    private boolean isFromSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inquiry_record);
        ViewUtils.inject(this);
        initView();


    }

    private void initView() {
        intent = getIntent();
        // InquiryRecordSearchActivity sets "tag" to true along with the "begindata" and "enddata"
        // extras. A screen started that way hides its own search icon and uses those dates.
        isFromSearch = intent.getExtras().getBoolean("tag", false);
        if (isFromSearch) {
            ivSearch.setVisibility(View.GONE);
            beginDate = intent.getExtras().getString("begindata");
            endDate = intent.getExtras().getString("enddata");
        }
        listView = lvList.getRefreshableView();
        lvList.setPullRefreshEnabled(false);
        lvList.setPullLoadEnabled(false);
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        uuid = PrefsUtils.getString(getApplicationContext(), "uuid",
                null);
        token = PrefsUtils.getString(getApplicationContext(), "token",
                null);
        // uuid and token must be read before this call because sendRequest uses them straight away
        // to build the headers.
        requestRecords(beginDate, endDate, pageIndex, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:

                // This activity is not finished here, so after a search the new result screen
                // opens on top of it.
                Intent intent = new Intent();
                intent.setClass(this, InquiryRecordSearchActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }

    }

    private void requestRecords(String beginDate, String endDate, int pageIndex, int pageSize) {
        showLoading();
        record = new RecordMode();
        recordList = new ArrayList<RecordMode>();
        record.setBegintime(beginDate);
        record.setEndtime(endDate);
        record.setPageindex(pageIndex);
        record.setPagesize(pageSize);
        recordList.add(record);
        // The dates go in as strings and the paging values through ParamUtil.toParam. With the
        // default values this asks for page 1 with 10 rows.
        requestJson = new com.bm.beimai.RequestParams()
                .put("begintime", "" + ParamUtil.toParam((Object) beginDate))
                .put("endtime", "" + ParamUtil.toParam((Object) endDate))
                .put("pageindex", ParamUtil.toParam(pageIndex))
                .put("pagesize", ParamUtil.toParam(pageSize)).toString();
        // On an encryption failure the exception is only printed, and the request still goes out
        // with whatever encryptedParams holds.
        try {
            encryptedParams = desUtil.EncryptAsDoNet(requestJson, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRequest();
    }

    /**
     * No connectivity check is made here. On failure the callback only logs and hides the
     * indicator, leaving the list and the empty-state layout unchanged.
     */
    private void sendRequest() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("BMSessionId", uuid);
        params.addQueryStringParameter("p", encryptedParams);
        params.addHeader("Token", token);
        params.addHeader("BMDeviceType", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Passport/MyInquiryOrder",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        LogUtil.error(TAG, "onFailure", "RECORD_URL error=" + msg);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        handleResponse(responseInfo.result);
                        hideLoading();
                    }
                });
    }

    /**
     * 处理来自服务器的响应
     */
    protected void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String err = jsonObject.getString("err");
            // When "err" is not "0", parsing is skipped, but the empty-state check below still
            // runs.
            if (err.equals("0")) {
                result = JsonUtil.fromJson(response, Result_MyInquiryOrder.class);
                // A null result, a null or empty item list, or an item list whose string form is
                // empty all leave the adapter unset.
                if (result == null || result.item == null || result.item.size() == 0
                        || TextUtils.isEmpty(result.item.toString())) {

                } else {
                    orderLists = result.item;
                    // Groups with a null or empty myinquiryorderlist are skipped, and the others
                    // are appended in response order. For example, groups holding 2, 0 and 3
                    // orders give 5 rows.
                    for (int i = 0; i < orderLists.size(); i++) {
                        if (orderLists.get(i).myinquiryorderlist != null) {
                            if (orderLists.get(i).myinquiryorderlist.size() != 0) {
                                orders.addAll(orderLists.get(i).myinquiryorderlist);
                            }
                        }
                    }
                    adapter = new InquiryRecordAdapter();
                    listView.setAdapter(adapter);
                }
            }
            // This check runs for every reply that parses, whether it succeeded or not.
            // llNoContent is hidden only when at least one order was collected, and llContent's
            // visibility is never changed.
            if (orders != null) {
                if (!orders.isEmpty()) {
                    llNoContent.setVisibility(View.GONE);
                } else {
                    llNoContent.setVisibility(View.VISIBLE);
                }
            } else {
                llNoContent.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // A body that is not JSON, or that has no "err" key, only prints the trace and leaves
            // both layouts as they were.
            e.printStackTrace();
        }
    }

    /**
     * The adapter keeps no list of its own and reads the outer orders field on every call. Each
     * row shows the car model, date added, product type, order total, install fee and status.
     */
    class InquiryRecordAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return orders.size() == 0 || orders == null ? 0 : orders.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. A row is inflated and its six TextViews are cached in a
            // ViewHolder tag only when convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(InquiryRecordActivity.this, R.layout.inquiryrecord_item, null);

                viewHolder.carName = (TextView) convertView.findViewById(R.id.car_name);
                viewHolder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
                viewHolder.productName = (TextView) convertView.findViewById(R.id.product_name);
                viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.totalprice);
                viewHolder.installPrice = (TextView) convertView.findViewById(R.id.installprice);
                viewHolder.state = (TextView) convertView.findViewById(R.id.state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.carName.setText(orders.get(position).carmodels);
            viewHolder.orderTime.setText(orders.get(position).adddate);
            viewHolder.productName.setText(orders.get(position).producttype);
            // Appending an empty string turns these fields into a String before setText, whatever
            // their declared type.
            viewHolder.totalPrice.setText(orders.get(position).ordertotal + "");
            viewHolder.installPrice.setText(orders.get(position).installfee + "");
            viewHolder.state.setText(orders.get(position).orderstatus);
            return convertView;
        }

        class ViewHolder {
            public TextView carName;
            public TextView orderTime;
            public TextView productName;
            public TextView totalPrice;
            public TextView installPrice;
            public TextView state;
        }

    }
}
