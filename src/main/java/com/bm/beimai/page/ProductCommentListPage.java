/*
 * Loads and shows one product's comment summary and comment list, using comment type 2. createView
 * inflates the layout, injects the annotated views and reads the session id, so it must run before
 * onInit, which uses those views. onInit wires pull-down refresh to requestComments and fires the
 * first request. requestComments builds and encrypts the parameters into encryptedParams, which
 * sendCommentRequest then posts. On success, onCommentsLoaded rebuilds the lists and fills the
 * summary widgets, and setupAdapter attaches or refreshes an adapter that reads the outer
 * commentList field directly.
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
import com.bm.beimai.base.BaseViewHolder;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.product.model.CommentTag;
import com.bm.beimai.entity.product.model.ProductDetailAllComment;
import com.bm.beimai.entity.product.model.ProductDetailComment;
import com.bm.beimai.entity.product.result.Result_ProductAllComment;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

/**
 * @ClassName: ProductCommentListPage
 * @Description: 产品评论，评论类型为 2
 */
public class ProductCommentListPage extends BaseViewHolder {

	/**
	 * Pull-to-refresh wrapper; onInit takes its inner ListView as contentListView, which is where
	 * the adapter gets attached.
	 */
	@ViewInject(R.id.lv_evaluation)
	public PullToRefreshListView refreshListView;

	@ViewInject(R.id.ratingBar)
	public RatingBar commentRatingBar;    //评论星级

	@ViewInject(R.id.commentNum)
	public TextView commentScoreText;          //评论分数

	@ViewInject(R.id.good_comment)
	public TextView goodCommentText;    //好评率

	@ViewInject(R.id.centreComment)
	public TextView centreCommentText;  //中评率

	@ViewInject(R.id.badComment)
	public TextView badCommentText;      //差评率

	@ViewInject(R.id.heightCommentBar)
	public ProgressBar goodProgressBar;        //好评率进度条

	@ViewInject(R.id.centerCommentBar)
	public ProgressBar centreProgressBar;  //中评率进度条

	@ViewInject(R.id.badCommentBar)
	public ProgressBar badProgressBar;        //差评率进度条

	@ViewInject(R.id.layout_loading)
	public LinearLayout loadingLayout;        //加载进度

	private View rootView;
	private ListView contentListView;
	private ProductCommentListAdapter adapter;//评价适配器
	/**
	 * Replaced with a new list on every response, so results never pile up across refreshes.
	 */
	private List<ProductDetailAllComment> allCommentList;    //全部评论
	/**
	 * The adapter reads this field on each call, so replacing the list here and then calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	public List<ProductDetailComment> commentList;    //评论
	public List<CommentTag> commentTagList;        //评论标签
	private Result_ProductAllComment commentResult;    //评论结果
	/**
	 * Nothing here changes pageIndex, so every request, including each pull-down refresh, asks for
	 * page 1 of 10 comments; commentType 2 is sent as commenttype.
	 */
	private int pageIndex = 1, pageSize = 10, commentType = 2;
	private BitmapUtils bitmapUtils;
	/**
	 * Hand-off between steps: requestComments stores the encrypted string here and
	 * sendCommentRequest reads it; if encryption throws, whatever value was stored before is sent.
	 */
	private String requestJson, encryptedParams;
	private DesUtil desUtil;
	/**
	 * Read once in createView from the "uuid" preference, null when absent, and sent as the
	 * BMSessionId header.
	 */
	private String sessionId;  //登录信息

	public ProductCommentListPage(Activity activity, String titleText) {
		super(activity, titleText);
	}

	@Override
	public View createView() {
		rootView = View.inflate(activity, R.layout.evaluation_item, null);
		ViewUtils.inject(this, rootView);
		bitmapUtils = new BitmapUtils(activity);
		sessionId = PrefsUtils.getString(activity, "uuid", null);
		return rootView;
	}

	/**
	 * Relies on createView having run, because loadingLayout and refreshListView are injected
	 * there.
	 */
	@Override
	public void onInit() {
		//加载进度
		loadingLayout.setVisibility(View.VISIBLE);
		/**
		 * 获取组件
		 */
		contentListView = refreshListView.getRefreshableView();

		//开启下拉刷新和上拉加载
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(true);
		// Pull-up is enabled, but its handler does nothing; the footer is reset only by the
		// request callbacks.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
				// Refresh repeats the same request with the same page values, so it reloads rather
				// than appends.
				requestComments(titleText, pageIndex, pageSize, commentType);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		requestComments(titleText, pageIndex, pageSize, commentType);
	}

	/**
	 * @Description: 请求商品评论
	 */
	private void requestComments(final String titleText, int pageData, int pageSize, int commentType) {

		// The constructor's titleText argument is what gets sent as the product id.
		requestJson = new com.bm.beimai.RequestParams()
				.add("productid", ParamUtil.toParam(titleText))//商品id
				.add("commenttype", ParamUtil.toParam(commentType))
				.add("pageindex", ParamUtil.toParam(pageData))//页面索引
				.add("pagesize", ParamUtil.toParam(pageSize))//页面容量
				.toString();
		try {
			// Any encryption exception is printed and swallowed, and the request is still sent.
			encryptedParams = DesUtil
					.EncryptAsDoNet(requestJson, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendCommentRequest();

	}

	/**
	 * @Description: 发送评论请求
	 */
	private void sendCommentRequest() {

		// A new HttpUtils is created for each request; the callbacks are delivered to the
		// anonymous RequestCallBack below.
		final HttpUtils httpUtils = new HttpUtils();

		RequestParams httpParams = new RequestParams();
		httpParams.addHeader("BMSessionId", sessionId);
		httpParams.addBodyParameter("p", encryptedParams);
		httpParams.addHeader("BMDeviceType", "3");

		// POSTs the encrypted body field "p" with both headers; either callback ends both refresh
		// indicators.
		httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Product/ProductAllComment", httpParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String err) {
						// On failure the list and summary keep their previous contents; only the
						// indicators are reset.
						loadingLayout.setVisibility(View.GONE);
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
						refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());

					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						// The 1 passed here only shadows the pageIndex field inside
						// onCommentsLoaded and is not read there.
						onCommentsLoaded(data.result, 1);

						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
						refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());

					}
				});

	}

	/**
	 * Hides loading, replaces all three lists, then parses only when "err" is "0". Any other code
	 * leaves the lists empty without calling setupAdapter.
	 */
	protected void onCommentsLoaded(String data, int pageIndex) {
		loadingLayout.setVisibility(View.GONE);
		allCommentList = new ArrayList<ProductDetailAllComment>();
		commentList = new ArrayList<ProductDetailComment>();
		commentTagList = new ArrayList<>();
		try {
			JSONObject object = new JSONObject(data);
			// getString throws JSONException if the body is not JSON or has no "err"; the catch
			// below prints it and nothing is shown.
			String retId = object.getString("err");
			if (retId.equals("0")) {
				commentResult = JsonUtil.fromJson(data, Result_ProductAllComment.class);
				if (commentResult.item != null) {
					allCommentList.addAll(commentResult.item);
				}
				// Every item writes to the same summary widgets, so when several items come back,
				// the last one's ratios and score stay on screen.
				for (int i = 0; i < allCommentList.size(); i++) {
					String goodCommentRatio = allCommentList.get(i).highcommentradio;
					String centreCommentRatio = allCommentList.get(i).middlecommentradio;
					String badCommentRatio = allCommentList.get(i).lowcommentradio;
					// Strips the percent sign, for example "85%" splits to ["85"], which gives
					// progress 85. A value such as "85.5%" makes parseInt throw
					// NumberFormatException, which the JSONException handler does not catch.
					String[] arrayGood = goodCommentRatio.split("%");
					String[] arrayCentre = centreCommentRatio.split("%");
					String[] arrayBad = badCommentRatio.split("%");
					int a = Integer.parseInt(arrayGood[0]);
					int b = Integer.parseInt(arrayCentre[0]);
					int c = Integer.parseInt(arrayBad[0]);
					// The score is turned into a string and parsed as a float for the stars, for
					// example "4.5" gives a rating of 4.5.
					String commentScore = allCommentList.get(i).commentscoreradio + "";
					commentRatingBar.setRating(Float.parseFloat(commentScore));
					commentScoreText.setText(allCommentList.get(i).commentscoreradio);
					goodCommentText.setText(allCommentList.get(i).highcommentradio);
					centreCommentText.setText(allCommentList.get(i).middlecommentradio);
					badCommentText.setText(allCommentList.get(i).lowcommentradio);
					goodProgressBar.setProgress(a);
					centreProgressBar.setProgress(b);
					badProgressBar.setProgress(c);
					// Comments from all items are flattened in order into one list, and that list
					// backs the adapter.
					commentList.addAll(allCommentList.get(i).commentlist);
					for (int j = 0; j < allCommentList.get(i).commentlist.size(); j++) {
						commentTagList.addAll(allCommentList.get(i).commentlist.get(j).commenttaglist);
					}
				}

				setupAdapter();
				loadingLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 配置适配器
	 */
	private void setupAdapter() {
		// The first successful load creates and attaches the adapter; later loads only notify it,
		// because it already reads the replaced commentList field.
		if (adapter == null) {
			adapter = new ProductCommentListAdapter(activity);
			contentListView.setAdapter(adapter);
			refreshListView.onPullUpRefreshComplete();
		} else {
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Rows come straight from the outer commentList at each position.
	 */
	class ProductCommentListAdapter extends BaseAdapter {
		private Context context = null;
		private BitmapUtils bitmapUtils;

		public ProductCommentListAdapter(Context context) {
			this.context = context;
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			return commentList.size();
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
		public View getView(final int position, View converView, ViewGroup parent) {

			ViewHolder holder = null;
			// A recycled row keeps its holder in its tag, which avoids repeating the findViewById
			// lookups.
			if (converView == null) {
				holder = new ViewHolder();
				converView = View.inflate(context, R.layout.layout_product_lv_item, null);

				holder.avatarView = (ImageView) converView
						.findViewById(R.id.iv_eveicon);

				holder.userNameView = (TextView) converView
						.findViewById(R.id.tv_username);

				holder.contentView = (TextView) converView
						.findViewById(R.id.tv_content);

				holder.tagView1 = (TextView) converView
						.findViewById(R.id.tv1);

				holder.tagView2 = (TextView) converView
						.findViewById(R.id.tv2);

				holder.tagView3 = (TextView) converView
						.findViewById(R.id.tv3);


				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			/**
			 * 显示数据项
			 */
			bitmapUtils.display(holder.avatarView, commentList.get(position).userlogourl);
			holder.contentView.setText(commentList.get(position).commenttitle);
			holder.userNameView.setText(commentList.get(position).usermame);


			// Only the first three tags get text; any further tags are ignored.
			for(int i = 0; i < commentList.get(position).commenttaglist.size(); i++) {
				if (i == 0) {
					holder.tagView1.setText(commentList.get(position).commenttaglist.get(i).conmenttag);
				} else if (i == 1) {
					holder.tagView2.setText(commentList.get(position).commenttaglist.get(i).conmenttag);
				} else if (i == 2) {
					holder.tagView3.setText(commentList.get(position).commenttaglist.get(i).conmenttag);
				}
			}
			//复用的条目先显示全部标签，再按标签数量隐藏多余的
			holder.tagView1.setVisibility(View.VISIBLE);
			holder.tagView2.setVisibility(View.VISIBLE);
			holder.tagView3.setVisibility(View.VISIBLE);
			// For example, one tag hides tv2 and tv3. Three or more tags match no case, so all
			// three views stay visible.
			switch (commentList.get(position).commenttaglist.size()) {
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
			}
			return converView;
		}
	}

	/**
	 * Caches the row's child views, which getView stores in the row's tag.
	 */
	class ViewHolder {
		public ImageView avatarView;
		public TextView userNameView;
		public TextView contentView;
		public TextView tagView1;
		public TextView tagView2;
		public TextView tagView3;
	}


}
