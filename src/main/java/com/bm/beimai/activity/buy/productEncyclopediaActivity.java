/*
 * Shows a two-level product category catalogue in an ExpandableListView and opens a product list
 * page when a subcategory is tapped. initData loads the top level with class id "0". Tapping a
 * group with no children requests that group's subcategories, merges them into the stored result,
 * then expands the group and scrolls to it. Expanding one group collapses the one expanded before
 * it. While scrolling, a pinned header shows the name of the expanded group at the top, and it is
 * pushed up as the next group's row reaches it.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.entity.product.model.ProductClass;
import com.bm.beimai.entity.product.result.Result_ProductClass;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.util.CarSelector;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;

/**
 * 产品大全
 */
public class productEncyclopediaActivity extends BaseSubActivity implements
        OnClickListener, OnScrollListener {
    /**
     * Filled from the tapped row just before starting the product list page; read only as intent
     * extras.
     */
    private int rootId;// 根目录id
    private int classId;// 类型id

    private String className;// 类名

    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.productency_activity, null);
    }

    @Override
    public String getPageTitle() {
        return "产品大全";
    }

    /**
     * Created on the first successful load; later loads reuse it and call notifyDataSetChanged.
     */
    ClassAdapter adapter;
    /**
     * Holds the whole category tree. A top-level load replaces it; a subcategory load changes one
     * group's children in place.
     */
    Result_ProductClass classResult;

    @ViewInject(R.id.iv_car)
    public ImageView carImage;
    private UserCarModel carModel;

    @ViewInject(R.id.list)
    public ExpandableListView listView;
    @ViewInject(R.id.topGroup)
    public LinearLayout topGroupLayout;// 置顶布局
    @ViewInject(R.id.content_001)
    public TextView titleText;// 标题
    @ViewInject(R.id.tubiao)
    public ImageView arrowIcon;// 箭头图片
    @ViewInject(R.id.add_car)
    public RelativeLayout addCarLayout;
    @ViewInject(R.id.tv_title)
    public TextView carNameView;

    /**
     * One helper serves every request, so cancelRequest here stops whichever category request is
     * pending.
     */
    NetRequestHelper httpHelper = NetRequestHelper.newInstance();
    /**
     * Created with the activity, so its delayed runnables run on the thread that handles list
     * events.
     */
    Handler handler = new Handler();

    @Override
    public void initListeners() {
        // The registered action cancels any in-flight category request.
        setActionListener(true, new ActionListener() {

            @Override
            public void onAction() {
                httpHelper.cancelRequest();
            }
        });
        addCarLayout.setOnClickListener(this);
        carNameView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadShopCarCount(null);
        // When checkCar returns true, carModel is re-read from App so that later checks compare
        // against the current car.
        if (CarSelector.getInstance().checkCar(activity, carModel, false, false, null, carImage, carNameView)) {
            carModel = App.createInstance().getCarModel();
        }
    }

    /**
     * Height of a group row, taken from whichever group row is at the top while scrolling; it
     * stays 0 until one has been measured, and pinning is skipped until then.
     */
    private int headerHeight;

    @Override
    public void initData() {
        carModel = App.createInstance().getCarModel();
        // selectedClassId is still "0" here, so handleClassResult replaces classResult; index -1
        // means no group is expanded afterwards.
        requestProductClass(selectedClassId, -1);
    }

    /**
     * Position of the group expanded most recently; -1 until the first expansion.
     */
    private int lastExpandedGroup = -1;

    @Override
    public void initViews() {
        // 关闭展开
        listView.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
                // expandedGroups serves as a set of expanded positions, and expandedCount mirrors
                // its size for onScroll.
                currentGroup = groupPosition;
                expandedGroups.put(groupPosition, groupPosition);
                expandedCount = expandedGroups.size();
                // Expanding a different group collapses the previous one, then after 100 ms
                // re-expands the new group and scrolls it into place.
                if (lastExpandedGroup != -1 && lastExpandedGroup != groupPosition) {
                    if (listView.isGroupExpanded(lastExpandedGroup)) {
                        listView.collapseGroup(lastExpandedGroup);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // dont collapse
                            listView.expandGroup(groupPosition);
                            // scroll to the group top
                            listView.setSelectedChild(groupPosition, -1, true);
                        }
                    }, 100);
                }
                // Recorded even when the same group is expanded again, so the next different
                // expansion collapses this one.
                lastExpandedGroup = groupPosition;
            }
        });
        // 关闭收缩
        listView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Map has only remove(Object), so the int is boxed and removed as a key, not used
                // as an index.
                expandedGroups.remove(groupPosition);
                expandedCount = expandedGroups.size();
            }
        });
        // 点击大项进入小项
        topGroupLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Tapping the pinned header hides it, collapses the group it names and moves the
                // list to that group's row.
                topGroupLayout.setVisibility(View.GONE);
                listView.collapseGroup(currentGroup);
                listView.setSelectedGroup(currentGroup);
            }
        });
        arrowIcon.setBackgroundResource(R.drawable.jt);
        listView.setOnScrollListener(this);
        // 点击小项跳转到商品列表页面
        listView.setOnChildClickListener(new OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The ids are sent as strings built by concatenation; for example, id 12 becomes
                // "12".
                rootId = classResult.item.get(groupPosition).id;

                classId = classResult.item.get(groupPosition).childs.get(
                        childPosition).id;
                className = classResult.item.get(groupPosition).childs
                        .get(childPosition).classname;
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        ShopListPage_Activity.class);

                intent.putExtra("classid", classId + "");
                intent.putExtra("rootid", rootId + "");
                intent.putExtra("shopName", className);
                intent.putExtra("tags", true);
                activity.startActivity(intent);

                return true;
            }
        });

        listView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // A group whose children are not loaded yet triggers a request for them. Returning
                // true consumes the click so the empty group is not expanded now;
                // handleClassResult expands it once the children arrive. Returning false leaves
                // expand and collapse to the list.
                ProductClass pc = classResult.item.get(groupPosition);
                // 没有子项时请求该大项的子分类
                boolean drawBack = false;
                List<ProductClass> childs = pc.childs;
                if (childs == null || childs.isEmpty()) {
                    // A value other than "0" makes handleClassResult merge the response instead of
                    // replacing the tree.
                    selectedClassId = pc.id + "";
                    requestProductClass(selectedClassId, groupPosition);
                    drawBack = true;
                }
                return drawBack;
            }
        });
    }

    private void requestProductClass(String classId, int groupIndex) {
        // The class id is passed through ParamUtil.toParam before going into the request body.
        RequestParams params = new RequestParams()
                .put("classid", ParamUtil.toParam(classId));
        sendRequest(params.toString(), groupIndex);
    }

    private void sendRequest(String params, final int groupIndex) {
        // The loading view is hidden either in handleClassResult or in onFailure. A failure leaves
        // classResult unchanged.
        showLoadingView();
        httpHelper.cancelRequest();
        httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/ProductClass", params, true,
                new NetRequestHelper.RequestCallback() {

                    @Override
                    public void onSuccess(String json) {
                        handleClassResult(json, groupIndex);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingView();
                    }
                });
    }

    public void handleClassResult(String json, int groupIndex) {
        // The whole tree is replaced on the first load or when the top level ("0") was requested.
        // Otherwise the response's first item must be a group already in classResult, matched by
        // id, and its children replace that group's children. For example, if id 57 sits at index
        // 3, then i becomes 3.
        if (classResult == null || selectedClassId.equals("0")) {
            classResult = JsonUtil.fromJson(json, Result_ProductClass.class);
        } else {
            // 将返回的子分类合并到对应的大项中
            ProductClass pc = JsonUtil.fromJson(json, Result_ProductClass.class).item.get(0);
            int id = pc.id;
            int i = -1;
            List<ProductClass> item = classResult.item;
            for (int j = 0; j < item.size(); j++) {
                if (item.get(j).id == id) {
                    i = j;
                    break;
                }
            }
            classResult.item.get(i).childs = pc.childs;
        }

        // Guards against a top-level parse that produced no result.
        if (classResult != null) {
            if (adapter == null) {
                adapter = new ClassAdapter(activity);
                // Removes the list's built-in indicator; getGroupView draws its own arrow icon.
                listView.setGroupIndicator(null);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Expands only a requested group that is not already open. expandGroup fires
            // onGroupExpand, which collapses the previously open group.
            if (groupIndex > -1 && !listView.isGroupExpanded(groupIndex)) {
                // 展开新点击的项
                listView.expandGroup(groupIndex);
                // 将新点击的项置顶显示
                listView.setSelectedChild(groupIndex, -1, true);
            }
        }
        hideLoadingView();
    }

    /**
     * Group whose name the pinned header shows; -1 means none, and onScroll then leaves the header
     * position alone.
     */
    private int currentGroup = -1;// 当前置顶的项
    private int expandedCount = 0;// 展开的项数

    /**
     * Keys equal values; only the key set and its size are used.
     */
    private Map<Integer, Integer> expandedGroups = new HashMap<Integer, Integer>();

    /**
     * "0" stands for the top level of categories; any other value is the group whose children were
     * last requested.
     */
    private String selectedClassId = "0";// 当前请求的分类id

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // At the first row the real group header is visible, so the pinned copy is hidden.
        if (firstVisibleItem == 0) {
            topGroupLayout.setVisibility(View.GONE);
        }

        // 得到屏幕最顶端对应的ExpandableListView的下标
        long flatPosition = view.pointToPosition(0, 0);
        // pointToPosition returns INVALID_POSITION when no row lies at the top-left point; the
        // header state is then left unchanged.
        if (flatPosition != ExpandableListView.INVALID_POSITION) {
            /* 把整数下标转化为长整型的下标 */
            long packedPosition = listView.getExpandableListPosition((int) flatPosition);
            /* 把长整型的下标解析为组和子项的下标 */
            int childPos = ExpandableListView.getPackedPositionChild(packedPosition);
            int groupPos = ExpandableListView.getPackedPositionGroup(packedPosition);
            // A child index of -1 means the top row is a group header, and its height becomes
            // headerHeight.
            if (childPos == -1) {
                // Converts the flat list position into an index among the visible child views.
                // With first visible position 5 and flatPosition 5, this gives child 0.
                int childIndex = (int) flatPosition - listView.getFirstVisiblePosition(); /* 最顶端的项在可见子view中的下标 */

                View topView = listView.getChildAt(childIndex); /* 最顶端的项对应的view */
                headerHeight = topView.getHeight();
            }

            if (headerHeight == 0) {
                // 如果数据还未加载完成。
                return;
            }
            // Because currentGroup has just been set to groupPos, whether the header shows depends
            // only on whether that group is expanded.
            if (expandedCount > 0) {
                currentGroup = groupPos;
                titleText.setText(classResult.item.get(currentGroup).classname);
                // 只有项展开了，才会显示头部置顶
                if (currentGroup == groupPos
                        && listView.isGroupExpanded(groupPos)) {
                    topGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    topGroupLayout.setVisibility(View.GONE);
                }
            }

            // 如果项没有展开的话，没有置顶。
            if (expandedCount == 0) {
                topGroupLayout.setVisibility(View.GONE);
            }
        }

        // 没有置顶项时不调整置顶布局的位置
        if (currentGroup == -1)
            return;

        // Creates the push-up effect. With headerHeight 60 and the next group's row top at 40,
        // topMargin becomes -20 and the header moves up 20 pixels. With no other group at that
        // point, y stays 60 and the margin is 0.
        int y = getPinnedHeaderTop();
        MarginLayoutParams marginParams = (MarginLayoutParams) topGroupLayout
                .getLayoutParams();
        marginParams.topMargin = -(headerHeight - y);
        topGroupLayout.setLayoutParams(marginParams);
    }

    /**
     * Returns where the pinned header's bottom edge may sit. That is headerHeight, or the top of a
     * different group's row if that row lies under the header's bottom edge.
     */
    private int getPinnedHeaderTop() {
        int y = headerHeight;
        // Probes the row directly under the pinned header's bottom edge.
        int flatPosition = listView.pointToPosition(0, headerHeight);
        if (flatPosition != ExpandableListView.INVALID_POSITION) {
            long packedPosition = listView.getExpandableListPosition(flatPosition);
            int group = ExpandableListView.getPackedPositionGroup(packedPosition);

            // 得到显示在最顶部的view相对于最底端的偏移量
            if (group != currentGroup) {
                // Converts the flat position to an index among the visible child views, as
                // onScroll does.
                View rowView = listView.getChildAt(flatPosition
                        - listView.getFirstVisiblePosition());
                y = rowView.getTop();
            }
        }
        return y;
    }

    /**
     * No action is needed here; all pinning is handled in onScroll.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * ExpandableListView适配器
     */
    class ClassAdapter extends BaseExpandableListAdapter {

        // 当前选中组项
        private int selectedGroup = -1;

        /**
         * The parent argument is not stored. The adapter reads classResult from the enclosing
         * activity, so in-place merges show up after notifyDataSetChanged.
         */
        public ClassAdapter(Activity parent) {
        }

        @Override
        public boolean hasStableIds() {
            // Group and child ids are their positions, as returned by getGroupId and getChildId.
            return true;
        }

        @Override
        public boolean isChildSelectable(int grouPosition, int childPosition) {
            return true;
        }

        // 获取小项的对象
        public Object getChild(int groupPosition, int childPosition) {
            // The views read data from classResult directly, so no child object is returned.
            return null;
        }

        // 获取小项的id
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        // 获取每个大项包含的小项个数
        public int getChildrenCount(int groupPosition) {
            // Returns 0 when the data or the group's child list is missing. Such a group expands
            // to nothing and is handled by the group click listener instead.
            if (classResult == null || classResult.item == null
                    || classResult.item.get(groupPosition) == null
                    || classResult.item.get(groupPosition).childs == null) {
                return 0;
            } else {
                return classResult.item.get(groupPosition).childs.size();
            }
        }

        // 创建小项的ui, isLastChild代表该小项是否是组中最后一个小项
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses convertView when given and inflates the child row only for a new view.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) productEncyclopediaActivity.this
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.childitem, null);
            }
            TextView childToTv = (TextView) convertView
                    .findViewById(R.id.childto);
            // Concatenating with an empty string turns the class name into a String before it is
            // set on the TextView.
            childToTv.setText(""
                    + classResult.item.get(groupPosition).childs
                    .get(childPosition).classname);
            return convertView;
        }

        public Object getGroup(int groupPosition) {
            return null;
        }

        public int getGroupCount() {
            return classResult == null || classResult.item == null ? 0
                    : classResult.item.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // 创建大项的ui
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Reuses convertView when given and inflates the group row only for a new view.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) productEncyclopediaActivity.this
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.groupitem, null);
            }
            TextView contentText = (TextView) convertView
                    .findViewById(R.id.content_001);
            contentText.setText(""
                    + classResult.item.get(groupPosition).classname);
            ImageView tubiaoImage = (ImageView) convertView
                    .findViewById(R.id.tubiao);
            contentText.setText(classResult.item.get(groupPosition).classname);

            // An expanded group gets the jt arrow and red text; a collapsed group gets the notjt
            // arrow and the search text colour.
            if (isExpanded) {// 根据isExpanded是否为true,动态改变image的图片。
                tubiaoImage.setBackgroundResource(R.drawable.jt);
                contentText
                        .setTextColor(activity.getApplication().getResources()
                                .getColor(R.color.red_color));
            } else {
                tubiaoImage.setBackgroundResource(R.drawable.notjt);
                contentText.setTextColor(getApplication().getResources()
                        .getColor(R.color.txt_search_color));
            }

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // The car name and the add-car area both fall through to opening the SelectCar screen.
        switch (v.getId()) {
            case R.id.tv_title:
            case R.id.add_car:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SelectCar.class);
                startActivity(intent);
                break;

        }
    }
}
