/*
 * Shows a pull-to-refresh list of the user's install orders, fetched page by page from the
 * Passport OrderSearch endpoint. initList reads the token and session id from preferences and asks
 * for page 1. requestPage builds and encrypts the filter parameters, and sendRequest posts them
 * with session, token and device-type headers. handleOrderResponse merges each reply into
 * orderList and advances the page, then refreshView rebinds and switches between the content and
 * empty layouts. Filters from setFilter apply from the next request, and an OrderEvent of type 3
 * reloads from the first page.
 */
package com.bm.beimai.activity.order.installorder;

import com.bm.beimai.BuildInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.DataCallback;
import com.bm.beimai.adapter.InstallOrderAdapter;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.passport.model.OrderSearch;
import com.bm.beimai.entity.passport.result.Result_OrderSearch;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.OrderStateMode;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InstallOrderFragment extends BaseFragment {
	private static final String TAG = "InstallOrderFragment";

	private View rootView;
	@ViewInject(R.id.lv_list)
	public PullToRefreshListView listView;
	@ViewInject(R.id.llContent)
	public LinearLayout contentLayout;
	@ViewInject(R.id.llNoContent)
	public LinearLayout emptyLayout;
	/**
	 * Shared with the adapter and cleared and refilled in place; it is only created anew if null,
	 * so notifyDataSetChanged sees the new rows.
	 */
	List<OrderSearch> orderList = new ArrayList<>();
	InstallOrderAdapter adapter;

	private ListView contentListView;
	private String sessionId;
	private String requestParams;
	private String encryptedParams;
	private List<OrderStateMode> orderStates;
	private OrderStateMode orderState;
	private String beginTime;
	private String endTime;
	private String keyword;
	private String token;
	private DataCallback loader;

	/**
	 * Sent as the "type" parameter; nothing here changes it from 1.
	 */
	private int pageIndex = 1;
	private int status = 0;

	/**
	 * Next page to ask for: it is reset to 1 on first load and on pull-down, and raised after
	 * every successful reply, so a pull-up asks for the page after the last one received.
	 */
	private int currentPage = 1;
	private int pageSize = 5;

	private static final int STATUS_0 = 0;
	private static final int STATUS_1 = 1;
	private static final int STATUS_2 = 2;
	private static final int STATUS_3 = 3;
	private static final int STATUS_4 = 4;
	private static final int STATUS_5 = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info(TAG, "onCreate", "start");
		// Registering only when absent keeps a single subscription for this instance; onDestroy
		// removes it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept, so view injection and the first load run only once per
		// fragment instance even when the view is requested again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.myorder_item, container, false);
			ViewUtils.inject(this, rootView);
			initList();
		}
		return rootView;
	}

	/**
	 * Only stores the values; nothing is fetched until the next requestPage, such as on pull-down
	 * or an OrderEvent.
	 */
	public void setFilter(String beginTime, String endTime, String keyword,
			int status) {
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.keyword = keyword;
		this.status = status;
	}

	/**
	 * 初始化列表
	 */
	public void initList() {
		contentListView = listView.getRefreshableView();
		token = PrefsUtils.getString(hostActivity, "token", null);
		sessionId = PrefsUtils.getString(hostActivity, "uuid", null);
		currentPage = 1;
		requestPage(pageIndex, currentPage, pageSize);

		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(true);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				requestPage(pageIndex, currentPage, pageSize);
				// When a loader callback has been set, a pull-down also passes it an empty result.
				if (loader != null)
					loader.onResult("");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestPage(pageIndex, currentPage, pageSize);
			}
		});
	}

	/**
	 * The parameters are serialized to one string and encrypted into encryptedParams, which
	 * sendRequest sends as the "p" query value. If encryption throws, the trace is printed and the
	 * request still goes out with the previous encryptedParams.
	 */
	private void requestPage(int pindex, int currentPage, int psize) {
		showLoading();
		requestParams = new RequestParams()
				.put("type", ParamUtil.toParam(pindex))
				.put("begintime", ParamUtil.toParam((Object) beginTime))
				.put("endtime", ParamUtil.toParam((Object) endTime))
				.put("status", ParamUtil.toParam(status))
				.put("keyword", ParamUtil.toParam((Object) keyword))
				.put("pageindex", ParamUtil.toParam(currentPage))
				.put("pagesize", ParamUtil.toParam(psize)).toString();
		LogUtil.d("p=" + requestParams);
		try {
			encryptedParams = DesUtil
					.EncryptAsDoNet(requestParams, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest();
	}

	private void sendRequest() {
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addHeader("BMSessionId", sessionId);
		params.addQueryStringParameter("p", encryptedParams);
		params.addHeader("Token", token);
		params.addHeader("BMDeviceType", "3");
		LogUtil.info(TAG, "getDataFromNet",
				"url=" + BuildInfo.API_BASE_URL + "/Passport/OrderSearch?p="
						+ encryptedParams);
		LogUtil.info(TAG, "getDataFromNet", "BMSessionId=***"
				+ " BMDeviceType=3 Token=***");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				BuildInfo.API_BASE_URL + "/Passport/OrderSearch", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						LogUtil.error(TAG, "onFailure", "error=" + msg);
						// On failure the rows stay as they were, but refreshView still ends both
						// pull indicators and picks the content or empty layout.
						refreshView();
						hideLoading();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						handleOrderResponse(response.result, 1);
						hideLoading();
					}
				});
	}

	/**
	 * 处理服务器过来的数据
	 */
	protected void handleOrderResponse(String response, int loadType) {
		LogUtil.info("请求到的json数据:"+response);
		Result_OrderSearch runAppResult = JsonUtil.fromJson(response,
				Result_OrderSearch.class);

		// Rows come from the pagelist of the reply's first item; a null result, a null item list
		// and an empty item list all leave searchList null.
		List<OrderSearch> searchList = null;
		if (runAppResult != null && runAppResult.item != null) {
			if (!runAppResult.item.isEmpty()) {
				searchList = runAppResult.item.get(0).pagelist;
			}
		}

		// Page 1 replaces the rows and stamps the last-updated time, while a later page with no
		// rows only shows the "no more data" toast. For example, after page 1 loads currentPage is
		// 2, and a pull-up with an empty reply adds nothing but still moves it to 3.
		if (currentPage == 1) {
			if (orderList == null) {
				orderList = new ArrayList<>();
			} else {
				orderList.clear();
			}
			listView.setLastUpdatedLabel(DateUtil.getCurrentTime());
		} else if (searchList == null) {
			ToastUtil.show(hostActivity, "没有更多数据了");
		}
		if (searchList != null)
			orderList.addAll(searchList);
		currentPage++;
		refreshView();
	}

	private void refreshView() {

		// The adapter is built once around orderList and is only notified afterwards.
		if (adapter == null) {
			adapter = new InstallOrderAdapter(hostActivity, orderList);
			contentListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		if (orderList == null || orderList.isEmpty()) {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
	}

	@Subscribe
	public void onEventMainThread(OrderEvent orderEvent) {
		// Only event type 3 is handled: for status 0 to 5 it re-reads the credentials and reloads
		// from page 1, and any other status is ignored.
		switch (orderEvent.type) {
		case 3:
			switch (status) {
			case STATUS_0:
				initList();
				break;
			case STATUS_1:
				initList();
				break;
			case STATUS_2:
				initList();
				break;
			case STATUS_3:
				initList();
				break;
			case STATUS_4:
				initList();
				break;
			case STATUS_5:
				initList();
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.info(TAG, "onDestroy", "start");
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

}
