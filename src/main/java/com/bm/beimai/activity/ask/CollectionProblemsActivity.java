/*
 * Lists the user's bookmarked questions in a pull-to-refresh list and lets a long press remove
 * one. loadCollectionPage posts the page number and size, with the user token, to the
 * MyCollectList endpoint. handleCollectionResult clears collectionList for page 1 and appends the
 * page, then refreshListState updates the empty view, the pull indicators and the adapter. The
 * pageIndex field is advanced before a pull-up request and rolled back if that request fails,
 * while the callbacks use the page number captured when the request was made. A confirmed cancel
 * reloads the list from page 1.
 */
package com.bm.beimai.activity.ask;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.QuestionAdapter;
import com.bm.beimai.api.AskApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.ask.model.AskInfo;
import com.bm.beimai.entity.ask.result.Result_MyCollectList;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.LogUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;
import org.app.common.util.ParamUtil;

public class CollectionProblemsActivity extends BaseSubActivity {

	@ViewInject(R.id.lv_list)
	public PullToRefreshListView refreshListView;
	
	private ListView listView;
	
	/**
	 * Last page requested: pull-down resets it to 1 and pull-up increments it before loading.
	 */
	int pageIndex = 1;
	int pageSize = 5;
	List<AskInfo> collectionList = new ArrayList<>();
	private QuestionAdapter adapter;
	/**
	 * Set by a successful cancel so that the next load shows the loading view; that load clears it
	 * again.
	 */
	private boolean isFirstLoad = false;
	
	@Override
	public View createContentView() {
		return View.inflate(activity, R.layout.myquestion, null);
	}

	@Override
	public String getPageTitle() {
		return "收藏的问题";
	}

	@Override
	public void initViews() {
		this.setRightText("提问", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CollectionProblemsActivity.this.getApplicationContext(), MyQuestions.class);
				CollectionProblemsActivity.this.startActivity(intent);
				
			}
		});
		this.setRightIcon2(R.drawable.wenhao, 15, 17, null);
	}

	@Override
	public void initData() {
		loadCollectionPage(pageIndex, pageSize);
	}

	@Override
	public void initListeners() {
		
		setEmptyText("暂时没有获取到您的收藏的问题..");
		setLoadingVisible(true);
		listView = refreshListView.getRefreshableView();
		
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				pageIndex = 1;
				loadCollectionPage(pageIndex, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// A short last page means there is nothing more to load. With pageIndex 2,
				// pageSize 5 and 8 items, 10 > 8 shows the toast; with 10 items, 10 > 10 is false
				// and page 3 is requested.
				if(pageIndex * pageSize > collectionList.size()){
					ToastUtil.show(getApplicationContext(), "没有更多数据了..");
					refreshListView.onPullUpRefreshComplete();
				}else{
					loadCollectionPage(++pageIndex, pageSize);
				}
			}
			
		});
		
	}

	/**
	 * The parameter shadows the field, and the callbacks use this captured value, so each reply is
	 * handled as the page it was requested for.
	 */
	private void loadCollectionPage(final int pageIndex, int pageSize) {

		RequestParams params = new RequestParams()
				.put("pageindex", ParamUtil.toParam(pageIndex))
				.put("pagesize", ParamUtil.toParam(pageSize));
		if(isFirstLoad){
			showLoadingView();
			isFirstLoad = false;
		}
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/MyCollectList", params.toString(), true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String t) {
				LogUtil.d("获取我的收藏成功:" + t);
				handleCollectionResult(t, pageIndex);
				hideLoadingView();
			}

			@Override
			public void onFailure(HttpException e, String strMsg) {
				LogUtil.d("获取我的收藏失败:" + strMsg);
				// The pull-up increment is undone only if no newer request has changed the field.
				// For example, a failed request for page 3 sets the field back to 2, so the next
				// pull-up asks for page 3 again.
				if(pageIndex > 1 && CollectionProblemsActivity.this.pageIndex == pageIndex){
					CollectionProblemsActivity.this.pageIndex = pageIndex - 1;
				}
				refreshListView.onPullUpRefreshComplete();
				refreshListView.onPullDownRefreshComplete();
				hideLoadingView();
			}

		});
	}

	private void handleCollectionResult(String t, int pageIndex) {
		Result_MyCollectList result = JsonUtil.fromJson(t, Result_MyCollectList.class);
		if(pageIndex == 1){
			collectionList.clear();
			refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
		}
		
		// A null result or item list adds nothing; on page 1 this leaves the list empty and the
		// empty view shown.
		if(result != null && result.item != null){
			collectionList.addAll(result.item);
		}
		
		refreshListState();
	}
	
	private void refreshListState() {
		setEmptyVisible(collectionList == null || collectionList.isEmpty());
		refreshListView.onPullUpRefreshComplete();
		refreshListView.onPullDownRefreshComplete();
		setLoadingVisible(false);
		setupAdapter();
	}

	private void setupAdapter() {
		
		// The adapter and its long-press handler are created once on collectionList; later loads
		// only notify it, because the list is changed in place.
		if(adapter == null){
			adapter = new QuestionAdapter(this, collectionList);
			listView.setAdapter(adapter);
			adapter.setLongClickListener(new QuestionAdapter.ItemLongClickListener() {
				
				@Override
				public void onItemLongClick(final int position) {
					if(collectionList != null){
						final DialogHelper dialog = new DialogHelper(activity);
						dialog.setTitle("确定取消收藏?");
						dialog.addButton("再想想", null);
						
						dialog.addPositiveButton("取消收藏", new DialogHelper.OnButtonClickListener() {
							
							@Override
							public void onButtonClick(View v, String buttonText) {
								// The item is looked up by position when the user confirms, and
								// its id is sent as the question id.
								cancelCollection(collectionList.get(position).id+"");
								dialog.dismiss();
							}
						});
					}
				}
			});
		}else{
			adapter.notifyDataSetChanged();
		}
		
		
	}
	/**
	 * 取消收藏
	 * @param qid
	 */
	private void cancelCollection(String qid){
		showLoadingView();
		AskApi.create(activity).cancelCollectQuestion(qid+"", (ImageView) null, new ResultCallback() {
			
			@Override
			public void onSuccess(String t) {
				// After a removal the list reloads from page 1, which clears collectionList before
				// the fresh page is added.
				pageIndex = 1;
				loadCollectionPage(pageIndex, pageSize);
				isFirstLoad = true;
				hideLoadingView();
			}
			
			@Override
			public void onFailure(String strMsg) {
				hideLoadingView();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	

}
