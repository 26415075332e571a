/*
 * Lists the orders matched by the criteria that OrderSearchActivity puts in the Intent, in a
 * pull-to-refresh list fed by OrderApi2.searchOrders five at a time. Pulling down reloads page 1
 * and replaces orderList; pulling up requests the next page and appends to it. handleResult merges
 * each reply, and updateList picks the adapter by type (0 for personal orders, 1 for install-shop
 * orders) and then stops both refresh indicators.
 */
package com.bm.beimai.activity.order.myorder;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.adapter.InstallOrderAdapter;
import com.bm.beimai.adapter.PersonalOrderAdapter;
import com.bm.beimai.api.OrderApi2;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.passport.model.OrderSearch;
import com.bm.beimai.entity.passport.result.Result_OrderSearch;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;

/**
 * 订单搜索结果页
 */
public class MyOrderSearchResult extends BaseSubActivity {
	@ViewInject(R.id.ptr_lv_myorder_search_listview)
	public PullToRefreshListView resultListView;
	ListView listView;

	public List<OrderSearch> orderList = new ArrayList<OrderSearch>(); // 所有的订单

	/**
	 * One-based number of the last requested page. It is incremented before a load-more request
	 * and decremented again if that request fails, so a retry asks for the same page.
	 */
	private int pageIndex = 1;
	private int pageSize = 5;

	private String endDate;
	private String beginDate;
	private int status;
	private String keyword;
	private int type; // 订单类型个人店铺or安装店铺


	private InstallOrderAdapter installAdapter;
	PersonalOrderAdapter personalAdapter;

	@Override
	public View createContentView() {
		Intent intent=getIntent();
		// These keys must match the ones OrderSearchActivity writes.
		beginDate = intent.getStringExtra("begindata");
		endDate = intent.getStringExtra("enddata");
		keyword = intent.getStringExtra("keyword");
		status = intent.getIntExtra("status",0); 
		type = intent.getIntExtra("type",0);

		return View.inflate(activity, R.layout.activity_my_order_search_result,
				null);
	}

	@Override
	public String getPageTitle() {
		return "搜索结果";
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {
		setLoadingVisible(true);
		loadOrders();
		listView = resultListView.getRefreshableView();
		resultListView.setPullRefreshEnabled(true);
		resultListView.setPullLoadEnabled(true);
		resultListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 1;
						loadOrders();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A full last page means more may exist: with pageIndex 2 and pageSize 5,
						// ten loaded orders allow a request for page 3, while eight loaded orders
						// show the no-more toast.
						if (pageIndex * pageSize <= orderList.size()) {
							pageIndex++;
							loadOrders();
						} else {
							ToastUtil.show(activity, "没有更多数据了");
							resultListView.onPullUpRefreshComplete();
						}
					}
				});
	}

	@Override
	public void initListeners() {
		setEmptyText("没有找到相关的订单信息..");
	}

	@Override
	public void onClick(View v) {

	}

	private void loadOrders() {
		OrderApi2.withActivity(activity).searchOrders(type, beginDate, endDate,
				status, keyword, pageIndex, pageSize, new ResultCallback() {

					@Override
					public void onSuccess(String result) {
						handleResult(result);
					}

					@Override
					public void onFailure(String msg) {
						updateList();
						// Undoes the increment from onPullUpToRefresh; page 1 is left as it is.
						if (pageIndex > 1) {
							pageIndex--;
						}
					}
				});
	}

	protected void handleResult(String result) {
		// 订单请求结果
		Result_OrderSearch orderResult = JsonUtil.fromJson(result,
				Result_OrderSearch.class);
		LogUtil.info("请求成功的数据,全部订单" + result);
		// Page 1 replaces the list with a new object, which is why updateList builds a new adapter
		// for it; later pages append to the existing list in place.
		if (pageIndex == 1) {// 下拉刷新要执行的操作
			resultListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
			orderList = new ArrayList<OrderSearch>();
			// A missing level anywhere in the reply leaves an empty list, so the empty text is
			// shown.
			if (orderResult != null && orderResult.item != null
					&& !orderResult.item.isEmpty()
					&& orderResult.item.get(0) != null
					&& orderResult.item.get(0).pagelist != null) {
				
					orderList = orderResult.item.get(0).pagelist;
			
			}
		} else {// 上拉加载更多要执行的操作
			if (orderResult != null && orderResult.item != null && !orderResult.item.isEmpty()
					&& orderResult.item.get(0) != null
					&& orderResult.item.get(0).pagelist != null) {
				if (orderList == null) {
					orderList = new ArrayList<OrderSearch>();
				}
				orderList.addAll(orderResult.item.get(0).pagelist);
			}
		}
		updateList();
	}

	private void updateList() {
		setLoadingVisible(false);
		setEmptyVisible(orderList == null || orderList.isEmpty());

		switch (type) {
		case 0: // 个人店铺订单搜索
			// Page 1, or the first load, wraps the new list in a new adapter; later pages only
			// notify, because the existing list object grew.
			if (pageIndex == 1 || personalAdapter == null) {
				personalAdapter = new PersonalOrderAdapter(activity, orderList);
				listView.setAdapter(personalAdapter);
			} else {
				personalAdapter.notifyDataSetChanged();
				LogUtil.d("修改适配器:" + orderList.size());
			}
			break;
		case 1: // 安装店铺订单搜索
			if (orderList != null) {
				if (pageIndex == 1 || installAdapter == null) {
					installAdapter = new InstallOrderAdapter(activity, orderList);
					listView.setAdapter(installAdapter);
				} else {
					installAdapter.notifyDataSetChanged();
				}
			}
			break;

		// Any other type leaves the list without an adapter, so only the empty or loading state
		// shows.
		default:
			break;
		}

		// Both calls run so that whichever indicator started this load is stopped, after failures
		// as well.
		resultListView.onPullUpRefreshComplete();
		resultListView.onPullDownRefreshComplete();
	}

}
