/*
 * Shows a product's comment summary (average score as a star rating, plus good, medium and bad
 * ratios as text and progress bars) above a pull-to-refresh list of comments with up to three tags
 * each. createView inflates the layout and injects the annotated view fields, so it has to run
 * before onInit, which wires the refresh listener and starts the first load. loadComments builds a
 * JSON parameter string and encrypts it into encryptedBody, and requestComments posts it.
 * parseCommentResult then rebuilds the shared comments list and fills the summary views, and
 * setupAdapter attaches or refreshes CommentAdapter, which reads the comments field directly.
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
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.product.model.CommentTag;
import com.bm.beimai.entity.product.model.ProductDetailAllComment;
import com.bm.beimai.entity.product.model.ProductDetailComment;
import com.bm.beimai.entity.product.result.Result_ProductAllComment;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.PraiseModeToJson;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.BitmapUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCommentPage2 extends BaseViewHolder {

	private View rootView;
	/**
	 * loadComments sends these three field values rather than its own arguments, and nothing here
	 * changes them, so each request asks for page 1, ten comments, comment type 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int commentType = 1;
	private CommentAdapter adapter;
	private ListView listView;
	private BitmapUtils bitmapUtils;
	// 带详细信息的评论列表
	private List<ProductDetailAllComment> allComments;
	/**
	 * Last parsed response; replaced on every response whose err is "0".
	 */
	private Result_ProductAllComment result;
	// 评论内容
	public List<ProductDetailComment> comments;
	/**
	 * Tags of every comment flattened into one list; rebuilt on each parse and not read by
	 * CommentAdapter.
	 */
	public List<CommentTag> commentTags;
	@ViewInject(R.id.lv_evaluation)
	public PullToRefreshListView commentListView;
	@ViewInject(R.id.commentNum)
	public TextView commentNumText;
	@ViewInject(R.id.good_comment)
	public TextView goodCommentText;
	@ViewInject(R.id.centreComment)
	public TextView mediumCommentText;
	@ViewInject(R.id.badComment)
	public TextView badCommentText;
	@ViewInject(R.id.heightCommentBar)
	public ProgressBar highCommentBar;
	@ViewInject(R.id.centerCommentBar)
	public ProgressBar mediumCommentBar;
	@ViewInject(R.id.ratingBar)
	public RatingBar ratingBar;
	@ViewInject(R.id.badCommentBar)
	public ProgressBar badCommentBar;
	private DesUtil desUtil;
	private String sessionId;
	private String requestJson;
	private String encryptedBody;
	private List<PraiseModeToJson> praiseModes;
	private PraiseModeToJson praiseMode;
	@ViewInject(R.id.layout_loading)
	public LinearLayout loadingLayout;

	public ProductCommentPage2(Activity activity, String title) {
		super(activity, title);
	}

	@Override
	public View createView() {
		rootView = View.inflate(activity, R.layout.evaluation_item, null);
		ViewUtils.inject(this, rootView);
		// 请求头像
		bitmapUtils = new BitmapUtils(activity);
		// Null when no "uuid" preference is stored; sent as the BMSessionId header on each comment
		// request.
		sessionId = PrefsUtils.getString(activity, "uuid", null);
		return rootView;
	}

	/**
	 * Posts whatever encryptedBody holds, so loadComments must set that field first; the value
	 * goes out as the query parameter p with session and device-type headers.
	 */
	private void requestComments() {
		HttpUtils utils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addHeader("BMSessionId", sessionId);
		params.addQueryStringParameter("p", encryptedBody);
		params.addHeader("BMDeviceType", "3");
		utils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Product/ProductAllComment", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Both refresh directions are completed on failure as on success, so the
						// pull indicator does not stay spinning once a request ends.
						loadingLayout.setVisibility(View.GONE);
						commentListView.onPullDownRefreshComplete();
						commentListView.onPullUpRefreshComplete();
						commentListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// PageIndex 当前评论页数
						parseCommentResult(response.result, 1);
						commentListView.onPullDownRefreshComplete();
						commentListView.onPullUpRefreshComplete();
						commentListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
					}
				});
	}

	/**
	 * Each call starts from new empty lists, so a refresh replaces the shown comments instead of
	 * appending to them.
	 */
	protected void parseCommentResult(String result, int pageIndex) {
		allComments = new ArrayList<ProductDetailAllComment>();
		comments = new ArrayList<ProductDetailComment>();
		commentTags = new ArrayList<CommentTag>();

		try {
			JSONObject object = new JSONObject(result);
			// 评论信息请求
			if (object.getString("err").equals("0")) {

				this.result = JsonUtil.fromJson(result,
						Result_ProductAllComment.class);

				if (this.result.item != null) {
					allComments.addAll(this.result.item);
				}

				// Every entry overwrites the same summary views, so with several entries the last
				// one's figures are shown, while comments and tags from all entries are collected.
				for (int i = 0; i < allComments.size(); i++) {

					// Ratios arrive as text such as "85%": splitting on "%" gives ["85"] and
					// parseInt gives 85, used as the progress value. A ratio such as "85.5%"
					// throws NumberFormatException, which the JSONException handler does not
					// catch.
					String[] goodProgress = allComments.get(i).highcommentradio
							.split("%");
					String[] commonProgress = allComments.get(i).middlecommentradio
							.split("%");
					String[] badProgress = allComments.get(i).lowcommentradio
							.split("%");

					int goodNum = Integer.parseInt(goodProgress[0]);
					int commonNum = Integer.parseInt(commonProgress[0]);
					int badNum = Integer.parseInt(badProgress[0]);
					// Concatenating with "" turns the score into a String so it can be parsed; a
					// score of 4.5 shows four and a half stars.
					String comment = allComments.get(i).commentscoreradio
							+ "";
					ratingBar.setRating(Float.parseFloat(comment));
					commentNumText.setText( allComments
							.get(i).commentscoreradio);
					goodCommentText
							.setText(allComments.get(i).highcommentradio);
					mediumCommentText
					.setText(allComments.get(i).middlecommentradio);
					badCommentText
					.setText(allComments.get(i).lowcommentradio);
					highCommentBar.setProgress(goodNum);
					mediumCommentBar.setProgress(commonNum);
					badCommentBar.setProgress(badNum);

					// 添加评论
					comments.addAll(allComments.get(i).commentlist);

					// 添加标签
					for (int j = 0; j < allComments.get(i).commentlist.size(); j++) {
						commentTags.addAll(allComments.get(i).commentlist.get(j).commenttaglist);
					}

				}

				setupAdapter();
				loadingLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whatever the outcome, so an error response or unparsable JSON still hides the
		// loading view.
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onInit() {
		loadingLayout.setVisibility(View.VISIBLE);
		// setupAdapter attaches the adapter to this inner ListView, so it is fetched here before
		// the first load starts.
		listView = commentListView.getRefreshableView();
		commentListView.setPullRefreshEnabled(true);
		commentListView.setPullLoadEnabled(true);
		commentListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						commentListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
						// A pull-down repeats the same first-page request, replacing the list
						// contents.
						loadComments(titleText, pageIndex, pageSize,
								commentType);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

					}
				});
		// The inherited titleText is passed as the product id.
		loadComments(titleText, pageIndex, pageSize, commentType);
	}

	private void loadComments(String productId, int pageIndex, int pageSize,
			int commentType) {
		loadingLayout.setVisibility(View.VISIBLE);
		// Builds the request JSON from productid, commenttype, pageindex and pagesize, then
		// encrypts it with DesUtil; if encryption throws, encryptedBody keeps its previous value
		// and the request is still sent.
		requestJson = new RequestParams().put("productid",ParamUtil.toParam(productId))
				.put("commenttype", ParamUtil.toParam(this.commentType)).put("pageindex", ParamUtil.toParam(this.pageIndex))
				.put("pagesize", ParamUtil.toParam(this.pageSize)).toString();
		try {
			encryptedBody = desUtil.EncryptAsDoNet(requestJson,
					"YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestComments();
	}

	/**
	 * The first call creates CommentAdapter and attaches it; later calls only notify, which is
	 * enough because the adapter reads the replaced comments field on every getCount and getView.
	 */
	private void setupAdapter() {
		if (adapter == null) {
			adapter = new CommentAdapter(activity);
			listView.setAdapter(adapter);
			commentListView.onPullUpRefreshComplete();
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Rows come straight from the outer comments list; the adapter is created only after a parse
	 * has assigned that list, so it is non-null here.
	 */
	class CommentAdapter extends BaseAdapter {

		private Context context;
		private BitmapUtils bitmapUtils;

		public CommentAdapter(Context context) {
			this.context = context;
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through a CommentViewHolder stored as the view tag, then binds avatar,
		 * title text and user name for the position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder;
			if (convertView == null) {
				holder = new CommentViewHolder();
				convertView = View.inflate(context,
						R.layout.layout_product_lv_item, null);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.iv_eveicon);
				holder.userNameView = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tagView1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tagView2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tagView3 = (TextView) convertView.findViewById(R.id.tv3);

				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			bitmapUtils.display(holder.avatarView,comments
					.get(position).userlogourl);
			holder.contentView.setText(comments.get(position).commenttitle);
			holder.userNameView.setText(comments.get(position).usermame);
			// 复用的条目可能隐藏过标签，先恢复显示
			holder.tagView1.setVisibility(View.VISIBLE);
			holder.tagView2.setVisibility(View.VISIBLE);
			holder.tagView3.setVisibility(View.VISIBLE);
			// Copies at most the first three tags into the three tag views; further tags are
			// ignored.
			for (int posi = 0; posi < comments.get(position).commenttaglist
					.size(); posi++) {
				if (posi == 0) {
					holder.tagView1.setText(comments.get(position).commenttaglist.get(posi).conmenttag);
				}else if (posi==1) {
					holder.tagView2.setText(comments.get(position).commenttaglist.get(posi).conmenttag);
				}else if (posi==2) {
					holder.tagView3.setText(comments.get(position).commenttaglist.get(posi).conmenttag);
				}
			}
			// Hides tag views that got no tag: with one tag, tv2 and tv3 are hidden, and with
			// three or more all stay visible. A recycled row may keep old text in a hidden view,
			// but it is not shown.
			switch (comments.get(position).commenttaglist.size()) {
			case 0:
				holder.tagView1.setVisibility(View.GONE);
				holder.tagView2.setVisibility(View.GONE);
				holder.tagView3.setVisibility(View.GONE);
				break;
			case 1:
				holder.tagView2.setVisibility(View.GONE);
				holder.tagView3.setVisibility(View.GONE);
				break;
			case 2:
				holder.tagView3.setVisibility(View.GONE);

				break;
			default:
				break;
			}
			return convertView;
		}

	}

	class CommentViewHolder {
		public ImageView avatarView;
		public TextView userNameView;
		public TextView contentView;
		public TextView tagView1;
		public TextView tagView2;
		public TextView tagView3;
	}
}
