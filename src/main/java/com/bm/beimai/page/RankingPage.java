/*
 * Ranking list page. createView inflates a pull-to-refresh list and wires its pull actions, onInit
 * loads page 1, and requestRankList posts class, page index and page size. Successful responses go
 * to handleResponse, which replaces or extends items and advances pageIndex. Both success and
 * failure end in updateView, which swaps the content and empty layouts, stops the refresh
 * indicators and binds the adapter. The adapter reads the shared items list to draw rows and opens
 * a user's question page when an avatar is tapped.
 */
package com.bm.beimai.page;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.ask.LookUser_Question_Activity;
import com.bm.beimai.base.BaseViewHolder;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.ask.model.AskUser;
import com.bm.beimai.entity.ask.result.Result_RankList;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;

public class RankingPage extends BaseViewHolder {
	@ViewInject(R.id.lv_list)
	public PullToRefreshListView listView;
	@ViewInject(R.id.layout_loading)
	public LinearLayout loadingLayout;
	@ViewInject(R.id.llContent)
	public LinearLayout contentLayout;
	@ViewInject(R.id.llNoContent)
	public LinearLayout noContentLayout;

	private View contentView;
	private ListView refreshableListView;
	private RankingAdapter adapter;
	
	/**
	 * Always sent as classid 1; nothing here changes it.
	 */
	int classId = 1;
	/**
	 * Next page to request. It is reset to 1 on init and on pull-down, and incremented only after
	 * a response that carried items, so a failed or empty load retries the same page on the next
	 * pull-up.
	 */
	int pageIndex = 1; // 页码
	int pageSize = 10; // 页大小
	
	/**
	 * Shared with the adapter, which reads it by position. It is never reassigned, only cleared
	 * and appended to.
	 */
	List<AskUser> items = new ArrayList<AskUser>();
	
	/**
	 * Set by both pull actions and cleared after the "no more data" toast. onInit leaves it
	 * unchanged, so an empty first load shows no toast.
	 */
	private boolean isLoadingMore = false;

	public RankingPage(Activity activity) {
		super(activity);
	}

	@Override
	public View createView() {
		contentView = View.inflate(activity,
				R.layout.ranking_listview_item, null);
		// Fills the @ViewInject fields from the inflated layout. They are null before this call,
		// so it must come before the calls below.
		ViewUtils.inject(this, contentView);
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(true);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A refresh restarts at page 1, so handleResponse clears the old rows before
				// adding the new ones.
				pageIndex = 1;
				requestRankList();
				isLoadingMore = true;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isLoadingMore = true;
				requestRankList();
			}

		});

		return contentView;
	}

	@Override
	public void onInit() {
		pageIndex = 1;
		requestRankList();
	}

	/**
	 * 请求用户排行榜的数据。
	 */
	private void requestRankList() {
		final int requestIndex = pageIndex;
		String paramsData = new RequestParams().put("classid", classId).put(
				"pageindex", requestIndex).put("pagesize", pageSize).toString();
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/RankList",
				paramsData, true, new NetRequestHelper.RequestCallback() {

					@Override
					public void onSuccess(String data) {
						LogUtil.d("排行榜请求结果:" + data);

						// Uses the page index that was current when the request was sent.
						handleResponse(data, requestIndex);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.d("排行榜请求失败:" + msg);
						// On failure, items and pageIndex stay as they were; only the indicators
						// stop and the layouts are refreshed.
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
						updateView();
					}
				});
	}

	/**
	 * 更新view的显示
	 */
	private void updateView() {
		if (items == null || items.isEmpty()) {
			noContentLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
		}
		listView.onPullUpRefreshComplete();
		listView.onPullDownRefreshComplete();
		initAdapter();
	}

	/**
	 * 处理返回的数据
	 */
	private void handleResponse(String data, int index) {
		Result_RankList result = JsonUtil.fromJson(data, Result_RankList.class);
		// Page 1 replaces the list. For example, after pages 1 and 2 are loaded (20 rows,
		// pageIndex 3), a pull-down sends page 1. This clears the 20 rows and adds the new 10, and
		// pageIndex becomes 2.
		if (index == 1) {
			items.clear();
			listView.setLastUpdatedLabel(DateUtil.getCurrentTime());
		}
		// A null result or an empty item list adds nothing and leaves pageIndex alone.
		if (result == null || result.item == null
				|| result.item.isEmpty()) {
			if (isLoadingMore) {
				ToastUtil.show(activity, "没有更多数据了");
				isLoadingMore = false;
			}
		} else {
			items.addAll(result.item);
			pageIndex++;
		}
		updateView();
	}

	/**
	 * 填充listview
	 */
	private void initAdapter() {
		refreshableListView = listView.getRefreshableView();
		// The adapter is created and attached on the first update only. Later updates just notify
		// it, since it reads items directly.
		if (adapter == null) {
			adapter = new RankingAdapter(activity);
			refreshableListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	/*------------------------------- Adapter -------------------------------*/
	/**
	 * 排行榜的 Adapter
	 * 
	 */
	class RankingAdapter extends BaseAdapter {
		
		private Context context;
		private BitmapUtils bitmapUtils;

		public RankingAdapter(Context context) {
			this.context = context;
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			if (items != null && !items.isEmpty()) {
				return items.size();
			} else {
				return 0;
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			RankingViewHolder holder;
			
			// Rows are recycled: a new row looks up its views once and stores them as its tag, and
			// a reused row takes them back from the tag.
			if (convertView == null) {
				holder = new RankingViewHolder();
				convertView = View.inflate(context,
						R.layout.ranking_item, null);
				
				holder.sortNoView = (TextView) convertView.findViewById(R.id.tv_sortno); //排序号
				holder.avatarView = (ImageView) convertView.findViewById(R.id.miv_user_header); //用户头像
				holder.levelView = (TextView) convertView.findViewById(R.id.tv_levelid); // 用户级别
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name); // 用户昵称
				holder.adoptionTagView = (TextView) convertView.findViewById(R.id.tv_adoptionnum_tag); // "采纳" 显示
				holder.adoptionNumView = (TextView) convertView.findViewById(R.id.tv_adoptionnum); //采纳数量
				
				convertView.setTag(holder);
			} else {
				holder = (RankingViewHolder) convertView.getTag();
			}
			
			
			//排序号
			holder.sortNoView.setText("" + items.get(position).sortno);
			// Ranks 1 to 3 get 30dip red numbers and all others get 25dip in the app colour. Both
			// branches set size and colour, so a recycled row doesn't keep a top-three style.
			if (items.get(position).sortno <= 3) {
				holder.sortNoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				holder.sortNoView.setTextColor(context.getResources().getColor(R.color.red_color));
			} else {
				holder.sortNoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				holder.sortNoView.setTextColor(context.getResources().getColor(R.color.beimai_color));
			}
			
			//用户头像
			if (!TextUtils.isEmpty(items.get(position).avatar)) {
				bitmapUtils.display(holder.avatarView, items.get(position).avatar);
			} else {
				holder.avatarView.setImageResource(R.drawable.img_placeholder);
			}
			
			//昵称(级别)
			holder.nameView.setText("" + items.get(position).niname);
			holder.levelView.setText("(LV  " + items.get(position).levelid + ")");
			
			//采纳 显示
			holder.adoptionTagView.setText("采纳数");
			
			//采纳 数量
			holder.adoptionNumView.setText("" + items.get(position).adoptionnum);
			
			
			// Set on every bind so the listener captures this row's position; it reads items at
			// click time.
			holder.avatarView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, LookUser_Question_Activity.class);
					intent.putExtra("userId", "" + items.get(position).userid);
					context.startActivity(intent);
				}
				
			});
			
			return convertView;
		}

	}
	
	/**
	 *  Adapter内部类
	 * 
	 */
	class RankingViewHolder {
		// 排序号
		TextView sortNoView;
		//用户头像
		ImageView avatarView;
		//昵称(级别)
		TextView nameView;
		// 用户级别
		TextView levelView;
		// 采纳 显示
		TextView adoptionTagView;
		// 采纳数量
		TextView adoptionNumView;
	}
}
