/*
 * Shows the signed-in user's withdrawal records in a pull-to-refresh list. initData calls
 * loadWithdrawList, which posts a token-authenticated request. On success, handleWithdrawList
 * parses the JSON into the shared withdrawList, and refreshAdapter then attaches or notifies the
 * adapter. The adapter has no copy of the data and reads withdrawList from the activity on every
 * getCount and getView. Pulling down repeats the whole request, while pulling up only shows a "no
 * more data" toast because the list is not paged.
 */
package com.bm.beimai.activity.user.installshop;

import com.bm.beimai.BuildInfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.passport.model.WithdrawInfo;
import com.bm.beimai.entity.passport.result.Result_GetWithdrawList;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;

/**
 * 用户提现记录
 */
public class PresentRecord extends BaseSubActivity implements
        View.OnClickListener {

    /**
     * Pull-to-refresh wrapper whose inner ListView is taken out in initData and given the adapter.
     */
    @ViewInject(R.id.lv_list)
    public PullToRefreshListView refreshListView;

    /**
     * Shared between the network callback and the adapter: handleWithdrawList clears and refills
     * this same instance, so the adapter sees new rows after a notify without being handed a new
     * list.
     */
    public List<WithdrawInfo> withdrawList = new ArrayList<WithdrawInfo>();

    /**
     * Created lazily on the first refreshAdapter call, which also attaches it; it stays null until
     * the first successful load.
     */
    private PresentRecordAdapter adapter;

    /**
     * Null until initData runs; refreshAdapter dereferences it, so it must be assigned before any
     * successful response is handled.
     */
    private ListView listView;

    /**
     * 网络访问对象
     */
    NetRequestHelper dataRequester = NetRequestHelper.newInstance();

    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.layout_instell, null);
    }

    @Override
    public String getPageTitle() {
        return "提现列表";
    }

    @Override
    public void initViews() {
        // Both directions are enabled, but only pull-down triggers a request.
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadWithdrawList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 不分页，上拉时只提示没有更多数据
                ToastUtil.show(activity, "没有更多数据了");
                // Both completion calls are made so whichever indicator, header or footer,
                // triggered the callback is reset.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        });
    }

    @Override
    public void initData() {
        // Fetched before loadWithdrawList so that refreshAdapter has a list to attach the adapter
        // to when the response arrives.
        listView = refreshListView.getRefreshableView();
        loadWithdrawList();
        showLoading();
    }

    @Override
    public void initListeners() {
        setEmptyText("暂无数据");
    }

    private void loadWithdrawList() {
        // Drops any request still in flight, so repeated pull-downs leave only the latest
        // request's callback to update the list.
        dataRequester.cancelRequest();
        // The full-screen loading view appears only while nothing is shown yet; a refresh over
        // existing rows relies on the pull header instead.
        if (withdrawList == null || withdrawList.isEmpty()) {
            showLoading();
        }
        dataRequester.postDataWithToken(
                BuildInfo.API_BASE_URL + "/Passport/GetWithdrawList",
                "", true, new NetRequestHelper.RequestCallback() {

                    @Override
                    public void onFailure(HttpException error, String message) {
                        // A failed request leaves withdrawList and the adapter untouched, so old
                        // rows stay visible; only the indicators are reset and the update time is
                        // stamped.
                        hideLoading();
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The list is rebuilt before the indicators are reset, so the header
                        // closes over already updated rows.
                        handleWithdrawList(response);
                        LogUtil.d("提现记录:" + response);
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
                        hideLoading();

                    }
                });

    }

    protected void handleWithdrawList(String result) {

        // If parsing yields null or a response with no item list, the code below leaves
        // withdrawList empty, and refreshAdapter then shows the empty text.
        Result_GetWithdrawList data = JsonUtil.fromJson(result, Result_GetWithdrawList.class);
        // Clearing rather than reassigning keeps the adapter and this activity pointing at one
        // list instance.
        if (withdrawList == null)
            withdrawList = new ArrayList<WithdrawInfo>();
        else
            withdrawList.clear();
        if (data != null && data.item != null)
            withdrawList.addAll(data.item);
        refreshAdapter();
        hideLoading();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 更新和适配器相关的UI改变
     */
    private void refreshAdapter() {
        // The first call creates and attaches the adapter; every later call only notifies it of
        // the replaced contents.
        if (adapter == null) {
            adapter = new PresentRecordAdapter(getApplicationContext());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Re-evaluated after every load, so the "暂无数据" text set in initListeners appears whenever
        // the latest response had no records.
        setEmptyVisible(withdrawList == null || withdrawList.isEmpty());

        refreshListView.onPullUpRefreshComplete();

        hideLoading();
    }

    /**
     * Caches the row's TextView lookups on the row view's tag so recycled rows skip findViewById.
     */
    class RecordViewHolder {
        public TextView stateText;
        public TextView timeText;
        public TextView dateText;
        public TextView titleText;
        public TextView totalMoneyText;
    }

    /******************* Adapter *********************/
    class PresentRecordAdapter extends BaseAdapter {
        private Context context;

        public PresentRecordAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns the list size, or 0 when the list is null or empty, so getView is never
            // asked for a row beyond withdrawList.
            return (withdrawList != null && !withdrawList.isEmpty()) ? withdrawList.size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder = null;
            // A null convertView means a new row must be inflated and its holder stored as the
            // tag; otherwise the recycled row's holder is reused.
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = View.inflate(context, R.layout.presentrecorditem,
                        null);

                holder.stateText = (TextView) convertView
                        .findViewById(R.id.present_state);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.tv_tiem);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_data);
                holder.totalMoneyText = (TextView) convertView
                        .findViewById(R.id.tv_totalmoney);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_presenttitle);
                convertView.setTag(holder);
            } else
                holder = (RecordViewHolder) convertView.getTag();

            // 设置数据
            holder.timeText.setText(withdrawList.get(position).drawtime + "");
            // Concatenating with an empty string turns status and amount into text whatever their
            // field type; a null value would print as "null".
            holder.stateText.setText("" + withdrawList.get(position).status);
            holder.totalMoneyText.setText("" + withdrawList.get(position).amount);

            return convertView;
        }

    }

}
