/*
 * Reads the stored session and vehicle identifiers from preferences and posts a request for
 * installation service details, printing the response body to standard output. onCreate sets the
 * layout and calls loadPreferences, which ends by calling loadServiceDetails, so the request
 * starts during creation. setListeners wires the expandable list so that a map of expanded group
 * positions and the last-expanded position stay current, and so that a tap on topGroup collapses
 * that last group.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.home.Server_Project;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 安装费详情
 */
public class InsertMoneyDetil extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener {

//---------------控件定义-------------------------
    @ViewInject(R.id.tubiao)
    public ImageView iconImage;
    @ViewInject(R.id.content_001)
    public TextView contentText;
    @ViewInject(R.id.topGroup)
    public LinearLayout topGroup;
    @ViewInject(R.id.list)
    public ExpandableListView expandableList;
    private BitmapUtils helper;
    private String brandId;
    private String factoryId;
    private String carModelId;
    private String carYearId;
    Server_Project.ServiceAdapter backIcon;
    private String yearId;
    private String uuid;
    private DesUtil desUtil;

    /**
     * 点击的父条目位置
     */
    private int clickedGroup;

    private int currentGroupId;
    private int clickedGroupIndex;
    /**
     * Position of the most recently expanded group; stays -1 until a group expands.
     */
    private int expandedGroup = -1;
    private int expandedCount = 0;
    /**
     * 已展开的父条目
     */
    private Map<Integer, Integer> expandedGroups = new HashMap<>();

    private String unusedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insertmoneydetil);
        loadPreferences();

    }

    private void setListeners() {
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandedGroup = groupPosition;
                expandedGroups.put(groupPosition, groupPosition);
                expandedCount = expandedGroups.size();
            }
        });
        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // The int is boxed to an Integer key, so this removes the entry for that position.
                expandedGroups.remove(groupPosition);
                // Scrolls so the collapsed group sits at the top of the list.
                expandableList.setSelectedGroup(groupPosition);
                expandedCount = expandedGroups.size();
            }
        });
        topGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar, collapses the last-expanded group and scrolls it to the top;
                // expandedGroup is not reset, so with nothing expanded yet it is still -1.
                topGroup.setVisibility(View.GONE);
                expandableList.collapseGroup(expandedGroup);
                expandableList.setSelectedGroup(expandedGroup);
            }
        });
        iconImage.setBackgroundResource(R.drawable.jt);

        expandableList.setOnScrollListener(this);
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning true marks child clicks as handled, so the list does no default
                // child-click handling.
                return true;
            }
        });
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false below keeps the list's own expand and collapse on group click;
                // the position is only recorded.
                clickedGroup = groupPosition;
                return false;
            }
        });
    }

    protected void handleResult(String result, int type) {

    }

    /**
     * 加载基本设置数据
     */
    private void loadPreferences() {
        helper = new BitmapUtils(this);
        // 网络请求基础参数
        uuid = PrefsUtils.getString(this, "uuid", null);
        brandId = PrefsUtils.getString(this, "brand_id", null);
        factoryId = PrefsUtils.getString(this, "factoryid", null);
        carModelId = PrefsUtils.getString(this, "carmodelid", null);
        carYearId = PrefsUtils.getString(this, "caryearid", null);
        yearId = PrefsUtils.getString(this, "year_id", null);

        loadServiceDetails();
    }

    // 获取安装服务详情
    private void loadServiceDetails() {
        HttpUtils httpUtils = new HttpUtils();
        // A 10 ms cache expiry for this client, so a repeat request effectively always goes to the
        // network.
        httpUtils.configCurrentHttpCacheExpiry(10L);
        RequestParams httpParams = new RequestParams();
        // The session id and device type travel as headers; no body or query parameters are added.
        httpParams.addHeader("BMSessionId", uuid);
        httpParams.addHeader("BMDeviceType", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                BuildInfo.API_BASE_URL + "/ShoppingCar/ShoppingCartInstallServiceDetails", httpParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The response is only printed, and onFailure does nothing, so errors pass
                        // silently.
                        System.out.println("fjkdjlfjdlfjldsjfljdld"
                                + responseInfo.result);

                    }
                });
    }

//-------**********-----------按钮点击事件-----------------------------------------
    
    @Override
    public void onClick(View v) {

    }
    
    // ---------------ExpandableListView 重写事件------------------------
    // 滚动监听
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
