/*
 * Shows one user's profile header and a paged list of that user's answered questions, with a
 * button to follow or unfollow them. The user id comes from the launching Intent. Profile data
 * flows through loadUserInfo and parseUserInfo; list pages flow through loadAnswerList,
 * parseAnswerList, refreshViews and the inner adapter. The pageIndex and askList fields are shared
 * by the pull-to-refresh callbacks, the parser and the adapter, so each request reads whatever
 * page number is set when it is issued.
 */
package com.bm.beimai.activity.ask;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.api.AskApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.ask.model.AskInfo;
import com.bm.beimai.entity.ask.model.AskUser;
import com.bm.beimai.entity.ask.result.Result_AnswerList;
import com.bm.beimai.entity.ask.result.Result_AskUser;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

/**
 * 描述：查看user的动态
 */
public class LookUser_Question_Activity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	public ImageView iv_back;//返回

	@ViewInject(R.id.lv_list)
	public PullToRefreshListView lv_list;
	/**
	 * The inner ListView taken from lv_list; the adapter is attached here rather than to the
	 * pull-to-refresh wrapper.
	 */
	public ListView actualListView;

	@ViewInject(R.id.miv_user_header)
	public ImageView miv_user_header;//用户头

	@ViewInject(R.id.tv_level)
	public TextView tv_level;//等级

	@ViewInject(R.id.tv_user_name)
	public TextView tv_user_name;//用户名字

	@ViewInject(R.id.tv_adopnum)
	public TextView tv_adopnum;//采纳

	@ViewInject(R.id.tv_lookuser_attentionnum)
	public TextView tv_lookuser_attentionnum;//关注

	@ViewInject(R.id.tv_lookuser_fansnum)
	public TextView tv_lookuser_fansnum;//粉丝

	@ViewInject(R.id.bt_user)
	public Button bt_user;//关注按钮

	@ViewInject(R.id.llNoContent)
	public LinearLayout llNoContent;

	@ViewInject(R.id.llContent)
	public LinearLayout llContent;

	@ViewInject(R.id.layout_loading)
	public LinearLayout layout_loading;

	private Activity activity;

	/**
	 * 用户id
	 */
	private String userId;

    /**
     * Stays null until the first non-empty page arrives; the pagination check, the empty-state
     * toggle and the adapter all treat null as "no rows".
     */
    List<AskInfo> askList;

	/**
	 * 从第1页开始
	 */
	int pageIndex = 1;

	/**
	 * 每页的数量
	 */
	int pageSize = 5;

	/**
	 * Created lazily by refreshAdapter on the first refresh and reused afterwards.
	 */
	private QuestionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookuser_question_activity);
		activity = LookUser_Question_Activity.this;

		// Must run before any injected field is touched, otherwise iv_back and lv_list below are
		// still null.
		ViewUtils.inject(this);

		iv_back.setOnClickListener(this);

		actualListView = lv_list.getRefreshableView();

		// 获取传入的数据
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");

		// Hidden again by refreshViews once the answer list request succeeds or fails.
		layout_loading.setVisibility(View.VISIBLE);

		//load获取用户信息
		loadUserInfo(userId);
		//load获取用户的回答列表
		loadAnswerList(userId);






		lv_list.setPullRefreshEnabled(true);
		lv_list.setPullLoadEnabled(true);

		// 设置下拉刷新和上拉刷新的操作
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes parseAnswerList replace the list instead of appending
				// to it.
				pageIndex = 1;
				loadAnswerList(userId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A full last page suggests more data. With pageSize 5 and 5 rows, 1*5 <= 5, so
				// page 2 is requested. If page 2 returns 3 rows, the list has 8 and 2*5 <= 8 is
				// false, so no further request is made.
				if (askList != null && pageIndex * pageSize <= askList.size()) {
					pageIndex++;
					loadAnswerList(userId);
				} else {
					ToastUtil.show(getApplicationContext(), "没有更多数据了...");
					// No request is sent on this branch, so the footer has to be closed here.
					lv_list.onPullUpRefreshComplete();
				}
			}
		});


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so follow state and counts changed on other screens
		// are picked up; the list restarts from page 1.
		loadUserInfo(userId);
		pageIndex = 1;
		loadAnswerList(userId);
	}

	/**
	 * Reads the pageIndex field at call time, so callers set the page before calling.
	 */
	private void loadAnswerList(String userId) {
		String p = new RequestParams()
				.put("pageindex", ParamUtil.toParam(pageIndex))
				.put("pagesize", ParamUtil.toParam(pageSize))
				.put("uid", ParamUtil.toParam(userId))
				.toString();
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/AnswerList",  p ,true,  new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String info) {
				LogUtil.d("获取用户的回答列表成功:" + info);
				parseAnswerList(info);
			}

			@Override
			public void onFailure(HttpException e, String content) {
				LogUtil.d("获取用户的回答列表失败:" + content);
				// Still refreshes the views so the loading layout and both pull indicators are
				// dismissed after an error.
				refreshViews();
			}
		});
	}

	private void parseAnswerList(String info) {


		Result_AnswerList result = JsonUtil.fromJson(info, Result_AnswerList.class);
		// A null, unparsable or empty response leaves askList unchanged, so the rows already shown
		// stay in place.
		if (result != null && result.item != null && !result.item.isEmpty()) {
			// Page 1 starts a new list; later pages append to the existing one, creating it if no
			// page has loaded yet.
			if (pageIndex == 1) {
				askList = new ArrayList<AskInfo>();
				lv_list.setLastUpdatedLabel(DateUtil.getCurrentTime());
			} else {
				if (askList == null) {
					askList = new ArrayList<AskInfo>();
				}
			}
			askList.addAll(result.item);
		}

		refreshViews();
	}

	private void refreshViews() {
		// Shared finish step for success and failure: stops every loading indicator, then picks
		// the content or empty layout.
		layout_loading.setVisibility(View.GONE);

		lv_list.onPullUpRefreshComplete();
		lv_list.onPullDownRefreshComplete();

		// Empty means either nothing has loaded yet or every response so far was empty.
		if (askList == null || askList.isEmpty()) {
			llContent.setVisibility(View.GONE);
			llNoContent.setVisibility(View.VISIBLE);
		} else {
			llContent.setVisibility(View.VISIBLE);
			llNoContent.setVisibility(View.GONE);
		}
		refreshAdapter();
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo(String Id) {
		// 构建请求参数
		String p = new RequestParams()
				.put("id", ParamUtil.toParam(Id))
				.toString();
		LogUtil.d("用户信息的请求参数p=" + p);
		// Paired with hideLoading in both callbacks, so the dialog closes whether or not the
		// request succeeds.
		showLoading();

		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/AskUser",  p ,true, new NetRequestHelper.RequestCallback() {

			@Override
			public void onSuccess(String info) {
				LogUtil.d("问的用户信息:" + info);
				parseUserInfo(info);
				hideLoading();
			}

			@Override
			public void onFailure(HttpException e, String info) {
				LogUtil.d("失败:" + info);
				hideLoading();
			}
		});
	}

	private void parseUserInfo(String info) {
		Result_AskUser result = JsonUtil.fromJson(info, Result_AskUser.class);

		if(result != null && result.item != null && !result.item.isEmpty()) {
			// Only the first entry of the result list is used for the header.
			final AskUser askUser=result.item.get(0);



			if (!TextUtils.isEmpty(askUser.avatar)) {
				NetRequestHelper.newInstance().displayImage(miv_user_header, askUser.avatar);
			}

			tv_level.setText(""+askUser.levelid);
			tv_user_name.setText(""+askUser.niname);
			tv_adopnum.setText(askUser.adoptionnum+"");
			tv_lookuser_attentionnum.setText(askUser.attentionnum+"");
			tv_lookuser_fansnum.setText(askUser.fansnum+"");

			// isatten 0 means not followed, so the button offers to follow; any other value offers
			// to unfollow.
			if (askUser.isatten==0){

				bt_user.setText("+关注");

			}else {

				bt_user.setText("-取消关注");

			}

			//关注
			bt_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (App.createInstance().checkLogin( activity, false )) {
						// Compares the profile's user id with the logged-in user's id from the
						// token so a user cannot follow themselves.
						if (askUser.userid==App.createInstance().getTokenInfo().userid){
                            ToastUtil.show( activity, "不能关注自己哦" );

						}else{
							// 未关注时为1，执行关注
							int iscollect = askUser.isatten == 0 ? 1 : 0;
							LogUtil.d("关注用户id:"+(askUser.userid));
							if(iscollect == 1){
								followUser(""+askUser.userid);
							} else {
								unfollowUser( ""+askUser.userid );
							}
						}

					}


				}
			});


		}
	}



	//取消关注
	private void unfollowUser( final String   userid) {
		showLoading();
		AskApi.create(this).cancelAttention("" + userid, new ResultCallback() {
			@Override
			public void onSuccess(String info) {
				// The label is set right away, then the profile is reloaded so the counts and the
				// listener's isatten match the server.
				bt_user.setText("+关注");
				loadUserInfo(""+userid);
				hideLoading();
			}
			@Override
			public void onFailure(String message) {
				hideLoading();
			}
		});
	}

	private void followUser( final String   userid) {

		showLoading();
		AskApi.create(this).attention("" + userid, new ResultCallback() {
			@Override
			public void onSuccess(String info) {
				// Same pattern as unfollowUser: update the label now, then reload so the fan count
				// and the click listener reflect the new state.
				bt_user.setText("-取消关注");
				loadUserInfo(""+userid);
				hideLoading();
			}
			@Override
			public void onFailure(String message) {
				hideLoading();
			}
		});


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
		}

	}

	private void refreshAdapter() {
		// The first call attaches a new adapter; later calls only notify it, because it reads
		// askList directly and holds no copy.
		if (adapter == null) {
			adapter = new QuestionAdapter(this);
			actualListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class QuestionAdapter extends BaseAdapter {

		private Activity context;


		public QuestionAdapter(Activity context) {
			this.context = context;
			bitmapUtils = new BitmapUtils(context);
		}
		private BitmapUtils bitmapUtils;

		@Override
		public int getCount() {
			// Zero rows while askList is null, so getView is never called before data exists.
			return askList != null && !askList.isEmpty() ? askList.size() : 0;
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
			QuestionViewHolder holder;
			if (convertView == null) {
				holder = new QuestionViewHolder();
				convertView = View.inflate(context, R.layout.lookuser_item, null);
				holder.questionView = (TextView) convertView.findViewById(R.id.tv_userquestion);
				holder.contentView = (TextView) convertView.findViewById( R.id.tv_content );
				holder.tagView = (TextView) convertView.findViewById(R.id.tv_cartag);
				holder.tagOneView = (TextView) convertView.findViewById(R.id.tv_cartagone);
				holder.collectIcon = (ImageView) convertView.findViewById(R.id.iv_collent);
				holder.editNumView = (TextView) convertView.findViewById(R.id.tv_editnum);
				holder.collectNumView = (TextView) convertView.findViewById(R.id.tv_collentnum);
				convertView.setTag(holder);
			} else {
				holder = (QuestionViewHolder) convertView.getTag();
			}

			// Only the first row shows the section header; recycled views need it hidden
			// explicitly, or a header could reappear on a reused row.
			if (position==0){

				holder.questionView.setVisibility(View.VISIBLE);
			}else {
				holder.questionView.setVisibility(View.GONE);
			}

			holder.contentView.setText(""+ askList.get( position ).newstitle);
			holder.tagView.setText(""+ askList.get( position ).classname);
			holder.tagOneView.setText(""+ askList.get( position ).carmodelname);
			holder.editNumView.setText(""+ askList.get( position ).answernum);
			holder.collectNumView.setText(""+ askList.get( position ).collectnum);

			// A value of 1 marks the question as collected and shows the green icon; any other
			// value shows the plain icon.
			int iscollent = askList.get(position).iscollect;
			if(iscollent == 1){
				holder.collectIcon.setImageResource(R.drawable.icon_love_green);
			} else {
				holder.collectIcon.setImageResource(R.drawable.icon_love);
			}

			//跳到问题详情
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent( context, Look_Question_Activity.class );
					// The question id is passed as a string under "askid" for the detail screen.
					intent.putExtra("askid", ""+ askList.get( position ).id);
					context.startActivity(intent);
				}
			});

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip the findViewById lookups.
	 */
	static class QuestionViewHolder {
		TextView questionView;
		TextView contentView;
		TextView tagView;
		TextView tagOneView;
		TextView editNumView;
		TextView collectNumView;
		ImageView collectIcon;

	}
}
