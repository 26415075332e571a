/*
 * Loads and lists an install shop's comments for one comment type, a page at a time, with
 * pull-down to reload and pull-up to append. configure must set the shop id and type before the
 * view is created, because onCreateView immediately calls reloadComments, which parses the id into
 * the request. requestComments builds and DES-encrypts the parameters, and postRequest POSTs them
 * with session and device headers. The success callback passes the body to handleResponse, which
 * appends comments, advances pageIndex, fills the score header and refreshes CommentAdapter.
 * pageIndex, isLoadingMore and comments are the state shared by the refresh listener, the request
 * and the parser.
 */
package com.bm.beimai.activity.install;

import com.bm.beimai.BuildInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.install_shop.result.Result_InstallShopAllComment;
import com.bm.beimai.entity.product.model.CommentTag;
import com.bm.beimai.entity.product.model.ProductDetailAllComment;
import com.bm.beimai.entity.product.model.ProductDetailComment;
import com.bm.beimai.image.ImageDownloader;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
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
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class InstallDetailEvaluateItemFragment extends BaseFragment {

    private static final String _CLASS = InstallDetailEvaluateItemFragment.class.getSimpleName();

    @ViewInject(R.id.lv_evaluation)
    public PullToRefreshListView commentList;

    private View rootView;
    private ListView listView;
    private CommentAdapter commentAdapter;
    /**
     * Backing list for CommentAdapter; it is cleared when a page-1 response is handled and
     * extended by every successful page.
     */
    public List<ProductDetailComment> comments = new ArrayList<>();
    /**
     * Accumulates the tag lists of each comment appended, across pages and reloads.
     */
    public List<CommentTag> commentTags = new ArrayList<>();
    public List<ProductDetailAllComment> commentSummaries;
    /**
     * Next page to request. It starts at 1, is reset to 1 on reload or pull-down, and
     * handleResponse increments it only when a response carries comments.
     */
    private int pageIndex = 1;
    /**
     * True for pull-up loads, so the "no more data" toast appears only when appending and never on
     * a reload.
     */
    private boolean isLoadingMore;
    private int pageSize = 10;
    private int commentType = 3;
    private String installId;

    @ViewInject(R.id.commentNum)
    public TextView commentCountText;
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
    @ViewInject(R.id.ratingBar)
    public RatingBar ratingBar;
    @ViewInject(R.id.badCommentBar)
    public ProgressBar badCommentBar;
    private Result_InstallShopAllComment result;
    private String encryptedParams;
    private String requestParams;
    private String sessionId;
    private View headerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a repeated onCreateView (for example when the pager
        // rebuilds this page) returns it without re-injecting or sending another request.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.evaluation_item, container, false);
            ViewUtils.inject(this, rootView);
            initListView();
            reloadComments();
        }
        return rootView;
    }

    /**
     * Must run before onCreateView. installId must parse as an int, or Integer.parseInt in
     * requestComments throws NumberFormatException.
     */
    public void configure(String installId, int commentType) {
        this.installId = installId;
        this.commentType = commentType;
    }

    public void initListView() {
        listView = commentList.getRefreshableView();
        commentList.setPullRefreshEnabled(true);
        commentList.setPullLoadEnabled(true);
        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes handleResponse clear the list before it adds the reloaded
                // page.
                pageIndex = 1;
                requestComments(pageIndex, pageSize);
                isLoadingMore = false;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex already points past the last loaded page, because handleResponse
                // increments it after each non-empty page.
                requestComments(pageIndex, pageSize);
                isLoadingMore = true;
            }
        });
    }

    public void reloadComments() {
        pageIndex = 1;
        // The stored uuid becomes the BMSessionId header; when nothing is stored, sessionId is
        // null.
        sessionId = PrefsUtils.getString(hostActivity, "uuid", null);
        isLoadingMore = false;
        requestComments(pageIndex, pageSize);
        listView.smoothScrollToPosition(0);
    }

    /**
     * The parameters shadow the fields of the same name. For installId "12", type 1, page 2 and
     * size 10, the request carries installid 12, commenttype 1, pageindex 2 and pagesize 10 before
     * encryption.
     */
    private void requestComments(int pageIndex, int pageSize) {
        showLoading();
        requestParams = new RequestParams()
                .put("installid", Integer.parseInt(installId))
                .put("commenttype", commentType)
                .put("pageindex", pageIndex)
                .put("pagesize", pageSize)
                .toString();

        try {
            // If encryption throws, the exception is only printed, and postRequest still runs with
            // whatever encryptedParams last held.
            encryptedParams = DesUtil.EncryptAsDoNet(requestParams, "YOUR_KEY");
            LogUtil.d(BuildInfo.API_BASE_URL + "/InstallShop/InstallShopAllComment   " + encryptedParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postRequest();
    }

    private void postRequest() {
        // A new client is created for each request. The encrypted parameters travel as query
        // parameter p, with the session id and device type 3 as headers.
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addHeader("BMSessionId", sessionId);
        params.addQueryStringParameter("p", encryptedParams);
        params.addHeader("BMDeviceType", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/InstallShop/InstallShopAllComment", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Both pull indicators are completed, so the list leaves its refreshing state
                // whichever direction started the request.
                commentList.onPullDownRefreshComplete();
                commentList.onPullUpRefreshComplete();
                LogUtil.error(_CLASS, "onFailure", "INSERT_PINGLUN_URL error=" + s);
                hideLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.info(_CLASS, "onSuccess", "INSERT_PINGLUN_URL result=" + responseInfo.result);
                handleResponse(responseInfo.result);
                hideLoading();
            }
        });
    }

    protected void handleResponse(String responsestring) {
        commentSummaries = new ArrayList<>();
        // Reads the field pageIndex, which is still 1 for a reload because it is incremented only
        // further down.
        if (pageIndex == 1) {
            comments.clear();
            if (headerView == null) {
                // The summary header is inflated and added only once; injecting it binds the
                // annotated fields that live in the header layout.
                headerView = View.inflate(hostActivity,R.layout.comment_score_radio_item, null);
                ViewUtils.inject(this, headerView);
                // The header is added before bindAdapter first calls setAdapter, an order that
                // older ListView versions require for addHeaderView.
                listView.addHeaderView(headerView);
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(responsestring);
            String err = jsonObject.getString("err");
            String msg = jsonObject.getString("msg");
            // err is compared as text; any value other than "0" shows msg as a toast.
            if (err.equals("0")) {
                result = JsonUtil.fromJson(responsestring, Result_InstallShopAllComment.class);
                // A page counts as non-empty only if the first summary item has comments. For
                // example, page 1 with 10 comments moves pageIndex to 2, while an empty page
                // leaves it unchanged, so a later pull-up asks for the same page again.
                if (result.item != null && !result.item.isEmpty() && result.item.get(0).commentlist != null && !result.item.get(0).commentlist.isEmpty()) {
                    pageIndex++;
                } else {
                    if (isLoadingMore){
                        ToastUtil.show(hostActivity,"没有更多数据了");
                    }
                }
                if (result.item != null) {
                    commentSummaries.addAll(result.item);
                }
                for (int i = 0; i < commentSummaries.size(); i++) {
                    // start marks where this item's comments begin, so tags are collected only
                    // from the newly appended comments.
                    int start = comments.size();
                    if (commentSummaries.get(i).commentlist != null) {
                        comments.addAll(commentSummaries.get(i).commentlist);
                    }
                    for (int j = start;j<comments.size();j++){
                        commentTags.addAll(comments.get(j).commenttaglist);
                    }
                    // Ratios arrive as percent strings; splitting "85%" on % yields "85", which
                    // parses to progress 85.
                    String[] highSplit =  commentSummaries.get(i).highcommentradio.split("%");
                    String[] midSplit =  commentSummaries.get(i).middlecommentradio.split("%");
                    String[] badSplit =  commentSummaries.get(i).lowcommentradio.split("%");
                    int highprogress = Integer.parseInt(highSplit[0]);
                    int middleprogress = Integer.parseInt(midSplit[0]);
                    int badprogress  = Integer.parseInt(badSplit[0]);
                    String commentscoreradio = commentSummaries.get(i).commentscoreradio;
                    // The score ratio string drives both the star rating (parsed as a float) and
                    // the count text; with several items, the last item's values stay on screen.
                    ratingBar.setRating(Float.parseFloat(commentscoreradio));
                    commentCountText.setText(commentSummaries.get(i).commentscoreradio);
                    goodCommentText.setText(commentSummaries.get(i).highcommentradio);
                    mediumCommentText.setText(commentSummaries.get(i).middlecommentradio);
                    badCommentText.setText(commentSummaries.get(i).lowcommentradio);
                    goodCommentBar.setProgress(highprogress);
                    mediumCommentBar.setProgress(middleprogress);
                    badCommentBar.setProgress(badprogress);
                }
            } else {
                ToastUtil.show(hostActivity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when err is non-zero or parsing failed, so every success callback rebinds the
        // adapter and completes both pull indicators.
        bindAdapter();
        commentList.onPullDownRefreshComplete();
        commentList.onPullUpRefreshComplete();
    }

    private void bindAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter();
            listView.setAdapter(commentAdapter);
        }
        commentAdapter.notifyDataSetChanged();
    }

    class CommentViewHolder {
        public ImageView avatar;
        public TextView userName;
        public TextView contentText;
        public TextView timeText;
        public TextView projectNameText;
        public TextView dataText;
    }

    /**
     * Rows read positions straight from comments; getItem returns null, so nothing should rely on
     * it.
     */
    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            LogUtil.info(_CLASS, "getCount", "size=" + comments.size());
            return comments != null ? comments.size() : 0;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            CommentViewHolder viewHolder;
            // Inflates a row only when no recycled view is offered, and keeps its child views in a
            // holder stored as the view's tag.
            if (view == null) {
                viewHolder = new CommentViewHolder();
                view = View.inflate(getActivity(), R.layout.server_evaluation_item, null);
                //头像
                viewHolder.avatar = (ImageView) view.findViewById(R.id.iv_eveicon);
                //用户名
                viewHolder.userName = (TextView) view.findViewById(R.id.tv_username);
                //评论内容
                viewHolder.contentText = (TextView) view.findViewById(R.id.tv_content);
                //服务时间
                viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
                //项目名称
                viewHolder.projectNameText = (TextView) view.findViewById(R.id.tv_projectname);
                //成交时间
                viewHolder.dataText = (TextView) view.findViewById(R.id.tv_data);


                view.setTag(viewHolder);
            } else {
                viewHolder = (CommentViewHolder) view.getTag();
            }
            // Each row binds fields of comments.get(i); both the service-time and deal-time labels
            // show installtime.
            LogUtil.info(_CLASS, "getView", "commenttitle=" + comments.get(i).commenttitle);
            //头像
            ImageDownloader.getInstance().displayImage(comments.get(i).userlogourl,viewHolder.avatar);
            //评论内容
            viewHolder.contentText.setText(comments.get(i).commenttitle);
            //用户名
            viewHolder.userName.setText(comments.get(i).usermame);
            //服务时间
            viewHolder.timeText.setText(comments.get(i).installtime);
            //购买项目名
            viewHolder.projectNameText.setText(comments.get(i).installservice);
            //成交时间
            viewHolder.dataText.setText(comments.get(i).installtime);

            return view;
        }
    }
}
