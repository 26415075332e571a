/*
 * Shows one question and its answers in a pull-to-refresh list, fetched page by page from the
 * AskDetail endpoint. initData reads the askid extra and calls loadAskDetail, whose callback
 * merges the response into askList and ends in refreshList, which creates or notifies
 * QuestionAdapter. The adapter renders the first askList.size() rows as question rows and every
 * later row as an entry of askList.get(0).answerslist. Collecting, cancelling a collect and
 * adopting an answer each reset pageIndex to 1 and reload, so the list is rebuilt from the first
 * page. pageIndex is shared by the pull listeners and the load callback, which steps it back when
 * a later page fails.
 */
package com.bm.beimai.activity.ask;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.SpaceImageDetailActivity;
import com.bm.beimai.api.AskApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.ask.model.AnswerDetail;
import com.bm.beimai.entity.ask.model.AskInfoDetail;
import com.bm.beimai.entity.ask.result.Result_AskDetail;
import com.bm.beimai.popup2.LookQuestionPopup;
import com.bm.beimai.popup2.ReportProblemPopup;
import com.bm.beimai.umeng.share.ShareHelper;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.LogUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;
import org.app.common.util.ParamUtil;

/**
 * Implements OnClickListener only for the ask button tv_quest; the overflow menu, the report popup
 * and the list rows each use their own listeners.
 */
public class Look_Question_Activity extends BaseSubActivity implements
        OnClickListener {

    @ViewInject(R.id.tv_quest)
    public TextView tv_quest;//提问
    @ViewInject(R.id.lv_list)
    public PullToRefreshListView plv_view;
    @ViewInject(R.id.llNoContent)
    public LinearLayout llNoContent;//没有数据布局
    @ViewInject(R.id.llContent)
    public LinearLayout llContent;//有数据布局
    /**
     * Loading layout; refreshList hides it at the end of every load, whether the load succeeded or
     * failed.
     */
    @ViewInject(R.id.layout_loading)
    public LinearLayout layout_loading;
    /**
     * Shown or hidden by the load callback from ownership and adoption state, so the ask button
     * tracks the latest response.
     */
    @ViewInject(R.id.fl_quest)
    public FrameLayout fl_quest;//是否显示提问布局
    /**
     * Items from the server response; index 0 is treated as the question whose answerslist grows
     * as later pages are appended. Page 1 clears and refills it.
     */
    public List<AskInfoDetail> askList = new ArrayList<AskInfoDetail>();

    /**
     * Created by refreshList on the first load result, so the ListView only gets an adapter once
     * data or an error has arrived.
     */
    public Look_Question_Activity.QuestionAdapter adapter = null;
    public ListView listView;
    private Intent intent;
    /**
     * Question id as a string; read from the "askid" extra and sent with every detail request,
     * collect, cancel, report and adopt flow.
     */
    private String askId;
    /**
     * 1-based page counter used with pageSize 10 to build the request and to decide whether a
     * pull-up may fetch another page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Both popups are built on first use and reused after that, each with its listener attached
     * once.
     */
    private LookQuestionPopup moreMenu;
    private ReportProblemPopup reportPopup;

    ShareHelper shareHelper;

    /**
     * Attached to the report popup's reason buttons; the report is sent with a null callback, so
     * no result is shown and the popup is not dismissed here.
     */
    private View.OnClickListener reportClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each report reason sends the current askId with its reason as tid.
            switch (view.getId()) {
                case R.id.btnSpam:
                    AskApi.create(Look_Question_Activity.this).tipQuestion(askId + "", "1", null);
                    break;
                case R.id.btnPornographic:
                    AskApi.create(Look_Question_Activity.this).tipQuestion(askId + "", "2", null);
                    break;
                case R.id.btnAttack:
                    AskApi.create(Look_Question_Activity.this).tipQuestion(askId + "", "3", null);
                    break;
            }
        }
    };

    /**
     * Handles overflow menu items; the menu is dismissed before any action so it does not stay on
     * screen under the share sheet or the report popup.
     */
    private View.OnClickListener moreMenuListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            moreMenu.dismiss();
            switch (view.getId()) {
                case R.id.btnCollect:
                    // Collecting proceeds only when checkLogin returns true for the current user.
                    if (App.createInstance().checkLogin(activity, false)) {
                        collectQuestion(askId);
                    }
                    break;

                case R.id.btnShare:
                    shareQuestion(askId);
                    break;

                case R.id.btnReport:
                    moreMenu.dismiss();
                    // The report popup is created once, then shown anchored at the bottom center;
                    // the isShowing check stops a repeat tap from showing it twice.
                    if (reportPopup == null) {
                        reportPopup = new ReportProblemPopup(Look_Question_Activity.this);
                        reportPopup.setItemClickListener(reportClickListener);
                    }
                    if (!reportPopup.isShowing()) {
                        reportPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
            }
        }
    };

    @Override
    public View createContentView() {
        // shareHelper is created here, before initViews and initData. onDestroy and
        // onActivityResult call it without a null check.
        shareHelper = ShareHelper.create(this);
        return View.inflate(activity, R.layout.look_question_activity, null);
    }

    @Override
    public String getPageTitle() {
        return "查看问题";
    }

    @Override
    public void initViews() {
        // The toolbar icon opens the overflow menu, which is built on the first tap and reused;
        // the isShowing guard stops a second show.
        setRightIcon1(R.drawable.look, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreMenu == null) {
                    moreMenu = new LookQuestionPopup(Look_Question_Activity.this);
                    moreMenu.setItemClickListener(moreMenuListener);
                }
                if (!moreMenu.isShowing()) {
                    moreMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        tv_quest.setOnClickListener(this);

        // listView is the inner ListView of the pull-to-refresh wrapper; refreshList sets the
        // adapter on it, not on the wrapper.
        listView = plv_view.getRefreshableView();

        plv_view.setPullRefreshEnabled(true);
        plv_view.setPullLoadEnabled(true);
        plv_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, so the success callback clears askList
                // instead of appending.
                pageIndex = 1;
                loadAskDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d("数据上拉加载更多..");
                //判断是否还有更多的数据
                if (askList == null || askList.isEmpty() || askList.get(0).answerslist == null
                        || pageIndex * pageSize > askList.get(0).answerslist.size()) {
                    ToastUtil.show(Look_Question_Activity.this, "没有更多数据了");
                    plv_view.onPullUpRefreshComplete();
                    return;
                }
                // The page is advanced before the request; every failure path in the callback
                // steps it back so the next pull-up asks for the same page again.
                pageIndex++;
                loadAskDetail();
            }
        });
    }

    @Override
    public void initData() {
        intent = this.getIntent();
        // The id may arrive as a String or an int extra; if the string is missing or empty, getInt
        // is used, which yields "0" when the key holds no int.
        askId = intent.getExtras().getString("askid");
        if (TextUtils.isEmpty(askId)) {
            askId = "" + intent.getExtras().getInt("askid");
        }
        loadAskDetail();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the share listeners once the activity is destroyed.
        shareHelper.clearListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to shareHelper so share flows started from this activity receive their
        // result.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts askid, pageindex and pagesize as parameters with the user's token. The callback has
     * three outcomes: unparseable JSON, err == 0, or any other err; every one ends in refreshList,
     * so the loading layout is hidden and both pull indicators stop.
     */
    private void loadAskDetail() {
        String params = new RequestParams().put("askid", ParamUtil.toParam(askId)).put("pageindex", ParamUtil.toParam(pageIndex))
                .put("pagesize", ParamUtil.toParam(pageSize)).toString();
        LogUtil.d("" + params);

        NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/AskDetail", params, true,
                new NetRequestHelper.RequestCallback() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d("问题详情请求成功" + result);

                        Result_AskDetail resultBean = JsonUtil.fromJson(result, Result_AskDetail.class);
                        if (resultBean == null) {
                            ToastUtil.show(activity, R.string.request_failure);
                            // On a parse failure the page counter is stepped back (never below 1)
                            // so the failed page can be requested again.
                            if (pageIndex > 1) pageIndex--;
                            refreshList();
                        } else if (resultBean.err == 0) {

                            // Page 1 replaces the list; later pages only add item 0's answers to
                            // the first question, so askList keeps its page-1 size. Example: page
                            // 1 returns one question with 10 answers and page 2 adds 10 more,
                            // giving the adapter 21 rows.
                            if (pageIndex == 1) {
                                askList.clear();
                                askList.addAll(resultBean.item);
                            } else {
                                if (askList == null) {
                                    askList = resultBean.item;
                                } else {
                                    //加载更多之后展开列表拼装
                                    askList.get(0).answerslist.addAll(resultBean.item.get(0).answerslist);
                                }
                            }

                            // isOwnQuestion reads askList.get(0), so it must run after the merge
                            // above.
                            if (isOwnQuestion() || 1 == askList.get(0).isadoption) {
                                //如果该提问是自己的, 最佳回答已经被采纳, 提问按钮不显示
                                fl_quest.setVisibility(View.GONE);
                            } else {
                                fl_quest.setVisibility(View.VISIBLE);
                            }

                            refreshList();
                        } else {
                            // Shows the server's msg when present, otherwise the generic failure
                            // string, then rolls back the page like the other failure paths.
                            if (TextUtils.isEmpty(resultBean.msg)) {
                                ToastUtil.show(activity, R.string.request_failure);
                            } else {
                                ToastUtil.show(activity, resultBean.msg);
                            }
                            if (pageIndex > 1) pageIndex--;
                            refreshList();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.d("问题详情请求失败" + msg);
                        // Network failure: the page counter is rolled back and the list is
                        // refreshed only to stop the indicators and hide the loading layout.
                        if (pageIndex > 1) pageIndex--;
                        refreshList();
                    }
                });
    }

    /**
     * The first call creates the adapter and binds it; later calls just notify it. Both pull
     * indicators are completed each time, so this is the shared end of every load outcome.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new QuestionAdapter(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        layout_loading.setVisibility(View.GONE);
        plv_view.onPullDownRefreshComplete();
        plv_view.onPullUpRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quest://提问
                // Nothing to answer until the question has loaded.
                if (askList == null || askList.isEmpty()) {
                    return;
                }
                //登陆后才有该操作
                if (!App.createInstance().checkLogin(activity, false)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, Ask_Question_Activity.class);
                // Passes the question's id under "qid" to Ask_Question_Activity, which then writes
                // an answer for it.
                intent.putExtra("qid", askList.get(0).id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Widgets of one question_item_activity row; the same layout serves question rows and answer
     * rows, with parts shown or hidden per row type in getView.
     */
    class ViewHolder {
        public ImageView avatar;// 发布者的头像
        public TextView userName;
        public TextView carTag;//汽车型号标签
        public TextView carName;//汽车型号全称
        public TextView questTime;//发布时间
        public TextView title;//标题

        public TextView content;
        public TextView questionNum;//该问题下对应的回答数

        public Button praiseButton;
        public RelativeLayout questionLayout;
        public LinearLayout shareLayout;//分享按钮布局
        public LinearLayout shareLayoutAlt;
        public LinearLayout collectLayout;//收藏布局
        public LinearLayout classLayout;//问题的标签(品牌等级,车型号布局)
        public LinearLayout adoptLayout;//采纳布局
        public LinearLayout likeLayout;//赞按钮布局
        public TextView collectNum;//收藏量
        public ImageView shareIcon;//分享图标
        public ImageView collectIcon;// 收藏图标
        public Button adoptButton;// 采纳
        public ImageView likeIcon;// 赞图标
        public MyGridView imageGrid;// 图片网格布局
        public LinearLayout sortLayout;
        public TextView defaultSortText;//默认排序
        public TextView timeSortText;//时间排序
    }

    /**
     * Reads askList straight from the enclosing activity, so changing askList and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    public class QuestionAdapter extends BaseAdapter {

        Activity activity;

        public QuestionAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Row count is the number of questions plus the answers of every question. Example: one
         * question with 12 answers gives 13 rows; an empty or null list gives 0.
         */
        @Override
        public int getCount() {
            // + 1 是因为列表还要显示提问
            int len = 0;
            if (askList == null || askList.isEmpty()) {
                return len;
            }

            len = askList.size();
            //回答列表
            for (AskInfoDetail ask : askList) {
                if (ask.answerslist != null) {
                    len += ask.answerslist.size();
                }
            }
            return len;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Because view starts as null, each call inflates a new row and looks up all its
            // widgets before binding.
            View view = null;
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.question_item_activity, null);
                holder.avatar = (ImageView) view.findViewById(R.id.iv_usericon);
                holder.questionLayout = (RelativeLayout) view.findViewById(R.id.rl_questionone);
                holder.questionNum = (TextView) view.findViewById(R.id.tv_questionnum);
                holder.defaultSortText = (TextView) view.findViewById(R.id.tv_default_sort);
                holder.timeSortText = (TextView) view.findViewById(R.id.tv_time_sort);
                holder.userName = (TextView) view.findViewById(R.id.tv_username);
                holder.praiseButton = (Button) view.findViewById(R.id.tv_cainai);
                holder.questTime = (TextView) view.findViewById(R.id.tv_questtime);
                holder.title = (TextView) view.findViewById(R.id.tv_title);//标题
                holder.classLayout = (LinearLayout) view.findViewById(R.id.ll_class);
                holder.content = (TextView) view.findViewById(R.id.tv_contnet);
                holder.imageGrid = (MyGridView) view
                        .findViewById(R.id.mgv_question_item_images);
                holder.carTag = (TextView) view.findViewById(R.id.tv_cartag);
                holder.carName = (TextView) view.findViewById(R.id.tv_carname);
                holder.shareLayout = (LinearLayout) view
                        .findViewById(R.id.ll_share);
                holder.shareLayoutAlt = (LinearLayout) view.findViewById(R.id.ll_share);
                holder.collectLayout = (LinearLayout) view
                        .findViewById(R.id.ll_collent);
                holder.collectNum = (TextView) view
                        .findViewById(R.id.tv_collentnum);
                holder.shareIcon = (ImageView) view.findViewById(R.id.iv_share);
                holder.collectIcon = (ImageView) view
                        .findViewById(R.id.iv_collent);
                holder.adoptLayout = (LinearLayout) view
                        .findViewById(R.id.ll_adopt);
                holder.likeLayout = (LinearLayout) view
                        .findViewById(R.id.ll_clicklike);
                holder.adoptButton = (Button) view.findViewById(R.id.bt_adopt);
                holder.likeIcon = (ImageView) view
                        .findViewById(R.id.iv_clicklike);

                holder.sortLayout = (LinearLayout) view.findViewById(R.id.ll_sort);

                view.setTag(holder);
            } else {
                holder = (com.bm.beimai.activity.ask.Look_Question_Activity.ViewHolder) view
                        .getTag();
            }

            // Defaults filled from either the question or the answer; the shared binding code
            // after the branch applies them to both row types.
            String userHeadUrl = "";
            String userName = "";
            int authorId = 0;
            String addTime = "";
            String topic = "";
            String content = "";
            String images = "";
            final AskInfoDetail detail;
            // Positions below askList.size() are question rows; later positions index answerslist
            // by position - askList.size(). Example with one question: position 0 is the question,
            // position 3 is answer index 2.
            if (position < askList.size()) {
                detail = askList.get(position);

                userHeadUrl = detail.useravatar;
                authorId = detail.userid;
                userName = detail.username;
                addTime = detail.addtime;
                topic = detail.newstitle;
                content = detail.newsconten;
                images = detail.images;
                holder.classLayout.setVisibility(View.VISIBLE);
                // The + "" turns a null class or car model name into the text "null" instead of
                // passing null to setText.
                holder.carTag.setText(detail.classname + "");
                holder.carName.setText(detail.carmodelname + "");
                holder.shareLayout.setVisibility(View.GONE);//问题下面时间下的内容
                holder.shareLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("分享问题:" + detail.id);
                        shareQuestion(askId);
                    }
                });
                holder.praiseButton.setVisibility(View.GONE);//已采纳标记
                holder.adoptLayout.setVisibility(View.GONE);

                holder.collectLayout.setVisibility(View.VISIBLE);//收藏
                holder.collectNum.setText(detail.collectnum + "");
                // iscollect 0 shows the outline icon; any other value shows the green one.
                if (detail.iscollect == 0) {
                    holder.collectIcon.setImageResource(R.drawable.icon_love);
                } else {
                    holder.collectIcon
                            .setImageResource(R.drawable.icon_love_green);
                }
                // Toggles the collect state: shows loading, then collects when iscollect is 0 and
                // cancels otherwise; both calls reload from page 1 on success so the count and
                // icon come from the server.
                holder.collectLayout
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (App.createInstance().checkLogin(Look_Question_Activity.this.activity, false)) {
                                    showLoadingView();
                                    LogUtil.d("收藏" + detail.id);
                                    if (detail.iscollect == 0) {
                                        if (App.createInstance().checkLogin(Look_Question_Activity.this.activity, false)) {
                                            collectQuestion(askId);
                                        }
                                    } else {
                                        //取消收藏
                                        if (App.createInstance().checkLogin(Look_Question_Activity.this.activity, false)) {
                                            cancelCollect(askId);
                                        }
                                    }
                                }
                            }
                        });
                holder.likeLayout.setVisibility(View.GONE);
            } else {
                AskInfoDetail bestDetail = askList.get(0);
                // The question's adoption flag as text; the adopt button below may only appear
                // while it is "0".
                final String isAdoption = "" + bestDetail.isadoption;
                // Answer rows always read the first question's answers; the offset removes the
                // question rows before them.
                final AnswerDetail answer = bestDetail.answerslist.get(position - askList.size());

                userHeadUrl = answer.useravatar;
                authorId = answer.userid;
                userName = answer.username;
                addTime = answer.addtime;
                topic = answer.newstitle;
                content = answer.newsconten;
                images = answer.images;

                holder.classLayout.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.GONE);
                holder.praiseButton.setVisibility(View.GONE);
                holder.collectLayout.setVisibility(View.GONE);

                // An adopted answer shows praiseButton labelled as adopted and never offers the
                // adopt button.
                if (1 == answer.isadoption) {
                    //该回答为某题的最佳回答时, 显示已采用
                    holder.praiseButton.setVisibility(View.VISIBLE);
                    holder.praiseButton.setText("已采纳");
                    holder.adoptLayout.setVisibility(View.GONE);
                } else {
                    // The "other N answers" header sits on the row at position 1, or on the row
                    // right after an adopted answer. N is getCount() - position: with one question
                    // and 5 answers (count 6), an adopted answer at position 1 puts the header at
                    // position 2 reading 4.
                    if (position == 1 || (position > 1 && position - askList.size() > 0 && 1 == askList.get(0).answerslist.get(position - askList.size() - 1).isadoption)) {
                        holder.questionLayout.setVisibility(View.VISIBLE);
                        holder.questionNum.setText("其他" + (getCount() - position) + "条回答");
                    } else {
                        holder.questionLayout.setVisibility(View.GONE);
                    }

                    // Only the question's owner sees the adopt button, and only while no answer is
                    // adopted; the tap opens a confirmation through adoptAnswer with that answer's
                    // name and id.
                    if (isOwnQuestion() && "0".equals(isAdoption)) {
                        //自己的回贴, 显示采用按钮
                        holder.adoptLayout.setVisibility(View.VISIBLE);
                        holder.adoptButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adoptAnswer(answer.username, answer.id + "");
                            }
                        });
                    }
                }
            }

            // The avatar is loaded only when a URL is present; otherwise the layout's default
            // image stays.
            if (!TextUtils.isEmpty(userHeadUrl)) {
                NetRequestHelper.newInstance().displayImage(holder.avatar,
                        userHeadUrl);
            }

            // Copied into a final local so the avatar and row listeners can capture the author id.
            final int author = authorId;
            // Opens LookUser_Question_Activity for the row's author, passing the id as a string
            // under "userId".
            holder.avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {//跳转其他人界面
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), LookUser_Question_Activity.class);
                    intent.putExtra("userId", author + "");
                    Look_Question_Activity.this.startActivity(intent);
                }
            });

            holder.userName.setText(userName + "");
            holder.questTime.setText(addTime + "");//时间
            // An empty title hides the title view rather than showing a blank line.
            if (TextUtils.isEmpty(topic)) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(topic + "");//主题
            }
            holder.content.setText(content + "");

            // images holds comma-separated URLs; an empty value hides the grid. Example: "a,b"
            // gives a grid of two cells.
            if (TextUtils.isEmpty(images)) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                LogUtil.d("图片列表:" + images);

                // 截取字符，分割成URl数组
                final String[] imageUrls = images.split(",");

                // Grid adapter built for this row: one single_image_item is inflated per URL and
                // its image is loaded by index.
                holder.imageGrid.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        int size = 0;
                        if (imageUrls != null && imageUrls.length != 0) {
                            LogUtil.d("图片数量:" + imageUrls.length);
                            size = imageUrls.length;
                        }
                        return size;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        convertView = View.inflate(Look_Question_Activity.this.activity,
                                R.layout.single_image_item, null);
                        ImageView imageView = (ImageView) convertView
                                .findViewById(R.id.iv_single_image);

                        NetRequestHelper.newInstance().displayImage(
                                imageView, imageUrls[position]);

                        return convertView;
                    }
                });
                // Opens SpaceImageDetailActivity with all URLs, the tapped index, and the tapped
                // cell's screen position and size; overridePendingTransition(0, 0) turns off the
                // default window transition.
                holder.imageGrid.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 跳转详情界面
                        Intent intent = new Intent(Look_Question_Activity.this.activity,
                                SpaceImageDetailActivity.class);
                        intent.putExtra("images", imageUrls);
                        intent.putExtra("position", position);

                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        intent.putExtra("locationX", location[0]);
                        intent.putExtra("locationY", location[1]);

                        intent.putExtra("width", view.getWidth());
                        intent.putExtra("height", view.getHeight());
                        startActivity(intent);
                        Look_Question_Activity.this.overridePendingTransition(0, 0);
                    }
                });
            }
            // 列表点击事件
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0 ignores taps; every other row opens Ask_Question_Activity with this
                    // question's id and the row author's id.
                    if (position > 0) {
                        Intent intent = new Intent(Look_Question_Activity.this.activity, Ask_Question_Activity.class);
                        intent.putExtra("qid", askId + "");
                        intent.putExtra("userid", author + "");
                        Look_Question_Activity.this.activity.startActivity(intent);
                    }
                }
            });

            return view;
        }
    }

    /**
     * 分享问题
     */
    private void shareQuestion(String questionId) {
        // The shared title, link, launcher icon and text are fixed values set on shareHelper
        // before shareToAllPlatforms(0) opens the share sheet.
        shareHelper.setTitle("示例汽配网");
        shareHelper.setTargetUrl("http://www.autoparts.example");
        shareHelper.setImageResId(R.drawable.ic_launcher);
        shareHelper.setShareContent("我发现了一个很好玩的app,一起下载来玩吧.");
        shareHelper.shareToAllPlatforms(0);
    }

    /**
     * 收藏问题
     */
    private void collectQuestion(String questionId) {
        // Shows loading and posts the collect request; success resets to page 1 and reloads so the
        // collect state and count refresh, failure only hides loading.
        showLoadingView();
        AskApi.create(activity).collectQuestion(questionId, null, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                hideLoadingView();
                pageIndex = 1;
                loadAskDetail();
            }

            @Override
            public void onFailure(String errorMsg) {
                hideLoadingView();
            }
        });
    }

    private void cancelCollect(String questionId) {
        // Same flow as collectQuestion but without showing loading itself; the row's collect click
        // shows it before calling this.
        AskApi.create(activity).cancelCollectQuestion(questionId, null, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                hideLoadingView();
                pageIndex = 1;
                loadAskDetail();
            }

            @Override
            public void onFailure(String errorMsg) {
                hideLoadingView();
            }
        });
    }

    /**
     * Compares the logged-in user's id with the first question's userid; with no token the current
     * id is "" and with no question the result is false.
     */
    private boolean isOwnQuestion() {
        String currentUserid = "";
        if (App.createInstance().getTokenInfo() != null) {
            currentUserid = App.createInstance().getTokenInfo().userid + "";
        }
        boolean isOwner = false;
        if (askList != null && !askList.isEmpty()) {
            LogUtil.d("currentUserid.equals(askList.get(0).userid)" + currentUserid.equals(askList.get(0).userid)
                    + "currentUserid" + currentUserid + "askList.get(0).userid" + askList.get(0).userid);
            // Both sides become strings through + "", so a numeric id and its text form match, for
            // example 42 and "42".
            isOwner = currentUserid.equals(askList.get(0).userid + "");
        }
        return isOwner;
    }

    /**
     * Builds a confirmation dialog naming the answer's author; confirming dismisses it, shows
     * loading and posts the adoption, while the cancel button has no listener.
     */
    private void adoptAnswer(String username, final String answerId) {
        final DialogHelper dialog = DialogHelper.create(activity);
        dialog.setMessage("确认采纳" + username + "的回答为最佳回答吗?");
        dialog.addPositiveButton("确定", new DialogHelper.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v, String text) {
                dialog.dismiss();

                showLoadingView();
                AskApi.create(activity).adoptAnswer(answerId, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // After a successful adoption the list reloads from page 1, so the adopted
                        // mark appears and the callback re-evaluates the ask button.
                        pageIndex = 1;
                        loadAskDetail();
                        hideLoadingView();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        hideLoadingView();
                    }
                });
            }
        });
        dialog.addButton("取消", null);
    }
}
