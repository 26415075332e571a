/*
 * Lists the user's own questions page by page and offers a button that opens MyQuestions to ask a
 * new one. initData shows the loading view and requests page 1. Pulls reset or advance pageIndex,
 * then call requestQuestions with the current paging and filter fields. The callback passes the
 * page it asked for to handleResponse. handleResponse resets the list on page 1 and appends items
 * when err is 0, and then finishLoading and updateAdapter refresh the view. The items list is
 * shared with the adapter, which is created once and afterwards only notified.
 */
package com.bm.beimai.activity.ask;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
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
import com.bm.beimai.entity.ask.result.Result_MyAskList;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

public class MyQuestion extends BaseSubActivity {
	@ViewInject(R.id.lv_list)
	public PullToRefreshListView pullRefreshListView;
	private ListView listView;
	private QuestionAdapter adapter;

	List<AskInfo> items = new ArrayList<AskInfo>();

	private int pageIndex = 1;
	private int pageSize = 5;
	/**
	 * Filter values sent with every request; nothing in this class changes them from 0 and the
	 * empty string.
	 */
	private int classId = 0;
	private String keyword = "";
	/**
	 * Settles the UI after either callback: it toggles the empty view from the current rows, stops
	 * both refresh indicators and hides the loading view. It does not touch the adapter.
	 */
	private void finishLoading() {
		setEmptyVisible(items==null||items.isEmpty());
		pullRefreshListView.onPullUpRefreshComplete();
		pullRefreshListView.onPullDownRefreshComplete();
		setLoadingVisible(false);
	}

	/**
	 * 获取我的提问
	 */
	private void requestQuestions(final int pageIndex, int pageSize, int classId, String keyword) {

		// The pageIndex parameter is final so the callback below can hand on the page this request
		// asked for.
		String param = new RequestParams()
				.add("pageindex",ParamUtil.toParam(pageIndex))
				.add("pagesize",ParamUtil.toParam(pageSize))
				.add("classid",ParamUtil.toParam(classId))
				.add("keyword",""+ ParamUtil.toParam(keyword))
				.toString();
		NetRequestHelper.newInstance().postDataWithToken(
				BuildInfo.API_BASE_URL + "/Ask/MyAskList",
				param,true,
				new NetRequestHelper.RequestCallback() {
					@Override
					public void onSuccess(String responseInfo) {
						LogUtil.d("获取我的提问成功:"+responseInfo);
						// Uses the captured page number rather than the field, so a page 1
						// response clears the list even if pageIndex has changed since the
						// request.
						handleResponse(responseInfo, pageIndex);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.d("获取我的提问失败:"+msg);
						// On failure the rows already shown stay as they are; only the loading
						// state is settled.
						finishLoading();
					}
				});
	}

	private void handleResponse(String responseInfo, int pageIndex) {
		LogUtil.d("MyAskList " + responseInfo);
		Result_MyAskList asks = JsonUtil.fromJson(responseInfo,Result_MyAskList.class);
		if (pageIndex==1){
			items.clear();
			pullRefreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
		}
		// Rows are appended only when the result parses and err is 0. Other results still finish
		// loading and refresh the adapter.
		if (asks!=null&&asks.err==0){
			items.addAll(asks.item);
		}
		finishLoading();
		updateAdapter();
	}

	private void updateAdapter(){
		// The first call attaches a new adapter over items to listView; later calls only notify it
		// of changes to that same list.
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
		return "我的提问";
	}

	@Override
	public void initViews() {
		// The right-hand text button opens the screen for writing a new question.
		setRightText("提问", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MyQuestions.class);
				startActivity(intent);
			}
		});
		setRightIcon2(R.drawable.wenhao, 15, 17, null);
	}

	@Override
	public void initData() {
		// The loading view stays up until finishLoading runs from either callback.
		setLoadingVisible(true);
		requestQuestions(pageIndex,pageSize,classId,keyword);
	}

	@Override
	public void initListeners() {
		setEmptyText("暂时没有获取到您的提问信息..");

		// listView is assigned only here, and updateAdapter calls setAdapter on it.
		listView = pullRefreshListView.getRefreshableView();
		pullRefreshListView.setPullLoadEnabled(true);
		pullRefreshListView.setPullRefreshEnabled(true);
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				requestQuestions(pageIndex,pageSize,classId,keyword);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stops when fewer rows are held than pageIndex full pages. For example, 2 pages
				// of 5 with 8 rows gives 10 > 8, so the toast shows and no request is sent.
				if (pageIndex*pageSize>items.size()){
					ToastUtil.show(getApplicationContext(),"没有更多数据了..");
					pullRefreshListView.onPullUpRefreshComplete();
					return;
				}
				pageIndex++;
				requestQuestions(pageIndex, pageSize, classId, keyword);
			}
		});
	}
}
