/*
 * Shows repair services as a two-level expandable list loaded from the server, with a pinned
 * header for the open group that slides as the list scrolls. onCreate calls loadData, which reads
 * the session id, builds car-model query parameters, encrypts them with DesUtil and posts them.
 * The reply goes to parseServices, which fills groups and attaches a new ServiceAdapter.
 * setupListeners keeps one group open at a time and tracks open groups in expandedGroups and
 * expandedCount. onScroll and getStickyOffset read those fields, plus expandedGroup and
 * topGroupHeight, to fill in, show and shift topGroup.
 */
package com.bm.beimai.activity.home;

import com.bm.beimai.BuildInfo;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.buy.UpdateServer_Project_Activity;
import com.bm.beimai.entity.install_shop.model.RepairService;
import com.bm.beimai.entity.service.result.Result_RepairServices;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.ServerMode;
import com.bm.beimai.mode.UserCarModel;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class Server_Project extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
    ServiceAdapter adapter;

    @ViewInject(R.id.iv_back)
    public ImageView backButton;
    @ViewInject(R.id.list)
    public ExpandableListView listView;
    @ViewInject(R.id.topGroup)
    public LinearLayout topGroup;
    @ViewInject(R.id.content_001)
    public TextView titleView;
    @ViewInject(R.id.tubiao)
    public ImageView arrowIcon;
    /**
     * Top-level services from the reply; each one's childs list gives the rows under that group.
     * ServiceAdapter reads this field directly, so replacing it changes what the adapter sees.
     */
    public List<RepairService> groups;
    /**
     * After parsing, this holds every child of every group in one flat list. A child tap replaces
     * it with only the tapped group's childs, so child positions index into it.
     */
    public List<RepairService> selectedChildren;
    @ViewInject(R.id.rl_server_content)
    public RelativeLayout serverContentLayout;
    @ViewInject(R.id.fr_content)
    public FrameLayout contentFrame;

    private String sessionId;
    private Result_RepairServices result;
    private int clickedGroup;
    /**
     * Height in pixels of a group row, measured in onScroll. It stays 0 until a group row reaches
     * the top of the list, and until then onScroll returns before placing the header.
     */
    private int topGroupHeight;
    private View contentView;
    private BitmapUtils bitmapUtils;
    private String serviceName;
    private String serviceType;

    private List<ServerMode> serverModes;
    private ServerMode serverMode;
    private String serviceSort;
    private String serviceFilter;

    private String serviceKeyword;
    /**
     * Time of the last accepted child tap, used to ignore taps within 1000 ms of it.
     */
    long lastClickTime = 0;
    /**
     * Group shown in the pinned header. It is -1 until a group expands, and the header margin is
     * only adjusted once it is set.
     */
    private int expandedGroup = -1;

    private int expandedCount = 0;
    /**
     * Open groups keyed by their own position. Entries are added on expand and removed on
     * collapse, and expandedCount copies its size after each change.
     */
    private Map<Integer, Integer> expandedGroups = new HashMap<Integer, Integer>();
    private String plainParams;
    private DesUtil desUtil;
    private String encryptedParams;
    /**
     * Child position drawn in red. Only the position is compared, not the group, and expanding any
     * group resets it to -1.
     */
    private int selectedChild = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_project);
        ViewUtils.inject(this);
        loadData();
        setupListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    private void setupListeners() {
        // ViewUtils.inject with contentView looks the annotated fields up again inside the
        // inflated buy_list view, which is then the only view in contentFrame. The listeners below
        // are attached to those views.
        contentView = View.inflate(this, R.layout.buy_list, null);
        ViewUtils.inject(this, contentView);
        contentFrame.removeAllViews();
        contentFrame.addView(contentView);

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Clears the highlight, because getChildView matches only the child position and
                // would otherwise mark the same row in the newly opened group.
                selectedChild = -1;
                expandedGroup = groupPosition;
                // The key is the position itself, so expanding the same group again does not add a
                // second entry.
                expandedGroups.put(groupPosition, groupPosition);
                expandedCount = expandedGroups.size();
                // Each collapse here fires onGroupCollapse, which updates the map. Example: group
                // 2 is open and group 5 expands, giving a count of 2; collapsing 2 leaves {5} and
                // a count of 1.
                collapseOtherGroups(groupPosition);
            }

            // 自动关闭其他已经展开的二级列表
            private void collapseOtherGroups(int groupPosition) {

                if (listView == null) {
                    return;
                }
                ExpandableListAdapter adapter = listView.getExpandableListAdapter();
                int count = adapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (listView.isGroupExpanded(i)) {
                        if (groupPosition != i) {
                            listView.collapseGroup(i);
                        }
                    }
                }
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                expandedGroups.remove(groupPosition);
                // Scrolls the collapsed group's row back to the top of the list.
                listView.setSelectedGroup(groupPosition);
                expandedCount = expandedGroups.size();
            }
        });

        topGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header stands for expandedGroup, so tapping it closes that group and scrolls
                // to it. onGroupCollapse then updates the count.
                topGroup.setVisibility(View.GONE);
                listView.collapseGroup(expandedGroup);
                listView.setSelectedGroup(expandedGroup);
            }
        });

        arrowIcon.setBackgroundResource(R.drawable.jt);
        listView.setOnScrollListener(this);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // A tap within one second of the last accepted one returns false and opens
                // nothing.
                if (lastClickTime + 1000 > System.currentTimeMillis()) {
                    return false;
                }
                lastClickTime = System.currentTimeMillis();
                selectedChild = childPosition;
                // Redraws the rows so the new selectedChild turns red.
                if (adapter != null) adapter.notifyDataSetChanged();
                selectedChildren = groups.get(groupPosition).childs;

                // The chosen child's id is saved under "server_id" and also passed with its name
                // as extras. String concatenation turns a null value into the text "null".
                PrefsUtils.setString(getApplicationContext(), "server_id", selectedChildren.get(selectedChild).id + "");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), UpdateServer_Project_Activity.class);
                intent.putExtra("tags", true);
                intent.putExtra("id", selectedChildren.get(selectedChild).id + "");
                intent.putExtra("name", selectedChildren.get(selectedChild).name + "");
                Server_Project.this.startActivity(intent);
                return true;
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                clickedGroup = groupPosition;
                return false;
            }
        });
    }

    private void loadData() {
        backButton.setOnClickListener(this);

        // BitmapUtils is created only once. sessionId is read again a few lines below in any case.
        if (bitmapUtils == null) {

            bitmapUtils = new BitmapUtils(this);
            sessionId = PrefsUtils.getString(this, "uuid", null);
        }
        serverModes = new ArrayList<ServerMode>();

        sessionId = PrefsUtils.getString(this, "uuid", null);
        // Only the last argument is used by buildEncryptedParams. It becomes installshopid, but
        // only when a car model is set.
        buildEncryptedParams(serviceKeyword, serviceType, serviceSort, "0");
    }

    private void buildEncryptedParams(String serviceKeyword, String serviceType, String serviceSort, String installShopId) {
        RequestParams params = new RequestParams();

        UserCarModel carModel = App.createInstance().getCarModel();
        // With no car model, all four ids are sent as "0". Otherwise the brand, factory and model
        // ids come from the model through ParamUtil.toParam, together with the shop id argument.
        if (carModel == null) {
            params.add("carbrandid", "0");
            params.add("factoryid", "0");
            params.add("carmodelid", "0");
            params.add("installshopid", "0");
        } else {
            params.add("carbrandid", "" + ParamUtil.toParam(carModel.getCarbrandid()));
            params.add("factoryid", "" + ParamUtil.toParam(carModel.getFactoryid()));
            params.add("carmodelid", "" + ParamUtil.toParam(carModel.getCarmodelid()));
            params.add("installshopid", "" + ParamUtil.toParam(installShopId));
        }

        plainParams = params.toString();
        LogUtil.d("p = " + plainParams);
        try {
            // If encryption throws, encryptedParams keeps its previous value and the request is
            // still sent below.
            encryptedParams = DesUtil.EncryptAsDoNet(plainParams, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        postRepairServices();
    }

    private void postRepairServices() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(10L);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // The session id and device type "3" go in headers. The encrypted parameters go in the
        // query string as "p", even though the method is POST.
        params.addHeader("BMSessionId", sessionId);
        params.addQueryStringParameter("p", encryptedParams);
        params.addHeader("BMDeviceType", "3");
        http.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Service/RepairServices", params,
                new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The success callback runs after onCreate has finished, so the list it fills is
                // the one that setupListeners wired up.
                parseServices(responseInfo.result, 1);
                System.out.println("-=-=-=-dfsdfdsfs" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {

            }
        });
    }

    protected void parseServices(String response, int id) {
        // Both lists are built again on every reply. When "err" is not "0", or the JSON is
        // invalid, they stay empty and no new adapter is attached.
        groups = new ArrayList<RepairService>();
        selectedChildren = new ArrayList<RepairService>();
        try {
            JSONObject json;
            json = new JSONObject(response);

            // getString throws JSONException when "err" is missing; the catch below handles it.
            String err = json.getString("err");
            if (err.equals("0")) {
                result = JsonUtil.fromJson(response, Result_RepairServices.class);
                groups.addAll(result.item);
                for (int i = 0; i < groups.size(); i++) {
                    selectedChildren.addAll(groups.get(i).childs);
                }
                adapter = new ServiceAdapter(Server_Project.this);
                listView.setAdapter(adapter);
                // Removes the built-in indicator, because getGroupView draws its own arrow icon.
                listView.setGroupIndicator(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // At the very top of the list there is nothing to pin, so the header is hidden.
        if (firstVisibleItem == 0) {
            topGroup.setVisibility(View.GONE);
        }
        // Finds the flat row under the list's top-left corner and turns it into a packed group and
        // child position.
        int flatPosition = view.pointToPosition(0, 0);
        if (flatPosition != AbsListView.INVALID_POSITION) {
            long pos = listView.getExpandableListPosition(flatPosition);
            int childPostion = ExpandableListView.getPackedPositionChild(pos);
            int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
            // A child of -1 means the top row is a group header, so its height is recorded.
            // Example: if the header of group 3 is 120 px tall and at the top, topGroupHeight
            // becomes 120.
            if (childPostion == AbsListView.INVALID_POSITION) {
                View groupView = listView.getChildAt(flatPosition - listView.getFirstVisiblePosition());
                topGroupHeight = groupView.getHeight();
            }

            if (topGroupHeight == 0) {
                return;
            }

            // While any group is open, the header takes the name of the group owning the top row,
            // and that group becomes expandedGroup. The header is shown only if that group is
            // expanded.
            if (expandedCount > 0) {
                expandedGroup = groupPosition;
                titleView.setText(groups.get(expandedGroup).name);
                if (expandedGroup == groupPosition && listView.isGroupExpanded(groupPosition)) {
                    topGroup.setVisibility(View.VISIBLE);
                } else {
                    topGroup.setVisibility(View.GONE);
                }
            }
            if (expandedCount == 0) {
                topGroup.setVisibility(View.GONE);
            }
        }
        // Example: topGroupHeight is 120 and getStickyOffset returns 80, so topMargin is -40 and
        // the header slides up as the next group rises. With an offset of 120 the margin is 0.
        if (expandedGroup != -1) {
            int offset = getStickyOffset();

            ViewGroup.MarginLayoutParams marginLayoutParam = (ViewGroup.MarginLayoutParams) topGroup.getLayoutParams();
            marginLayoutParam.topMargin = -(topGroupHeight - offset);
            topGroup.setLayoutParams(marginLayoutParam);
        }
    }

    /**
     * Checks the row just below the header, at y = topGroupHeight. If it belongs to another group,
     * that row's top is returned so the header can be pushed up. Otherwise the full height is
     * returned, giving no shift.
     */
    private int getStickyOffset() {

        int offSet = topGroupHeight;
        int nextGroupPostion = listView.pointToPosition(0, topGroupHeight);
        if (nextGroupPostion != AbsListView.INVALID_POSITION) {
            long pos = listView.getExpandableListPosition(nextGroupPostion);
            int temp = ExpandableListView.getPackedPositionGroup(pos);
            if (temp != expandedGroup) {
                View groupView = listView.getChildAt(nextGroupPostion - listView.getFirstVisiblePosition());
                offSet = groupView.getTop();
            }
        }
        return offSet;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Draws rows from the activity's groups, using its selectedChild and bitmapUtils. Ids are
     * plain positions, which hasStableIds declares stable.
     */
    public class ServiceAdapter extends BaseExpandableListAdapter {
        private int selectedIndex = -1;
        Server_Project owner;

        public ServiceAdapter(Server_Project owner) {
            super();
            this.owner = owner;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            // Returns the child's name string rather than the service object.
            return groups.get(groupPosition).childs.get(childPosition).name;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return groups.get(groupPosition).childs.size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Row views are inflated only when there is none to reuse. Text and colour are set on
            // every call, so a reused row does not keep an old highlight.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.server_childitem, null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.childto);

            ImageView groupIcon = (ImageView) convertView.findViewById(R.id.groupIcon);
            textView.setText(groups.get(groupPosition).childs.get(childPosition).name);
            // BitmapUtils loads the child's pic into the icon in the background.
            bitmapUtils.display(groupIcon, groups.get(groupPosition).childs.get(childPosition).pic);

            if (selectedChild == childPosition) {

                textView.setTextColor(getApplication().getResources().getColor(R.color.red_color));
            } else {

                textView.setTextColor(getApplication().getResources().getColor(R.color.txt_search_color));
            }
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.groupitem, null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.content_001);
            textView.setText(getGroup(groupPosition).toString());
            ImageView imageView = (ImageView) convertView.findViewById(R.id.tubiao);
            System.out.println("isExpanded----->" + isExpanded);

            textView.setText(groups.get(groupPosition).name);
            // An open group gets the jt arrow and a red title; a closed one gets notjt and the
            // normal text colour.
            if (isExpanded) {
                imageView.setBackgroundResource(R.drawable.jt);
                textView.setTextColor(getApplication().getResources().getColor(R.color.red_color));
            } else {
                imageView.setBackgroundResource(R.drawable.notjt);
                textView.setTextColor(getApplication().getResources().getColor(R.color.txt_search_color));
            }
            return convertView;
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition).name;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true is required for the list's onChildClick listener to receive child
            // taps.
            return true;
        }

        public void setSelectedIndex(int currentIndex) {
            selectedIndex = currentIndex;
        }
    }

    @Override
    public void onClick(View v) {

        // Only the back icon is registered, in loadData, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
