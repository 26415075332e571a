/*
 * Shows a product's rating summary and a paged, pull-to-refresh list of its comments. createView
 * inflates the layout and binds the fields. onInit then wires the pull listeners and asks for page
 * 1. Every request goes through requestComments and postCommentRequest. A successful reply reaches
 * handleCommentResult, which fills the score header, appends to the shared comments list, and
 * calls updateList to refresh the adapter. pageIndex is the shared cursor: a pull-down resets it
 * to 1, and each reply that carries comments advances it by one, while CommentAdapter draws rows
 * straight from comments.
 */
package com.bm.beimai.page;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseViewHolder;
import com.bm.beimai.entity.product.model.CommentTag;
import com.bm.beimai.entity.product.model.ProductDetailAllComment;
import com.bm.beimai.entity.product.model.ProductDetailComment;
import com.bm.beimai.entity.product.result.Result_ProductAllComment;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.common.util.DateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;

/**
 * 商品的详细评论页面
 */
public class ProductCommentView extends BaseViewHolder {

	/** 评价列表的容器 */
	@ViewInject(R.id.ll_id)
	public LinearLayout commentContainer;
	@ViewInject(R.id.ratingBar)
	public RatingBar ratingBar;

	@ViewInject(R.id.commentNum)
	public TextView commentNumText;

	@ViewInject(R.id.good_comment)
	public TextView goodCommentText;
	@ViewInject(R.id.centreComment)
	public TextView mediumCommentText;
	@ViewInject(R.id.badComment)
	public TextView badCommentText;
	@ViewInject(R.id.heightCommentBar)
	public ProgressBar goodCommentBar;
	@ViewInject(R.id.centerCommentBar)
	public ProgressBar mediumCommentBar;
	@ViewInject(R.id.badCommentBar)
	public ProgressBar badCommentBar;
	// 加载框
	@ViewInject(R.id.layout_loading)
	public LinearLayout loadingLayout;
	@ViewInject(R.id.lv_evaluation)
	public PullToRefreshListView refreshList;
	/**
	 * Backing list read directly by CommentAdapter; it is cleared when a reply arrives while
	 * pageIndex is 1 and grows by one page per non-empty reply.
	 */
	public List<ProductDetailComment> comments = new ArrayList<ProductDetailComment>();
	private View rootView;
	/** 评论的listview */
	private ListView listView;
	// 评论列表的适配器
	private CommentAdapter adapter;
	NetRequestHelper httpClient = NetRequestHelper.newInstance();
	// 当前的页数
	private int pageIndex = 1;
	// 每页请求的数量
	private int pageSize = 10;
	// 评论类型
	private int commentType = 0;
	/**
	 * Last values pushed to the three bars; starting at -1 means any target of 0 or more takes at
	 * least one step in animateScores.
	 */
	private int highProgress = -1;
	private int mediumProgress = -1;
	private int lowProgress = -1;
	private Result_ProductAllComment result;
	/**
	 * Set by a pull-up and cleared only when a reply brings no comments, so the "no more data"
	 * toast appears once per exhausted pull-up.
	 */
	boolean loadMoreRequested;
	/**
	 * Inflated once, on the first page-1 reply, and kept as a list header for later refreshes.
	 */
	private View scoreHeaderView;

	public ProductCommentView(Activity activity, String productId, int commentType) {
		super(activity, productId);
		this.commentType = commentType;
	}

	// 创建view
	@Override
	public View createView() {
		rootView = View.inflate(activity, R.layout.evaluation_item, null);
		ViewUtils.inject(this, rootView);
		// Passing the current field values makes the loop condition false at once, so nothing
		// moves here; the bars are driven later from handleCommentResult.
		animateScores(highProgress, mediumProgress, lowProgress);
		return rootView;
	}

	/**
	 * 摇动进度条到指定的进度
	 * 
	 * @param gp
	 * @param mp
	 * @param bp
	 */
	public void animateScores(int gp, int mp, int bp) {

		// Each pass moves every bar that is off target one unit toward it and calls setProgress,
		// all within this one call; for example, going from -1 to 3 takes four passes (0, 1, 2,
		// 3), and the loop ends when all three match.
		while (gp != highProgress || mp != mediumProgress || bp != lowProgress) {
			if (gp != highProgress) {

				if (gp > highProgress)
					highProgress++;
				else
					highProgress--;
				goodCommentBar.setProgress(highProgress);
			}
			if (mp != mediumProgress) {
				if (mp > mediumProgress)
					mediumProgress++;
				else
					mediumProgress--;
				mediumCommentBar.setProgress(mediumProgress);
			}
			if (bp != lowProgress) {
				if (bp > lowProgress)
					lowProgress++;
				else
					lowProgress--;
				badCommentBar.setProgress(lowProgress);
			}
		}
	}

	/**
	 * 初始化
	 */
	@Override
	public void onInit() {
		 // refreshList is injected in createView, so that must run first; listView is assigned
		 // here because handleCommentResult and updateList use it.
		 listView = refreshList.getRefreshableView();
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(true);
		// 设置下拉刷新 监听
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 makes the reply clear the list and reset the header's time
				// label.
				pageIndex = 1;
				// 执行下拉刷新
				requestComments(titleText, pageIndex, pageSize, commentType);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex is left alone: it already holds the page after the last non-empty
				// reply.
				loadMoreRequested = true;
				// 执行上拉刷新
				requestComments(titleText, pageIndex, pageSize, commentType);
			}
		});		pageIndex = 1;
		// Initial load of page 1 once the listeners are in place.
		requestComments(titleText, pageIndex, pageSize, commentType);
		listView.smoothScrollToPosition(0);
	}

	/**
	 * 请求数据列表
	 * 
	 * @param goodsId
	 *            商品ID
	 * @param commentType
	 *            评论类型
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            请求条数
	 */
	private void requestComments(final String goodsId, int pageIndex, int pageSize, int commentType) {
		// The overlay only covers an empty list; with rows already shown, the pull indicator is
		// the only feedback.
		if (comments.isEmpty())
			loadingLayout.setVisibility(View.VISIBLE);

		// goodsId must be a numeric string: Long.parseLong throws NumberFormatException before any
		// request is sent; the parameters here shadow the fields of the same names.
		String params = new RequestParams().put("productid", Long.parseLong(goodsId))
				.put("commenttype", commentType).put("pageindex", pageIndex).put("pagesize", pageSize).toString();
		postCommentRequest(params);
	}

	/**
	 * 评论 post请求服务器
	 * 
	 * @param param
	 */
	private void postCommentRequest(String param) {
		httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/ProductAllComment", param, true,
				new NetRequestHelper.RequestCallback() {

					@Override
					public void onFailure(HttpException error, String msg) {

						// A failure leaves comments and pageIndex untouched; both refresh states
						// are ended because either pull may be the one pending.
						loadingLayout.setVisibility(View.GONE);
						refreshList.onPullDownRefreshComplete();
						refreshList.onPullUpRefreshComplete();

					}

					@Override
					public void onSuccess(String result) {
						// The list is rebuilt and the adapter refreshed before the loading overlay
						// is hidden.
						handleCommentResult(result, 1);
						loadingLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 解析获取到商品评论信息
	 * 
	 * @param json
	 *            服务器返回的结果
	 */
	protected void handleCommentResult(String json, int flag) {

		LogUtil.d("获取到的评价信息" + json);

		// This reads the pageIndex field as it is when the reply arrives, not the page the request
		// was sent with.
		if (pageIndex == 1) {
			comments.clear();
			refreshList.setLastUpdatedLabel(DateUtil.getCurrentTime());
			// 添加评价信息显示头部
			if (scoreHeaderView == null) {
				scoreHeaderView = View.inflate(activity, R.layout.comment_score_radio_item, null);
				// Injecting the header rebinds the rating bar, text and progress bar fields to
				// views inside it, so it must exist before the score values below are set.
				ViewUtils.inject(this, scoreHeaderView);
				listView.addHeaderView(scoreHeaderView);
			}
		}
		result = JsonUtil.fromJson(json, Result_ProductAllComment.class);
		if (result.err == 0) {

			List<ProductDetailAllComment> commentRadios = result.item;
			if (commentRadios != null && !commentRadios.isEmpty()) {
				ProductDetailAllComment commentRadio = commentRadios.get(0);
				// 得到比例
				String highCommentRadio = commentRadio.highcommentradio;
				String mediumComment = commentRadio.middlecommentradio;
				String lowComment = commentRadio.lowcommentradio;
				// Each ratio is expected as a number followed by "%": for example, "85%" splits to
				// ["85"] and parses to 85, which becomes the bar target.
				String[] highRadios = highCommentRadio.split("%");
				String[] mediumRadios = mediumComment.split("%");
				String[] lowRadios = lowComment.split("%");
				int highRadio = Integer.parseInt(highRadios[0]);
				int mediumRadio = Integer.parseInt(mediumRadios[0]);
				int lowRadio = Integer.parseInt(lowRadios[0]);

				String scoreStr = "" + commentRadio.commentscoreradio;
				// The score is turned into text and parsed back as a float; for example, "4.5"
				// gives a rating of 4.5.
				float score = Float.parseFloat(scoreStr);
				// 设置评论分数
				ratingBar.setRating(score);
				// 设置评论数
				commentNumText.setText(commentRadio.commentscoreradio);
				// 设置好评百分比
				goodCommentText.setText(commentRadio.highcommentradio);
				// 设置中评百分比
				mediumCommentText.setText(commentRadio.middlecommentradio);
				// 设置差评百分比
				badCommentText.setText(commentRadio.lowcommentradio);
				// 摇动进度条
				animateScores(highRadio, mediumRadio, lowRadio);
				// 设置评论列表
				if (commentRadio.commentlist != null && !commentRadio.commentlist.isEmpty()) {
					// Only a non-empty page moves the cursor, so after an empty reply the next
					// pull-up asks for the same page again.
					pageIndex++;
					comments.addAll(commentRadio.commentlist);
				} else {
					if (loadMoreRequested)
						ToastUtil.show(activity, "没有更多数据了");
					loadMoreRequested = false;
				}
			}
		}
		// 更新列表
		updateList();
	}

	/*** 更新列表的方法 */
	private void updateList() {
		// updateList is called only from handleCommentResult, so the first reply creates and
		// attaches the adapter and later replies just notify it.
		if (adapter == null) {
			adapter = new CommentAdapter(activity);
			listView.setAdapter(adapter);

		} else
			adapter.notifyDataSetChanged();
		refreshList.onPullUpRefreshComplete();
		refreshList.onPullDownRefreshComplete();
	}

	// 商品评论列表的适配器
	class CommentAdapter extends BaseAdapter {

		private Context context;

		public CommentAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Zero when the list is empty, otherwise its size; rows map one-to-one onto comments.
			return comments != null && !comments.isEmpty() ? comments.size() + 0 : 0;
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
			CommentViewHolder holder;
			if (convertView == null) {
				// 头像，姓名，评论内容，3个标签
				holder = new CommentViewHolder();
				convertView = View.inflate(context, R.layout.layout_product_lv_item, null);
				// 头像
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_eveicon);
				// 姓名
				holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
				// 评论内容
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tag1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tag2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tag3 = (TextView) convertView.findViewById(R.id.tv3);
				convertView.setTag(holder);
			} else
				holder = (CommentViewHolder) convertView.getTag();

			// The score header is added through addHeaderView, so ListView passes positions that
			// already exclude it and index straight into comments.
			ProductDetailComment data = comments.get(position);
			httpClient.displayImage(holder.icon, data.userlogourl);
			
			holder.content.setText(data.commenttitle);
			holder.userName.setText(data.usermame);

			// 设置标签内容
			List<CommentTag> tags = data.commenttaglist;
			// Only the first three tags are shown; any beyond index 2 are ignored.
			for (int i = 0; i < tags.size(); i++) {
				if (i == 0)
					holder.tag1.setText(tags.get(i).conmenttag);
				else if (i == 1)
					holder.tag2.setText(tags.get(i).conmenttag);
				else if (i == 2)
					holder.tag3.setText(tags.get(i).conmenttag);
			}
			// 复用的view先恢复标签显示
			holder.tag1.setVisibility(View.VISIBLE);
			holder.tag2.setVisibility(View.VISIBLE);
			holder.tag3.setVisibility(View.VISIBLE);
			// 决定标签数量
			switch (tags.size()) {
			// The tag count decides how many tag views stay visible: for example, two tags hide
			// only tag3, and three or more fall outside the switch and keep all three visible.
			case 0:
				holder.tag1.setVisibility(View.GONE);
				holder.tag2.setVisibility(View.GONE);
				holder.tag3.setVisibility(View.GONE);

				break;

			case 1:
				holder.tag2.setVisibility(View.GONE);
				holder.tag3.setVisibility(View.GONE);
				break;

			case 2:
				holder.tag3.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	class CommentViewHolder {

		public TextView tag1;
		public TextView tag2;
		public TextView tag3;
		public ImageView icon;
		public TextView userName;
		public TextView content;

	}

}
