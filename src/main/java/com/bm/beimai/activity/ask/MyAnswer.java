/*
 * Shows the signed-in user's answers as a paged list, where pulling down reloads from page 1 and
 * pulling up appends the next page. requestAnswers posts the current pageIndex and pageSize with
 * the token. On success, handleResponse clears the list for page 1, appends the parsed items, and
 * then refreshUi stops the refresh indicators and updates the adapter. The items list is shared
 * with the adapter, which is created once and afterwards only notified. listView is set only in
 * initListeners, so that must run before the first response is handled.
 */
package com.bm.beimai.activity.ask;

import com.bm.beimai.BuildInfo;

import android.view.View;
import android.widget.ListView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.QuestionAdapter;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.ask.model.AskInfo;
import com.bm.beimai.entity.ask.result.Result_MyAnswerList;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

public class MyAnswer extends BaseSubActivity {
	@ViewInject(R.id.lv_list)
	public PullToRefreshListView pullRefreshListView;
	/**
	 * Inner list taken from pullRefreshListView in initListeners; updateAdapter attaches the
	 * adapter to it.
	 */
	private ListView listView;
	private QuestionAdapter adapter;

	/**
	 * Rows gathered across pages; the same instance is handed to QuestionAdapter, so it is cleared
	 * and appended in place, never replaced.
	 */
	List<AskInfo> items = new ArrayList<AskInfo>();

	/**
	 * 1-based page number sent as pageindex; pull-down resets it to 1 and pull-up increments it
	 * before requesting.
	 */
	int pageIndex = 1;
	int pageSize = 5;

	/**
	 * 获取我的回答
	 */
	private void requestAnswers() {
		// Built from the current field values, so the page requested is whatever pageIndex holds
		// at call time.
		String param = new RequestParams()
				.add("pageindex", ParamUtil.toParam(pageIndex))
				.add("pagesize", ParamUtil.toParam(pageSize))
				.toString();
		NetRequestHelper.newInstance().postDataWithToken(
				BuildInfo.API_BASE_URL + "/Ask/MyAnswerList",
				param,
				true,
				new NetRequestHelper.RequestCallback() {
					@Override
					public void onSuccess(String responseInfo) {
						LogUtil.d("获取我的回答成功:"+responseInfo);
						// Reads the field pageIndex when the response arrives; a page 1 response
						// clears the list before appending.
						handleResponse(responseInfo,pageIndex);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.d("获取我的回答失败:"+msg);
						// Takes back the increment made by pull-up so the next pull asks for the
						// same page again; page 1 is never lowered.
						if (pageIndex > 1) {
							pageIndex--;
						}
						// Both indicators are stopped because either pull direction may have
						// started this request, and this path does not go through refreshUi.
						pullRefreshListView.onPullUpRefreshComplete();
						pullRefreshListView.onPullDownRefreshComplete();
					}
				});
	}

	/**
	 * The pageIndex parameter shadows the field. A null parse result or null item list leaves the
	 * rows unchanged but still refreshes the UI.
	 */
	private void handleResponse(String responseInfo, int pageIndex) {
		Result_MyAnswerList asks = JsonUtil.fromJson(responseInfo,Result_MyAnswerList.class);
		if (pageIndex ==1){
			items.clear();
			pullRefreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
		}
		if (asks!=null && asks.item!=null){
			items.addAll(asks.item);
		}
		refreshUi();
	}

	private void refreshUi() {
		// The empty view shows whenever no rows are held, including after a page 1 response with
		// no items.
		setEmptyVisible(items==null||items.isEmpty());
		pullRefreshListView.onPullUpRefreshComplete();
		pullRefreshListView.onPullDownRefreshComplete();
		setLoadingVisible(false);
		updateAdapter();
	}

	private void updateAdapter(){
		// The first call creates the adapter over items and attaches it; later calls only notify,
		// since the adapter already holds the same list.
		if (adapter==null){
			adapter = new QuestionAdapter(this,items);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public View createContentView() {
		return View.inflate(activity, R.layout.myquestion, null);
	}

	@Override
	public String getPageTitle() {
		return "我的回答";
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {
		requestAnswers();
	}

	@Override
	public void initListeners() {
		setEmptyText("暂时没有获取到您的回答信息..");

		// listView is assigned only here, and updateAdapter needs it before the first response.
		listView = pullRefreshListView.getRefreshableView();
		pullRefreshListView.setPullLoadEnabled(true);
		pullRefreshListView.setPullRefreshEnabled(true);
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				requestAnswers();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Fewer rows than pageIndex*pageSize means the last page came back short, so no
				// request is made. With pageSize 5: page 1 returning 3 rows gives 5 > 3 and stops;
				// returning 5 rows gives 5 > 5 false, so page 2 is requested.
				if(items==null||pageIndex*pageSize>items.size()){
					ToastUtil.show(getApplicationContext(),"没有更多数据了");
					pullRefreshListView.onPullUpRefreshComplete();
				}else{
					pageIndex++;
					requestAnswers();
				}
			}
		});
	}
}
