/*
 * Shows a paged, pull-to-refresh ranking of users with rank number, avatar, level and fan count,
 * and opens a user's questions when the avatar is tapped. createView binds the layout and wires
 * the pull listeners, then onInit resets to page 1 and calls loadRankList. A successful reply goes
 * to handleRankResult, which clears rankUsers on page 1, appends any items and advances pageIndex.
 * Both success and failure end in updateEmptyState, which toggles the content and empty layouts,
 * and updateAdapter refreshes RankAdapter and hides the loading overlay.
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
import com.bm.beimai.entity.ask.model.AskUser;
import com.bm.beimai.entity.ask.result.Result_RankList;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.common.util.DateUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;

/**
 * “冠军榜”页面
 */
public class RankListView extends BaseViewHolder {

	@ViewInject(R.id.llContent)
	public LinearLayout contentLayout;
	@ViewInject(R.id.llNoContent)
	public LinearLayout emptyLayout;
	// 加载框
	@ViewInject(R.id.layout_loading)
	public LinearLayout loadingLayout;
	@ViewInject(R.id.lv_list)
	public PullToRefreshListView refreshList;

	private View rootView;
	/** listview */
	private ListView listView;
	// 排行榜分类
	int classId = 2;
	// 当前的页数
	int pageIndex = 1;
	// 每页请求的数量
	int pageSize = 10;

	List<AskUser> rankUsers = new ArrayList<AskUser>();
	/** 冠军榜的适配器 */
	private RankAdapter adapter;
	/**
	 * Set by both pull directions and cleared after the "no more data" toast, so an empty reply
	 * warns only once per pull.
	 */
	private boolean loadMore = false;// 用来标记是否是刷新 加载都没有更多数据的情况下使用

	public RankListView(Activity activity) {
		super(activity);
	}

	@Override
	public View createView() {
		rootView = View.inflate(activity, R.layout.ranking_listview_item, null);
		ViewUtils.inject(this, rootView);

		// 显示加载框
		loadingLayout.setVisibility(View.VISIBLE);

		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(true);
		// 设置下拉刷新 监听
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 执行下拉刷新
				pageIndex = 1;
				// A pull-down also arms the toast, so an empty first page tells the user there is
				// nothing to show.
				loadMore = true;
				loadRankList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 执行上拉刷新
				loadMore = true;
				// pageIndex already points to the next page, as handleRankResult advanced it after
				// the last non-empty reply.
				loadRankList();
			}
		});

		return rootView;
	}

	@Override
	public void onInit() {
		// Relies on createView having injected refreshList and the layouts, which the callbacks of
		// loadRankList use.
		pageIndex = 1;
		// 加载数据
		loadRankList();
	}

	/**
	 * 加载冠军榜数据
	 */
	private void loadRankList() {
		// 请求服务器
		if (rankUsers == null || rankUsers.isEmpty())
			loadingLayout.setVisibility(View.VISIBLE);
		final int requestPageIndex = pageIndex;
		String param = new RequestParams().put("classid", classId).put("pageindex", pageIndex)
				.put("pagesize", pageSize).toString();
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/RankList", param, true,
				new NetRequestHelper.RequestCallback() {

					@Override
					public void onSuccess(String json) {
						// 解析数据
						LogUtil.d("排行榜请求结果:" + json);
						// Uses the page index the request was sent with, not the field's value
						// when the reply arrives.
						handleRankResult(json, requestPageIndex);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.d("排行榜请求失败:" + msg);
						// Failure keeps whatever is already loaded; updateEmptyState shows the
						// empty layout only if nothing has been loaded yet, and hides the loading
						// overlay through updateAdapter.
						refreshList.onPullDownRefreshComplete();
						refreshList.onPullUpRefreshComplete();
						updateEmptyState();
					}
				});
	}

	/**
	 * 更新列表的显示状态
	 */
	private void updateEmptyState() {
		// Null and empty are treated alike, and both show the empty layout.
		if (rankUsers == null || rankUsers.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}

		refreshList.onPullUpRefreshComplete();
		refreshList.onPullDownRefreshComplete();
		// 更新适配器数据
		updateAdapter();
	}

	/**
	 * 解析冠军榜的数据
	 * 
	 * @param json
	 * @param pageIndex
	 */
	private void handleRankResult(String json, int pageIndex) {

		Result_RankList rankList = JsonUtil.fromJson(json, Result_RankList.class);

		// This pageIndex is the request's own page; for example, a pull-down sends 1, and its
		// reply clears the list even if the field moved on while the request was in flight.
		if (pageIndex == 1) {
			rankUsers.clear();
			refreshList.setLastUpdatedLabel(DateUtil.getCurrentTime());
		}
		// 设置字段
		if (rankList != null && rankList.item != null && !rankList.item.isEmpty()) {
			rankUsers.addAll(rankList.item);
			// The field, not the parameter, is advanced, and only when items arrived: a page-1
			// reply with ten users moves it to 2.
			this.pageIndex++;
		} else if (loadMore) {
			ToastUtil.show(activity, "没有更多数据了");
			loadMore = false;

		}
		// 请求结束
		updateEmptyState();

	}

	/**
	 * 更新适配器
	 */
	private void updateAdapter() {
		// This is the only place listView is assigned, so it is fetched again on each call.
		listView = refreshList.getRefreshableView();
		if (adapter == null) {
			adapter = new RankAdapter(activity);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// 请求结束 隐藏加载框
		loadingLayout.setVisibility(View.GONE);
	}

	/* 冠军榜的适配器 */
	class RankAdapter extends BaseAdapter {

		private Context context;
		private BitmapUtils bitmapUtils;

		public RankAdapter(Context context) {
			this.context = context;
			// One image loader per adapter; the adapter itself is created once, in updateAdapter.
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			return rankUsers != null && !rankUsers.isEmpty() ? rankUsers.size() + 0 : 0;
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
			RankViewHolder holder;
			if (convertView == null) {
				holder = new RankViewHolder();
				convertView = View.inflate(context, R.layout.ranking_item, null);
				// 排名序号
				holder.sortNo = (TextView) convertView.findViewById(R.id.tv_sortno);
				// 用户头像
				holder.avatar = (ImageView) convertView.findViewById(R.id.miv_user_header);
				holder.levelId = (TextView) convertView.findViewById(R.id.tv_levelid);
				// 昵称
				holder.nickName = (TextView) convertView.findViewById(R.id.tv_name);
				// 数量的标签
				holder.adoptionTagLabel = (TextView) convertView.findViewById(R.id.tv_adoptionnum_tag);
				// 字段 显示的数量
				holder.fansNum = (TextView) convertView.findViewById(R.id.tv_adoptionnum);

				convertView.setTag(holder);
			} else
				holder = (RankViewHolder) convertView.getTag();

			// Prefixing "" turns the numeric rank into text.
			holder.sortNo.setText("" + rankUsers.get(position).sortno);
			// 前3位 排名数字突出显示
			if (rankUsers.get(position).sortno <= 3) {
				// 设置字体大小
				holder.sortNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				// 设置字体颜色
				holder.sortNo.setTextColor(context.getResources().getColor(R.color.red_color));
			} else {
				// Both branches set size and colour because a recycled row keeps the styling of
				// the rank it showed before.
				holder.sortNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				holder.sortNo.setTextColor(context.getResources().getColor(R.color.beimai_color));
			}
			// 显示头像
			if (!TextUtils.isEmpty(rankUsers.get(position).avatar))
				bitmapUtils.display(holder.avatar, rankUsers.get(position).avatar);
			else
				holder.avatar.setImageResource(R.drawable.img_placeholder);
			holder.nickName.setText("" + rankUsers.get(position).niname);
			// For example, levelid 5 is shown as "(LV  5)".
			holder.levelId.setText("(LV  " + rankUsers.get(position).levelid + ")");
			holder.adoptionTagLabel.setText("粉丝数");
			holder.fansNum.setText("" + rankUsers.get(position).fansnum);

			// The listener is replaced on every bind, so a recycled row opens the user now at its
			// position rather than the one it first showed.
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 弹出指定用户的提问信息
					Intent intent = new Intent();
					intent.setClass(context, LookUser_Question_Activity.class);
					// The user id is passed as a string extra under the key "userId".
					intent.putExtra("userId", "" + rankUsers.get(position).userid);
					context.startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * 冠军榜的ViewHolder
	 */
	class RankViewHolder {

		TextView sortNo;
		ImageView avatar;
		TextView nickName;
		TextView levelId;
		TextView adoptionTagLabel;
		TextView fansNum;
	}

}
