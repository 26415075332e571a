/*
 * Shows the users the current user follows, paged five at a time with pull-down refresh and
 * pull-up loading. `fetchConcernList` posts the current `pageIndex` and `pageSize`.
 * `handleListResponse` clears `users` on page 1 and appends each page's items, then
 * `finishLoading` ends the refresh state and creates or refreshes the adapter. `pageIndex` and
 * `users` are shared by the fetch, refresh, resume and cancel paths. Tapping a row opens that
 * user's questions; long-pressing asks for confirmation, and a confirmed `cancelAttention` reloads
 * from page 1.
 */
package com.bm.beimai.activity.ask;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.RequestParams;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.api.AskApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.ask.model.AskUser;
import com.bm.beimai.entity.ask.result.Result_MyAttentUserList;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.DeviceUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;

public class AboutConcernActivity extends BaseSubActivity {

    @ViewInject(R.id.lv_list)
    public PullToRefreshListView refreshListView;
    /**
     * Null until `initListeners` takes it from `refreshListView`. `refreshAdapter` calls
     * `setAdapter` on it, so `initListeners` must run before the first response arrives.
     */
    private ListView listView;
    private ConcernAdapter concernAdapter;

    /**
     * Holds every page loaded so far; only a page-1 response clears it.
     */
    List<AskUser> users = new ArrayList<AskUser>();
    /**
     * One-based page number. It is advanced before a pull-up fetch and rolled back if that fetch
     * fails.
     */
    int pageIndex = 1;
    int pageSize = 5;

    class ConcernItemHolder{
        TextView nicknameView;
        TextView questionCountView;
        TextView answerCountView;
        TextView solvedCountView;
        TextView adoptedCountView;
        ImageView avatarView;
    }

    /**
     * Lets the activity, not the adapter, decide what a long press on a row does.
     */
    public interface CancelConcernListener {
        public void onCancelAttention(int position);
    }

   //取消长按关注
    class ConcernAdapter extends BaseAdapter{

        private Activity context;
        private BitmapUtils bitmapUtils;
        private CancelConcernListener cancelListener;

        public ConcernAdapter(Activity context) {
            this.context = context;
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public int getCount() {
            return users != null ? users.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions; `getItem` returns null, so callers must read `users`
            // directly.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ConcernItemHolder holder ;

            if (convertView == null) {
                holder = new ConcernItemHolder();
                convertView = View.inflate(context, R.layout.about_concern_item, null);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.ri_logo);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.questionCountView = (TextView) convertView.findViewById(R.id.tv_num);
                holder.answerCountView = (TextView) convertView.findViewById(R.id.anser_num);
                holder.solvedCountView = (TextView) convertView.findViewById(R.id.tv_success_num);
                holder.adoptedCountView = (TextView) convertView.findViewById(R.id.ture_num);
                convertView.setTag(holder);
            }else {
                holder = (ConcernItemHolder) convertView.getTag();
            }

            // The avatar is requested only when the user has a non-empty avatar URL.
            if (!TextUtils.isEmpty(users.get(position).avatar)) {

                NetRequestHelper.newInstance().displayImage(holder.avatarView, users.get(position).avatar);
            }
            // Concatenating with "" hands `setText` a string whatever the field type, and turns a
            // null into the text "null".
            holder.nicknameView.setText(""+users.get(position).niname);
            holder.questionCountView.setText(""+users.get(position).questions);
            holder.answerCountView.setText(""+users.get(position).answer);
            holder.solvedCountView.setText(""+users.get(position).questionssolved);
            holder.adoptedCountView.setText(""+users.get(position).answeradoption);
            // Listeners are reattached on every bind so that a recycled row captures its current
            // position, not the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(context, LookUser_Question_Activity.class);
                        intent.putExtra("userId", ""+users.get(position).userid);
                        context.startActivity(intent);


                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    if (cancelListener != null) {
                        cancelListener.onCancelAttention(position);
                        // consume the long press so the item click does not fire as well
                        return true;
                    }
                    // Without a listener the long press is not consumed, so the view's normal
                    // handling continues.
                    return false;
                }
            });
            return convertView;
        }

        public void setCancelListener(CancelConcernListener cancelListener) {
            this.cancelListener = cancelListener;
        }
    }

    //获取关注的迈友
    private void fetchConcernList(){

        RequestParams params = new  RequestParams()
                .put("pageindex", pageIndex)
                .put("pagesize", pageSize);
        String requestBody =  params.toString();

        NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/MyAttentUserList", requestBody, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Passes the `pageIndex` current at response time, which decides whether the list
                // is cleared or appended.
                handleListResponse(response, pageIndex);//解析数据
                LogUtil.d("获取关注成功:" + response);
            }

            @Override
            public void onFailure(HttpException errorCode, String errorMsg) {
                LogUtil.d("获取关注失败:" + errorMsg);
                // Rolls back a failed page-up so the next pull-up asks for the same page again; a
                // failed page 3 leaves `pageIndex` at 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                finishLoading();
            }
        });

    }
    private void handleListResponse(String response, int pageIndex) {
        Result_MyAttentUserList result = JsonUtil.fromJson(response, Result_MyAttentUserList.class);
        // A first-page response clears earlier rows and stamps the pull-down label with the
        // current time.
        if (pageIndex == 1) {
            users.clear();
            refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
        }
        // A null result or item list leaves the shown rows unchanged, but loading still finishes
        // below.
        if (result != null && result.item != null) {
            users.addAll(result.item);
        }
        finishLoading();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always reloads from the first page.
        pageIndex = 1;
        fetchConcernList();
    }

    /**
     * Ends both pull animations and hides the loading view on every path, success or failure, then
     * refreshes the rows.
     */
    private void finishLoading() {
        setEmptyVisible(users == null || users.isEmpty());
        refreshListView.onPullUpRefreshComplete();
        refreshListView.onPullDownRefreshComplete();
        setLoadingVisible(false);
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The first call builds the adapter and wires the long-press confirmation. Later calls
        // only notify it of changes in `users`.
        if (concernAdapter == null) {
            concernAdapter = new ConcernAdapter(this);
                concernAdapter.setCancelListener(new CancelConcernListener() {
                    @Override
                    public void onCancelAttention(final int position) {

                        final DialogHelper dialog = new DialogHelper(activity);
                        dialog.setTitle("确定要取消关注?");

                            dialog.addButton("再想想", null);

                            dialog.addPositiveButton("取消关注", new DialogHelper.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(View view, String button) {
                                    if (users != null) {
                                        // Uses the position captured at long-press time to pick
                                        // the user whose follow is cancelled.
                                        cancelConcern("" + users.get(position).userid);
                                    }
                                    dialog.dismiss();
                                }
                            });

                    }});
            listView.setAdapter(concernAdapter);
        }else {
            concernAdapter.notifyDataSetChanged();
        }

    }

    //取消关注
    public void cancelConcern(String userId) {

        DeviceUtil.showProgress(activity, "", "", false, false);

        AskApi.create(activity).cancelAttention(
                "" + userId, new ResultCallback() {

                    @Override
                    public void onSuccess(String json) {

                        DeviceUtil.dismissProgress();
                        ToastUtil.show(activity, "取消关注成功");
                        // After a successful cancel, the list is rebuilt from page 1 so the
                        // unfollowed user disappears.
                        pageIndex = 1;
                        fetchConcernList();
                    }

                    @Override
                    public void onFailure(String json) {
                        // A failed cancel only closes the progress dialog; the list is left as it
                        // was.
                        DeviceUtil.dismissProgress();
                    }
                });

    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){

         }
    }

    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.myquestion, null);
    }

    @Override
    public String getPageTitle() {
        return "关注的迈友";
    }

    @Override
    public void initViews() {
        setRightText("提问", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        MyQuestions.class);
                startActivity(intent);

            }
        });
       /*
        * 提问的问好
        */
        setRightIcon2(R.drawable.wenhao, 15, 17, null);
    }

    @Override
    public void initData() {
        fetchConcernList();

    }

    @Override
    public void initListeners() {
        setEmptyText("暂时没有获取到您关注的迈友哦..");

        setLoadingVisible(true);

        listView = refreshListView.getRefreshableView();
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //重头开始
                pageIndex = 1;
                fetchConcernList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // More data is assumed only when every loaded page was full. With `pageIndex` 2
                // and 8 users, 2×5=10 is more than 8, so it stops. With exactly 10 users, 10 is
                // not more than 10, so page 3 is requested and may come back empty.
                if (users == null || pageIndex * pageSize > users.size()) {
                    ToastUtil.show(getApplicationContext(), "没有更多数据了");
                    refreshListView.onPullUpRefreshComplete();
                }else {
                    // Advances before fetching; the failure callback undoes this step.
                    pageIndex++;
                    fetchConcernList();
                }
            }
        });

    }

}
