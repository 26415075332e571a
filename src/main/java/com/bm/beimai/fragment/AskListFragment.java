/*
 * Shows a paged, pull-to-refresh list of questions for one category, loaded by POST from the
 * Ask/AskList endpoint. setupList requests page 1 and wires pull-down (restart at page 1) and
 * pull-up (ask for the current pageIndex) to requestAskList, which builds the parameters and
 * passes them to loadAskList. The network callback hands the body to handleAskListResponse, which
 * on page 1 clears askInfos, then appends the items and advances pageIndex; refreshAdapter then
 * shows either the rows or the empty view. askInfos is the one list bound to the adapter and read
 * by the row click handler.
 */
package com.bm.beimai.fragment;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.AskAdapter;
import com.bm.beimai.activity.ask.Look_Question_Activity;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.ask.model.AskInfo;
import com.bm.beimai.entity.ask.result.Result_AskList;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskListFragment extends BaseFragment {

    @ViewInject(R.id.lv_list)
    public PullToRefreshListView initList;
    @ViewInject(R.id.fl_install_not_data)
    public FrameLayout emptyLayout;
    @ViewInject(R.id.empty_text)
    public TextView emptyText;

    NetRequestHelper httpClient = NetRequestHelper.newInstance();
    public View rootView;
    private ListView listView;
    /**
     * Sent as "classid"; set by the one-argument constructor and read back from the arguments in
     * onCreateView.
     */
    private int category = 0;
    /**
     * Next page to request: starts at 1, is reset to 1 on pull-down and grows by one after each
     * response whose err is "0".
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private AskAdapter adapter;
    /**
     * The same list object is given to AskAdapter and is only cleared and appended to, never
     * replaced, so notifyDataSetChanged is enough to show changes.
     */
    private List<AskInfo> askInfos = new ArrayList<AskInfo>();
    private Result_AskList result;
    /**
     * Set by either pull gesture and cleared after the "no more data" toast, so a failed first
     * load shows no toast.
     */
    private boolean loadingMore = false;
    private String keyword;

    /** For the system, which re-creates the fragment from its arguments after a restore. */
    public AskListFragment() {
    }

    /**
     * Also stores the category in the arguments, because onCreateView reads it from there rather
     * than from the field.
     */
    public AskListFragment(int category) {
        super();
        this.category = category;
        Bundle args = new Bundle();
        args.putInt("category", category);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and the list setup are built once per instance; later calls return the cached
        // view, keeping the loaded rows and pageIndex.
        if (rootView == null) {
            // Needs arguments holding "category", as the one-argument constructor sets them.
            category = getArguments().getInt("category");
            rootView = View.inflate(hostActivity, R.layout.layout_instell, null);
            // Injection must run before emptyText and the list fields are used below.
            ViewUtils.inject(this, rootView);
            emptyText.setText("暂时没有相关的问题");
            setupList();
        }
        return rootView;
    }

    public void setupList() {

        pageIndex = 1;
        requestAskList(pageIndex, pageSize, category, keyword);

        listView = initList.getRefreshableView();
        showLoading();
        initList.setPullRefreshEnabled(true);
        initList.setPullLoadEnabled(true);

        initList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down restarts at page 1, so handleAskListResponse clears the old rows
                // before appending the fresh first page.
                loadingMore = true;
                pageIndex = 1;
                requestAskList(pageIndex, pageSize, category, keyword);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // pageIndex already points one past the last loaded page, so pull-up asks for the
                // next one without changing it here.
                loadingMore = true;
                requestAskList(pageIndex, pageSize, category, keyword);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(hostActivity, Look_Question_Activity.class);
                // The click position is used directly as the index into askInfos to get the
                // question id.
                intent.putExtra("askid", askInfos.get(position).id);
                hostActivity.startActivity(intent);
            }
        });
    }

    /**
     * With pageIndex 2, pageSize 10 and category 3, the body carries pageindex, pagesize, classid
     * and keyword, each run through ParamUtil.toParam, and is sent as the string from toString.
     */
    private void requestAskList(int pageIndex, int pageSize, int category, String keyword) {
        RequestParams params = new RequestParams();
        params.put("pageindex", ParamUtil.toParam(pageIndex));
        params.put("pagesize", ParamUtil.toParam(pageSize));
        params.put("classid", ParamUtil.toParam(category));
        params.put("keyword", ParamUtil.toParam(keyword));
        loadAskList(params.toString());
    }

    private void loadAskList(String params) {
        // The full loading indicator is shown only while nothing is listed; with rows present they
        // stay visible and only the pull indicator shows progress.
        if (askInfos == null || askInfos.isEmpty()) {
            showLoading();
            emptyLayout.setVisibility(View.GONE);
        } else {
            hideLoading();
        }

        LogUtil.d(BuildInfo.API_BASE_URL + "/Ask/AskList  " + params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/AskList", params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onFailure(HttpException error, String strMsg) {
                // The failure path cannot tell which gesture started the request, so both pull
                // indicators are reset; refreshAdapter then shows the empty view if there are
                // still no rows.
                hideLoading();
                initList.onPullDownRefreshComplete();
                initList.onPullUpRefreshComplete();
                refreshAdapter();
            }

            @Override
            public void onSuccess(String data) {
                handleAskListResponse(data);
                initList.onPullDownRefreshComplete();
                initList.onPullUpRefreshComplete();
            }
        });

    }

    /**
     * An err value of "0" means success. Example: with pageIndex 1 the list is cleared, the update
     * label is set, pageIndex becomes 2 and the items are appended. Any other err changes no data
     * and only toasts when a pull gesture asked. A JSONException, including a missing "err" key,
     * only hides the loading indicator.
     */
    protected void handleAskListResponse(String response) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsObj = new JSONObject(response);
            if (jsObj.getString("err").equals("0")) {

                result = JsonUtil.fromJson(response, Result_AskList.class);
                if (pageIndex == 1) {
                    askInfos.clear();
                    initList.setLastUpdatedLabel(DateUtil.getCurrentTime());//最后更新时间
                }
                // Advanced before the append, so after pages 1 and 2 load, pageIndex is 3 for the
                // next pull-up.
                pageIndex++;

                askInfos.addAll(result.item);
            } else {
                if (loadingMore) {
                    ToastUtil.show(hostActivity, "没有更多数据了");
                    loadingMore = false;
                }
            }

            refreshAdapter();
            LogUtil.d("item,size:" + askInfos.size());
            hideLoading();

        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Creates the adapter on the first call, bound to askInfos, and only notifies it afterwards;
     * the empty layout follows whether askInfos has any rows.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new AskAdapter(hostActivity, askInfos);
            listView.setAdapter(adapter);
            initList.onPullUpRefreshComplete();
        } else {
            adapter.notifyDataSetChanged();
        }

        if (askInfos == null || askInfos.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

    }


}
