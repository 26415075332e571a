/*
 * Shows a paged list of messages for one class id, fetched from the passport message-list
 * endpoint, with pull-down to reload from the first page and pull-up to fetch the next one.
 * onCreateView builds the view once and starts the first load. loadMessages and requestMessages
 * post the page request, parseMessages merges the result into the shared messages list and
 * advances pageIndex, and updateList pushes that list to the adapter and ends both refresh
 * animations. The adapter holds the same list instance as the fragment, so clearing or appending
 * to messages shows up after notifyDataSetChanged.
 */
package com.bm.beimai.fragment;

import com.bm.beimai.BuildInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.passport.model.MyMsg;
import com.bm.beimai.entity.passport.result.Result_MyMsgList;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

public class MessageFragment extends BaseFragment {
    private View rootView;

    @ViewInject(R.id.ptrlv_layout_base_fragment_content)
    public PullToRefreshListView pullListView;

    @ViewInject(R.id.fl_look_newmsg_empty)
    public FrameLayout emptyLayout;

    @ViewInject(R.id.empty_text)
    public TextView emptyText;

    MessageAdapter adapter;
    OnItemClickListener itemClickListener;
    private ListView listView;

    NetRequestHelper requester = NetRequestHelper.newInstance();
    /**
     * One-based number of the next page to request; it advances only after a non-empty page
     * arrives, so a failed or empty load asks for the same page on the next pull-up.
     */
    int pageIndex = 1;
    int pageSize = 10;
    /**
     * Shared by reference with MessageAdapter, which reads rows straight from it.
     */
    private List<MyMsg> messages = new ArrayList<>();
    int classId;

    /** For the system, which re-creates the fragment from its arguments after a restore. */
    public MessageFragment() {
    }

    /**
     * The id also goes into the arguments bundle, because onCreateView reads classId from there;
     * an instance made with the no-argument constructor must be given that bundle before its view
     * is created.
     */
    public MessageFragment(int classID) {
        super();
        this.classId = classID;
        Bundle args = new Bundle();
        args.putInt("classid", classID);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is created again the same views are
        // returned and no new request is made.
        if (null == rootView) {
            classId = getArguments().getInt("classid");
            rootView = View.inflate(App.instance, R.layout.layout_base_fragment, null);
            ViewUtils.inject(this, rootView);
            emptyText.setText("暂无消息");
            pullListView.setPullLoadEnabled(true);
            pullListView.setPullRefreshEnabled(true);
            pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // Resetting to page 1 makes parseMessages clear the list before adding the
                    // reply.
                    pageIndex = 1;
                    loadMessages();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // pageIndex already points at the page after the last one loaded.
                    loadMessages();
                }
            });
            listView = (ListView) pullListView.getRefreshableView();
            loadMessages();
        }
        return rootView;

    }


    private void loadMessages() {
        requestMessages(classId, pageIndex, pageSize);
    }

    private void requestMessages(int classid, int pageindex, int pagesize) {
        showLoading();
        requester.cancelRequest();
        RequestParams params = new RequestParams();
        params.add("classid", ParamUtil.toParam(classid));
        params.add("pageindex", ParamUtil.toParam(pageindex));
        params.add("pagesize", ParamUtil.toParam(pagesize));
        // The encoded parameters become the POST body string.
        String s = params.toString();

        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Passport//MyMsgList", s, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.d("新消息请求成功" + data);
                parseMessages(data);
                hideLoading();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("新消息数请求失败" + msg);
                // The list is left as it was, but updateList still runs so the refresh indicators
                // stop and the empty view matches the current data.
                updateList();
                hideLoading();
            }
        });

    }

    /**
     * Example: at page 1 a reply of 10 items clears the list, adds them and sets pageIndex to 2. A
     * pull-up with 10 more makes 20 items and page 3. An empty reply then keeps page 3 and shows
     * the no-more-data toast. Unparsable JSON gives a null result and is treated as an empty page.
     */
    private void parseMessages(String data) {
        Result_MyMsgList result = JsonUtil.fromJson(data, Result_MyMsgList.class);
        // The list is cleared before the result is checked, so a refresh that returns nothing
        // empties the list and shows the empty layout.
        if (pageIndex == 1) {
            messages.clear();
        }
        if (result != null && result.item != null && !result.item.isEmpty()) {
            pageIndex++;
            messages.addAll(result.item);
        } else { //数据为空时
            if (pageIndex != 1) { //加载下一页时没有更多数据，提示一下
                ToastUtil.show(App.instance, "没有更多数据了");
            }
        }

        updateList();
    }

    /**
     * The adapter is created on the first call, which needs listView to be set by onCreateView
     * already; later calls only notify it.
     */
    public void updateList() {
        if (adapter == null) {
            adapter = new MessageAdapter(messages);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        boolean isEmpty = messages == null || messages.isEmpty();
        setEmptyVisible(isEmpty);

        // Both completions are called whichever gesture started the load.
        pullListView.onPullUpRefreshComplete();
        pullListView.onPullDownRefreshComplete();
    }

    public void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;

    }

    public  interface OnItemClickListener {
         void onItemClick(View view,int position,Object item) ;

    }

    /**
     * Rows are read by position from the shared list, and clicks pass the MyMsg itself rather than
     * going through getItem.
     */
    class MessageAdapter extends BaseAdapter {
        private List<MyMsg> messages;

        public MessageAdapter(List<MyMsg> traces) {
            this.messages = traces;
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
        public int getCount() {
            if (null != messages && !messages.isEmpty())
                return messages.size();
            else return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(App.instance, R.layout.message_list_item, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.iv_msglog);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_msgcontent);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_data);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            // The "" prefix keeps setText away from a null reference; a null field is shown as the
            // text null.
            holder.titleView.setText("" + messages.get(position).title);
            holder.dateView.setText("" + messages.get(position).addtime);
            holder.contentView.setText("" + messages.get(position).content);
            // The listener is read when a row is bound, so a listener set later only reaches rows
            // bound after that.
            if (itemClickListener != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured as final so each click reports the row it was bound
                        // for.
                        itemClickListener.onItemClick(v,position,messages.get(position));
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView titleView;
            public TextView contentView;
            public TextView dateView;

        }
    }

}
