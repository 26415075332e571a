/*
 * Searches questions by keyword and shows the results page by page in a pull-to-refresh list. The
 * keyword comes from the launching intent's "content" extra or from the search box's editor
 * action, and each new search resets pageIndex to 1 before calling loadSearchResults. That
 * request's callback passes the reply to handleSearchResult, which appends the page to askList and
 * advances pageIndex; updateListView then rebinds or notifies the adapter and switches between the
 * content and empty layouts. askList is the list the adapter is built on, so it is cleared and
 * appended to in place. The scroll callbacks show or hide the back-to-top button.
 */
package com.bm.beimai.activity.ask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.adapter.AskAdapter;
import com.bm.beimai.api.AskApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.common.util.DateUtil;
import org.app.common.util.DisplayUtil;
import com.bm.beimai.entity.ask.model.AskInfo;
import com.bm.beimai.entity.ask.result.Result_AskList;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.LogUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;

public class Ask_Search_Activity extends BaseFragmentActivity implements View.OnClickListener {

	private AskAdapter adapter;
	
	private boolean isScrolling = false;//是否已经开始滚动的标志
	private int lastScrollPosition = 0;
	private ListView listView;
	
	/**
	 * Next page to request, counting from 1. It advances only after a non-empty page arrives, so a
	 * failed or empty request leaves it on the same page for the next pull-up.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * AskAdapter is built on this same list, so it is cleared and filled in place and the adapter
	 * keeps seeing it.
	 */
	private List<AskInfo> askList = new ArrayList<AskInfo>();
	private boolean isLoadingMore = false; //是否由用户下拉或上拉触发
	private String uuid;
	private BitmapUtils httpUtils;
	private Activity activity;
	TextView emptyText;
    /**
     * Time in milliseconds of the last accepted editor-action search; submits within 300 ms of it
     * are ignored.
     */
    private long lastSearchTime;
    private String searchContent;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activity = this;
		setContentView(R.layout.ask_search_activity);
		// Fills the @ViewInject fields from the layout just set, so every use of searchEditText,
		// refreshListView and the other injected views depends on this running after
		// setContentView.
		com.lidroid.xutils.ViewUtils.inject(this);
		startLoading();
		// The extra may be absent; searchContent then stays null and the first request is sent
		// with a null keyword.
		searchContent = getIntent().getStringExtra("content");
		if (searchContent != null) {
			searchEditText.setText(""+searchContent);
		}
		// Its callback ends in updateListView, which uses listView and emptyText; initListeners
		// and initEmptyView assign those after this call.
		loadSearchResults();
		initListeners();
		initEmptyView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.hideKeyboard();
	}
	
	private void startLoading() {
		showLoading();
	}

	private void loadSearchResults() {
		// Without a token the request carries user id "0".
		TokenInfo tInfo = App.createInstance().getTokenInfo();
		String userId = "0";
		if (tInfo != null) {
			userId = tInfo.userid + "";
		}
		// Requests page pageIndex of pageSize items filtered by searchContent. Failure also calls
		// updateListView, so the pull indicators and the loading view are still closed.
		AskApi.create(activity).getAskList(pageIndex, pageSize, "0", searchContent, "0", userId, new ResultCallback() {

			@Override
			public void onSuccess(String t) {
				LogUtil.d("获取问题成功" + t);
				handleSearchResult(t);
			}

			@Override
			public void onFailure(String strMsg) {
				LogUtil.d("获取问题失败" + strMsg);
				updateListView();
			}
		});

	}
	
	private void handleSearchResult(String t) {
		// Page 1 means a fresh search or a pull-down, so the earlier results are dropped before
		// the new page is appended.
		if (pageIndex == 1) {
			askList.clear();
			refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
		}
		
		Result_AskList result = JsonUtil.fromJson(t, Result_AskList.class);
		// Only a non-empty page advances pageIndex. For example, after pages 1 and 2 arrive
		// pageIndex is 3, and an empty reply keeps it at 3.
		if (result != null && result.item != null && !result.item.isEmpty()) {
			askList.addAll(result.item);
			pageIndex++;
		} else {
			// The toast shows only for a user pull, and the flag is cleared so it does not repeat
			// until the next pull.
			if (isLoadingMore) {
				ToastUtil.show(activity, "没有更多数据了");
				isLoadingMore = false;
			}
		}
		
		updateListView();
	}

	private void initEmptyView() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // Takes empty_text from the empty layout's first child; updateListView writes the
        // no-result message into it.
        emptyText = (TextView) emptyLayout.getChildAt(0).findViewById(R.id.empty_text);
    }
	
	private void initListeners() {
		listView = (ListView) refreshListView.getRefreshableView();
        topImage.setOnClickListener(this);
		httpUtils = new BitmapUtils(this);
		
		uuid = PrefsUtils.getString(this, "uuid", null);
		backImage.setOnClickListener(this);
		questionTextView.setOnClickListener(this);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// Pull-down also sets the flag, so an empty first page shows the no-more toast as
				// well.
				isLoadingMore = true;

				pageIndex = 1;
				loadSearchResults();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// pageIndex is left as it is because it already points at the page after the last
				// one that arrived.
				isLoadingMore = true;
				
				loadSearchResults();
			}
			
		});
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               if (searchEditText.getText().toString().trim().equals("")) {
                   ToastUtil.show(activity, "请输入搜索内容");
                  } else if (lastSearchTime + 300 < System.currentTimeMillis()) {
                      lastSearchTime = System.currentTimeMillis();
                      searchContent = searchEditText.getText().toString().trim();
                      isLoadingMore = false;
                      startLoading();
                      pageIndex = 1;
                      loadSearchResults();
                  }
               // The keyboard is hidden and true is returned for every action, including an empty
               // keyword, so the action counts as handled.
               AppUtils.hideKeyboard(activity);
               return true;
            }
         });
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState){
				case SCROLL_STATE_TOUCH_SCROLL:
					isScrolling = true;
					break;
				case SCROLL_STATE_IDLE:
					isScrolling = false;
					// When scrolling stops, reaching the last row shows the top button and being
					// at the first row hides it. The hide check runs second, so a short list
					// showing both rows ends with the button hidden.
					if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
						topImage.setVisibility(View.VISIBLE);
					}
					if (listView.getFirstVisiblePosition() == 0) {
						topImage.setVisibility(View.GONE);
					}
					break;
				case SCROLL_STATE_FLING:
					isScrolling = false;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int arg2, int arg3) {
				// Only during a finger drag on a list at least a screen tall does the button
				// react: a larger first visible row shows it and a smaller one hides it. An
				// unchanged row returns early without updating lastScrollPosition.
				if(isScrolling){
					if(DisplayUtil.getListHeight(listView) >= DisplayUtil.getScreenHeight(getApplicationContext())){
						if(firstVisibleItem > lastScrollPosition){
							topImage.setVisibility(View.VISIBLE);
						}else if(firstVisibleItem < lastScrollPosition){
							topImage.setVisibility(View.GONE);
						}else{
							return;
						}
						lastScrollPosition = firstVisibleItem;
					}
				}
				
			}
		});
	}

	class EmptyHolder {

    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_quest:
			Intent intent = new Intent();
			intent.setClass(activity, MyQuestions.class);
			activity.startActivity(intent);
			break;
		case R.id.iv_top:
			scrollToPosition(0);
			break;

		default:
			break;
		}
	}
	
	private void scrollToPosition(int pos) {
		if (android.os.Build.VERSION.SDK_INT >= 2) {
			listView.smoothScrollToPosition(pos);
		} else {
			listView.setSelection(pos);
		}
	}
	
	private void updateListView() {
		if (adapter == null) {
			adapter = new AskAdapter(activity, askList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// With zero results the content layout is swapped for the empty layout, whose message
		// quotes the current keyword.
		if (askList == null || askList.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText("你查找的"+"\""+searchContent+"\"没有找到相关问题，\n换个关键词试试吧~");
			contentLayout.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}

		// Both callbacks end here, so the pull indicators are closed and the loading view hidden
		// on success and on failure alike.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		dismissProgress();
    }

	private void dismissProgress() {
		hideLoading();
	}
	 @ViewInject(R.id.et_searchContent)
	    public EditText searchEditText;
		@ViewInject(R.id.iv_back)
		public ImageView backImage;
		@ViewInject(R.id.tv_quest)
		public TextView questionTextView;
		@ViewInject(R.id.lv_list)
		public PullToRefreshListView refreshListView;
		@ViewInject(R.id.iv_top)
		public ImageView topImage;//返回顶部按钮
		@ViewInject(R.id.llContent)
		public LinearLayout contentLayout;
		@ViewInject(R.id.llNoContent)
		public LinearLayout emptyLayout;
		@ViewInject(R.id.layout_loading)
	    private LinearLayout loadingLayout;
}
