/*
 * Loads the repair-service categories for the user's car from the server and shows them in a
 * pull-to-refresh expandable list with a footer button. A request starts in onCreateView and on
 * each pull-down, and runs through refreshData, loadCarInfo, requestServices and postRequest to
 * showServices. showServices replaces the services list, which ServiceAdapter, the click listeners
 * and onScroll all read by position. Expand and collapse listeners keep expandedGroup,
 * expandedGroups, expandedCount and lastExpandedGroup up to date, so only one group stays open.
 * onScroll and getHeaderOffset read that state to show, retitle and shift the sticky header over
 * the expanded group.
 */
package com.bm.beimai.fragment;

import com.bm.beimai.BuildInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshExpandableListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.buy.UpdateServer_Project_Activity;
import com.bm.beimai.activity.buy.productEncyclopediaActivity;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.install_shop.model.RepairService;
import com.bm.beimai.entity.service.result.Result_RepairServices;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends BaseFragment implements OnClickListener,OnScrollListener {
	@ViewInject(R.id.list)
	public PullToRefreshExpandableListView listView;
	/**
	 * One helper is kept for the fragment's life, so postRequest's cancelRequest reaches the
	 * request this same instance started earlier.
	 */
	NetRequestHelper              httpHelper    = NetRequestHelper.newInstance();
	Handler                       handler       = new Handler();
	/**
	 * Stays null until the first response with err "0" is parsed; the adapter is only created
	 * after that, so nothing reads it before then.
	 */
	public List<RepairService> services;
    public List<RepairService> childServices;
    public RelativeLayout footerAllButton;
    ServiceAdapter adapter;
    UserCarModel   carInfo;
    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// When the view is created again, the saved rootView is returned as it is, so inflating,
		// injecting views, adding the footer and the first request each happen only once.
		if (rootView != null) {
		} else {
			rootView = View.inflate(hostActivity,R.layout.server_page,null);
			ViewUtils.inject(ServiceFragment.this,rootView);
			showLoading();
			// The footer is added here, before showServices sets the adapter on the list.
			final View footView = View.inflate(hostActivity,R.layout.footview,null);
			expandableList = listView.getRefreshableView();
			expandableList.addFooterView(footView);
			footerAllButton = (RelativeLayout) footView.findViewById(R.id.rl_all);
			// Only pull-down reloads the data; pull-up does nothing.
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                    refreshData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                }
            });
			// Must run after footerAllButton is assigned, because refreshData sets its click
			// listener first.
			refreshData();
			bindListeners();
		}
		return rootView;
	}
	
	private void bindListeners() {
		expandableList.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(final int groupPosition) {
				// The map is keyed by position, so expanding the same group twice does not raise
				// expandedCount. When a different group was open, it is collapsed and the new one
				// is expanded again after 100 ms. That second expand calls this method again, but
				// lastExpandedGroup already equals groupPosition by then, so no further delay is
				// posted.
				expandedGroup = groupPosition;
				expandedGroups.put(groupPosition, groupPosition);
				expandedCount = expandedGroups.size();
				if (lastExpandedGroup != -1 && lastExpandedGroup != groupPosition) {
					// 折叠前一个打开着的分组
					if (expandableList.isGroupExpanded(lastExpandedGroup)) {
						expandableList.collapseGroup(lastExpandedGroup);
					}
					// 延迟一段时间展开要打开的分组
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							expandableList.expandGroup(groupPosition);
							expandableList.setSelectedChild(groupPosition,-1,
							        true);
						}
					},100);
				}
				lastExpandedGroup = groupPosition;
			}
		});
		expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Drops the group from the open set, recounts it and scrolls the collapsed group
				// row back into view.
				expandedGroups.remove(Integer.valueOf(groupPosition));
				expandableList.setSelectedGroup(groupPosition);
				expandedCount = expandedGroups.size();
			}
		});
		stickyHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header stands for expandedGroup, so a tap closes that group and scrolls back
				// to its own row.
				stickyHeader.setVisibility(View.GONE);
				expandableList.collapseGroup(expandedGroup);
				expandableList.setSelectedGroup(expandedGroup);
			}
		});
		// The sticky header's arrow uses the same drawable that getGroupView shows for an expanded
		// group.
		arrowIcon.setBackgroundResource(R.drawable.jt);
		expandableList.setOnScrollListener(this);
		expandableList.setOnChildClickListener(new OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent,View v,int groupPosition,int childPosition,long id) {
				// The child id is saved under "server_id" and is also passed with its name to the
				// next activity. Returning true marks the click as handled.
				PrefsUtils.setString(hostActivity,"server_id",services.get(groupPosition).childs.get(childPosition).id + "");
				Intent intent = new Intent();
				intent.setClass(hostActivity,UpdateServer_Project_Activity.class);
				intent.putExtra("tags",true);
				intent.putExtra("id",services.get(groupPosition).childs.get(childPosition).id + "");
				intent.putExtra("name",services.get(groupPosition).childs.get(childPosition).name + "");
				hostActivity.startActivity(intent);
				return true;
			}
		});
		expandableList.setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent,View v,int groupPosition,long id) {
				// Other groups are closed first, then this one is toggled without animation.
				// Returning true stops the list from also toggling the group itself.
				collapseOtherGroups(groupPosition);
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition,false);
				}
				return true;
			}
			
			private void collapseOtherGroups(int groupPosition) {
				if (expandableList != null) {
					int count = expandableList.getExpandableListAdapter()
					        .getGroupCount();
					for (int i = 0; i < count; i++) {
						if (groupPosition != i) {
							if (expandableList.isGroupExpanded(i)) {
								expandableList.collapseGroup(i);
							}
						}
					}
				}
			}
		});
	}
	

	/**
     * 获取车子信息
     */
    private void loadCarInfo() {
    	// When the app has no car model, the IDs keep their earlier values, which start as "0".
    	// Only brand, factory and model are sent by refreshData.
    	App app = App.createInstance();
    	carInfo = app.getCarModel();
    	if (carInfo != null) {
    		carBrandId = carInfo.getCarbrandid() + "";
    		factoryId = carInfo.getFactoryid() + "";
    		carModelId = carInfo.getCarmodelid() + "";
    		carYearId = carInfo.getCaryearid() + "";
    		carYearIdValue = carInfo.getCaryearid() + "";
    	}
    }

	private View   rootView;
	@ViewInject(R.id.topGroup)
	public LinearLayout stickyHeader;
	@ViewInject(R.id.content_001)
	public TextView         stickyTitle;
	private ExpandableListView expandableList;
	@ViewInject(R.id.tubiao)
	public ImageView         arrowIcon;
	/**
	 * Height of a group row, measured in onScroll when a group row is at the top; it stays 0 until
	 * then, and onScroll returns early while it is 0.
	 */
	private int                headerHeight;
	private Result_RepairServices result;


	private String                         pendingText;
	/**
	 * 存放当前展开的Group的位置
	 */
	private int                            expandedGroup     = -1;
	/**
	 * 当前展开的分组个数
	 */
	private int                            expandedCount     = 0;
	/**
	 * 当前展开的分组位置
	 */
	private Map<Integer, Integer>          expandedGroups    = new HashMap<Integer, Integer>();
	/**
	 * 年款ID
	 */
	private String                         carYearId         = "0";
	/**
	 * 厂商ID
	 */
	private String                         factoryId         = "0";
	/**
	 * 车型id
	 */
	private String                         carModelId        = "0";
	/**
	 * 车型ID（包含了 年份-排量-变速箱）
	 */
	private String                         carYearIdValue    = "0";
	/**
	 * 品牌ID
	 */
	private String                         carBrandId        = "0";
	/**
	 * 用来折叠其它打开的分组
	 */
	private int                            lastExpandedGroup = -1;

	/**
	 * Every method reads the fragment's services field when it is called, so replacing that list
	 * and calling notifyDataSetChanged shows the new data. Group and child ids are their
	 * positions.
	 */
	class ServiceAdapter extends BaseExpandableListAdapter {
		
		private int currentGroup = -1;
		ServiceFragment fragment;
		
		public ServiceAdapter(ServiceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public Object getChild(int arg0,int arg1) {
			return services.get(arg0).childs.get(arg1).name;
		}
		
		@Override
		public long getChildId(int arg0,int arg1) {
			return arg1;
		}
		
		@Override
		public int getChildrenCount(int arg0) {
			return services.get(arg0).childs.size();
		}
		
		@Override
		public View getChildView(int groupPosition,int childPosition,boolean arg2,View arg3,ViewGroup arg4) {
			// A recycled row is reused; a new row is inflated only when none is passed in.
			if (arg3 == null) {
				LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				arg3 = inflater.inflate(R.layout.server_childitem,null);
			}
			TextView   childTextView = (TextView) arg3.findViewById(R.id.childto);
			ImageView groupImageView = (ImageView) arg3.findViewById(R.id.groupIcon);
			
			childTextView.setText(services.get(groupPosition).childs.get(childPosition).name);
			// The child's picture is loaded into the row's icon from its pic value.
			NetRequestHelper.newInstance().displayImage(groupImageView,services.get(groupPosition).childs.get(childPosition).pic);
			return arg3;
		}
		
		@Override
		public View getGroupView(int arg0,boolean arg1,View arg2,ViewGroup arg3) {
			if (arg2 == null) {
				LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				arg2 = inflater.inflate(R.layout.groupitem,null);
			}
			TextView      groupTextView     = (TextView) arg2.findViewById(R.id.content_001);
			groupTextView.setText(getGroup(arg0).toString());
			ImageView groupImageView = (ImageView) arg2.findViewById(R.id.tubiao);
			System.out.println("isExpanded----->" + arg1);
			groupTextView.setText(services.get(arg0).name);
			// An expanded group shows the jt arrow and red text, and a collapsed one shows notjt
			// and the search text colour, so the row follows the state the list passes in.
			if (arg1) {
				groupImageView.setBackgroundResource(R.drawable.jt);
				groupTextView.setTextColor(hostActivity.getApplication().getResources().getColor(R.color.red_color));
			} else {
				groupImageView.setBackgroundResource(R.drawable.notjt);
				groupTextView.setTextColor(hostActivity.getApplication().getResources().getColor(R.color.txt_search_color));
			}
			return arg2;
		}
		
		@Override
		public long getGroupId(int arg0) {
			return arg0;
		}
		
		@Override
		public Object getGroup(int arg0) {
			return services.get(arg0).name;
		}
		
		@Override
		public int getGroupCount() {
			return services.size();
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public boolean isChildSelectable(int arg0,int arg1) {
			return true;
		}
		
		public void setCurrentGroup(int currentGroup) {
			this.currentGroup = currentGroup;
		}

	}
    /**
     * The footer listener is set again on each refresh. The shop id is always "0".
     */
    public void refreshData() {
    	footerAllButton.setOnClickListener(this);
    	loadCarInfo();
        requestServices(carBrandId,factoryId,carModelId,"0");
    }
    
    @Override
    public void onClick(View view) {

        // Only the footer's rl_all button is handled here; it opens productEncyclopediaActivity.
        switch (view.getId()) {
            case R.id.rl_all:
                Intent intent = new Intent();
                intent.setClass(hostActivity,productEncyclopediaActivity.class);
                hostActivity.startActivity(intent);
                break;

            default:
                break;
        }
    }
	/**
     * 获取汽车服务项目
     */
    private void requestServices(String brandId,String factoryId,String modelId,String shopId) {
        showLoading();
        RequestParams params = new RequestParams();
        // Each ID goes through ParamUtil.toParam and is joined to an empty string, so the params
        // always get a String.
        params.put("carbrandid","" + ParamUtil.toParam((Object) brandId));
        params.put("factoryid","" + ParamUtil.toParam((Object) factoryId));
        params.put("carmodelid","" + ParamUtil.toParam((Object) modelId));
        params.put("installshopid","" + ParamUtil.toParam((Object) shopId));
        postRequest(params.toString());
    }

    /**
     * 请求获取汽车服务项目，失败时使用缓存数据。
     */
    private void postRequest(String params) {
        // Cancel the earlier request before each new one so its answer does not carry over.
        httpHelper.cancelRequest();
        // On success the raw body is shown, the refresh spinner stops, the time label is updated,
        // and the body is cached under "RepairServices" whatever its err value is. On failure, the
        // cached body is shown with the same parsing.
        httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/Service/RepairServices",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String content) {
                showServices(content, 1);
                listView.onPullDownRefreshComplete();
                listView.setLastUpdatedLabel(DateUtil.getCurrentTime());
                NetRequestHelper.putCache("RepairServices", content);
            }

            @Override
            public void onFailure(HttpException error,String msg) {
                hideLoading();
                listView.onPullDownRefreshComplete();
                showServices(NetRequestHelper.getCache("RepairServices", ""), 1);
            }
        });
    }
	/**
     * 显示汽车服务项目
     */
    protected void showServices(String content, int dataSourceType) {
        // Both lists are rebuilt on every successful response, so repeated refreshes do not duplicate
        // entries. The adapter reads the services field, so it sees the new list.
        try {
            JSONObject obj = new JSONObject(content);
            // Items are loaded only when "err" is "0". Content that is not JSON, or has no "err",
            // is only logged, and the current list is kept.
            if (obj.getString("err").equals("0")) {
                result = JsonUtil.fromJson(content,Result_RepairServices.class);
                services = new ArrayList<>();
                childServices = new ArrayList<>();
                services.addAll(result.item);
                // childServices is a flat list of every group's children, in group order.
                for (int i = 0; i < services.size(); i++) {
                    childServices.addAll(services.get(i).childs);
                }
                // The first good response creates the adapter and removes the default group
                // indicator, because getGroupView draws its own arrow. Later responses only notify
                // the adapter.
                if (adapter == null) {
                	adapter = new ServiceAdapter(this);
                    expandableList.setAdapter(adapter);
                    expandableList.setGroupIndicator(null);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            hideLoading();
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
        }
    }
	
	@Override
	public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
		// At the very top, while pull-to-refresh is on, the sticky header is hidden and nothing
		// else is done.
		if (firstVisibleItem == 0 && listView != null && listView.isPullRefreshEnabled()) {
			stickyHeader.setVisibility(View.GONE);
			return;
		} else {
			if (firstVisibleItem == 0) {
				stickyHeader.setVisibility(View.GONE);
			}
			// Finds the flat row under the list's top-left corner, which is the row the header
			// would cover.
			int pos = view.pointToPosition(0,0);
			if (pos != AbsListView.INVALID_POSITION) {
				long pVal = expandableList.getExpandableListPosition(pos);
				int childPos = ExpandableListView.getPackedPositionChild(pVal);
				int groupPos = ExpandableListView.getPackedPositionGroup(pVal);
				// A child value of -1 means the top row is a group row, so its height is measured
				// and kept as headerHeight.
				if (childPos == -1) {
					View  groupView = expandableList.getChildAt(pos - expandableList.getFirstVisiblePosition());
					headerHeight = groupView.getHeight();
				}
				if (headerHeight == 0) {
					return;
				}
				// While any group is open, the header takes the title of the group at the top and
				// is only shown when that group is expanded.
				if (expandedCount > 0) {
					expandedGroup = groupPos;
					stickyTitle.setText(services.get(expandedGroup).name);
					if (expandedGroup == groupPos && expandableList.isGroupExpanded(groupPos)) {
						stickyHeader.setVisibility(View.VISIBLE);
					} else
						stickyHeader.setVisibility(View.GONE);
				}
				if (expandedCount == 0) {
					stickyHeader.setVisibility(View.GONE);
				}
			}
			// Pulls the header up by headerHeight minus the offset, so the next group row seems to
			// push it off. For example, if headerHeight is 60 and the next group's row top is at
			// 40, the margin is -20 and 20 pixels slide out of view.
			if (expandedGroup != -1) {  // 控制Header跟着上下移动
				int headerOffset = getHeaderOffset();
				ViewGroup.MarginLayoutParams hp = (ViewGroup.MarginLayoutParams) stickyHeader.getLayoutParams();
				hp.topMargin = -(headerHeight - headerOffset);
				stickyHeader.setLayoutParams(hp);
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view,int scrollState) {
	}
	
	/**
	 * Checks the row at y equal to headerHeight. If it belongs to a different group than
	 * expandedGroup, that row's top is returned; otherwise headerHeight is returned, which gives a
	 * margin of 0.
	 */
	private int getHeaderOffset() {
		int presentedHeaderHeight = headerHeight;
		int realHeaderBottom = presentedHeaderHeight;
		int newPosForRealHeader = expandableList.pointToPosition(0,presentedHeaderHeight);
		if (newPosForRealHeader != AbsListView.INVALID_POSITION) {
			long pos = expandableList.getExpandableListPosition(newPosForRealHeader);
			int newGroupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (newGroupPos != expandedGroup) {
				View bottomView = expandableList.getChildAt(newPosForRealHeader - expandableList.getFirstVisiblePosition());
				realHeaderBottom = bottomView.getTop();
			}
		}
		return realHeaderBottom;
	}
}
