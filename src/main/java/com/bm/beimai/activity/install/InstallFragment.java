/*
 * Shows a paged, filterable list of install shops loaded from the InstallShopList endpoint.
 * loadData reads the saved filter choices (store type, score order, province, city) from
 * AppInitHelper's string store, resets to page 1 and calls requestShopList, which posts the filter
 * as JSON. The success callback passes the reply to processShopList, which fills installShops, the
 * score and store-type option lists used by the filter popups, and the counters. refreshList then
 * switches between the content and empty panels and redraws the adapter, which reads installShops
 * directly. Pull-down reloads from page 1, and pull-up requests the pageIndex that processShopList
 * has advanced.
 */
package com.bm.beimai.activity.install;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.base.CommonResult;
import com.bm.beimai.entity.install_shop.model.InstallShop;
import com.bm.beimai.entity.install_shop.model.InstallShopSet;
import com.bm.beimai.entity.install_shop.result.Result_InstallShopList;
import com.bm.beimai.image.ImageDownloader;
import com.bm.beimai.popup.LocationFilterPopupWindow;
import com.bm.beimai.popup.ScorePopupWindow;
import com.bm.beimai.popup.StorePopup;
import com.bm.beimai.util.AppInitHelper;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装门店
 */

public class InstallFragment extends BaseFragment {
    private static final String TAG = "InstallFragment";

    /**
     * The bound view fields are filled by the generated binder in onCreateView and nulled again
     * when it unbinds.
     */
    @BindView(R.id.lv_list)
    PullToRefreshListView lv_list;
    @BindView(R.id.txtLocation)
    TextView txtLocation;
    @BindView(R.id.imgLocation)
    ImageView imgLocation;
    @BindView(R.id.txtScore)
    TextView txtScore;
    @BindView(R.id.imgScore)
    ImageView imgScore;
    @BindView(R.id.txtStore)
    TextView txtStore;
    @BindView(R.id.imgStore)
    ImageView imgStore;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.llNoContent)
    LinearLayout llNoContent;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.tvCity_2)
    TextView tvCity_2;
    @BindView(R.id.tvCityStoreNum)
    TextView tvCityStoreNum;

    /**
     * The ListView inside lv_list; it is set in initView and must be set before createAdapter
     * runs.
     */
    private ListView listView;
    private InstallShopAdapter adapter;

    private View rootView;
    private Activity activity = null;

    /**
     * Replaced with a fresh list on every reply.
     */
    public List<InstallShopSet> shopSets;
    /**
     * Shared by the adapter and the item click handler, whose positions index into it; a page-1
     * reply clears it, and later pages append to it.
     */
    public List<InstallShop> installShops = new ArrayList<>();//列表数据
    /**
     * Stays null until the first reply arrives, so the score popup refuses to open before then.
     */
    public List<CommonResult> scoreOrderList;//评分数据
    public List<CommonResult> storeTypeList;//门店类型

    private String latitude;//纬度
    private String longitude;//经度

    /**
     * The store-type id restored from "store_current_id".
     */
    private int isDirect = 0;
    private int provinceId = 0;
    /**
     * The city id of the last request; a non-forced load for the same city is skipped.
     */
    private int preCityId = 0;
    /**
     * Score-order id, parsed to an int when it is sent, so it must stay numeric; the default "2"
     * matches the descending arrow in updateScoreArrow.
     */
    private String orderBy = "2";
    /**
     * The page is 1-based; processShopList increments it once for each set in a reply that carries
     * shops.
     */
    private int pageIndex = 1;
    private int pageSize = 5;

    private String provinceName = "";
    private String storeName = "";
    private String scoreName = "";

    /**
     * Each fragment has its own helper, and postRequest calls cancelRequest on it before every
     * post.
     */
    NetRequestHelper httpHelper = NetRequestHelper.newInstance();
    /**
     * The last parsed reply, handed to the map screen; it is null before the first reply.
     */
    private Result_InstallShopList shopListResult;//解析数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.info(TAG, "onCreateView", "start");
        activity = getActivity();
        // The inflated view is cached, so later onCreateView calls return the same view without
        // inflating or binding again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.installpage, container, false);
            ButterKnife.bind(this, rootView);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // showLoading false lets requestShopList skip the request when the stored city has not
        // changed since the last one.
        loadData(false);
    }

    public View initView(View view) {
        // Takes the inner ListView from the pull-to-refresh wrapper to attach the click listener
        // and the adapter.
        listView = lv_list.getRefreshableView();

        lv_list.setPullRefreshEnabled(true);
        lv_list.setPullLoadEnabled(true);

        //点击item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, InstallDetailActivity.class);
                // The shop id is passed to the detail screen as a string extra under "id".
                intent.putExtra("id", installShops.get(position).id + "");
                activity.startActivity(intent);
            }
        });
        //刷新和加载
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is reset, and showLoading true forces the request even when the city is
                // unchanged.
                pageIndex = 1;
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the current pageIndex, and because it is not 1, processShopList
                // appends the reply to the list instead of clearing it.
                requestShopList(isDirect, provinceId, pageIndex, pageSize, true);
            }
        });
        return view;
    }


    //--------------------------筛选区域-----------------------------------------
    private LocationFilterPopupWindow locationPopup = null;

    /**
     * 区域选择
     */
    @OnClick(R.id.rlLocationFilter)
    public void rlLocationFilter(View view) {

        // The arrow points up while the popup is open, and onDismiss turns it back down.
        imgLocation.setImageResource(R.drawable.arrow_list_up_gray);
        // The popup is created once and then reused, so its listener is attached only a single
        // time.
        if (locationPopup == null) {
            locationPopup = new LocationFilterPopupWindow(activity);
            locationPopup.setListener(new LocationFilterPopupWindow.CityPickListener() {//地区筛选的 监听
                @Override
                public void onProvinceSelected(String provinceId, String provinceName) {
                    InstallFragment.this.provinceId = ParamUtil.toInt(provinceId);
                    txtLocation.setText(provinceName);
                    // Reloads with showLoading true, so the request goes out even for the same
                    // city.
                    loadData(true);
                }

                @Override
                public void onCitySelected(String cityId, String cityName) {
                    pageIndex = 1;
                }

                @Override
                public void onDismiss() {
                    LogUtil.info(TAG, "onDismiss", "start");
                    imgLocation.setImageResource(R.drawable.arrow_list_down);
                }
            });
        }

        // The popup is shown only when it is not already visible.
        if (locationPopup != null && !locationPopup.isShowing()) {
            locationPopup.showAsDropDown(view, 0, 5);
        }

    }

    private ScorePopupWindow scoreFilterPopup;

    /**
     * 评分排序选择
     */
    @OnClick(R.id.rlScoreFilter)
    public void rlScoreFilter(View view) {
        // The options come from the last reply, so the list is empty or null until a reply lists
        // them.
        if (scoreOrderList == null || scoreOrderList.isEmpty()) {
            ToastUtil.show(activity, "获取不到数据");
            return;
        }
        if (scoreOrderList.size() == 0) {
            return;
        }

        // A new popup is built on every open so it shows the current options.
        scoreFilterPopup = new ScorePopupWindow(activity, scoreOrderList);
        scoreFilterPopup.setListener(new ScorePopupWindow.ScoreSelectListener() {
            @Override
            public void onScoreSelected(String scoreId, String scoreName) {

                LogUtil.info(TAG, "onSelected", "scoreFilterId=" + scoreId + " scoreFilterName=" + scoreName);
                updateScoreArrow(scoreId);

                //保存数据
                AppInitHelper.getInstance().putString("score_current_id", scoreId);
                AppInitHelper.getInstance().putString("score_current_name", scoreName);

                // The id and name are saved before the reload because loadData restores orderBy
                // and the label from the store; the list reloads only when the chosen name differs
                // from the one shown.
                if (!txtScore.getText().toString().equals(scoreName)) {
                    txtScore.setText(scoreName);
                    loadData(true);
                }
            }
        });
        scoreFilterPopup.showAsDropDown(view, 0, 5);
    }

    /**
     * Id "1" sets the up arrow and "2" the down arrow; any other id leaves the image unchanged.
     */
    public void updateScoreArrow(String id) {
        switch (id) {
            case "1":
                imgScore.setImageResource(R.drawable.score_arrow_up);//升序
                break;

            case "2":
                imgScore.setImageResource(R.drawable.score_arrow_down);//降序
                break;
        }
    }

    private StorePopup storeFilterPopup;

    /**
     * 门店筛选
     */
    @OnClick(R.id.rlStoreFilter)
    public void rlStoreFilter(View view) {
        // As with the score popup, the options exist only after a reply has listed store types.
        if (storeTypeList == null || storeTypeList.isEmpty()) {
            ToastUtil.show(activity, "获取不到数据.");
            return;
        }
        if (storeTypeList.size() == 0) {
            return;
        }
        imgStore.setImageResource(R.drawable.arrow_list_up_gray);//筛选门店设置箭头向上
        storeFilterPopup = new StorePopup(activity, storeTypeList);
        storeFilterPopup.setListener(new StorePopup.StoreSelectListener() {

            @Override
            public void onStoreSelected(String storeFilterId, String storeFilterName) {
                LogUtil.info(TAG, "onSelected", "storeFilterId=" + storeFilterId + " storeFilterName=" + storeFilterName);
                imgStore.setImageResource(R.drawable.arrow_list_down);

                // The list reloads only when the chosen name differs from the label shown.
                if (!txtStore.getText().toString().equals(storeFilterName)) {
                    txtStore.setText(storeFilterName);
                    pageIndex = 1;
                    loadData(true);
                }
            }

            @Override
            public void onDismiss() {
                imgStore.setImageResource(R.drawable.arrow_list_down);
            }
        });
        storeFilterPopup.showAsDropDown(view, 0, 5);
    }


    @OnClick(R.id.tv_sure)
    public void tv_sure(View view) {

    }

    /**
     * 看地图
     */
    @OnClick(R.id.tv_lookmap)
    public void tv_lookmap(View view) {
        // Extras for the map screen: isdirect as an int, provinceid as a string, cityid as a
        // string only when a city is stored, orderby as an int, and the last reply under
        // "homeMode".
        Intent intent = new Intent();
        Bundle data = new Bundle();
        intent.setClass(activity, LookMapActivity.class);
        intent.putExtra("isdirect", isDirect);
        intent.putExtra("provinceid", "" + provinceId);
        String cityId = AppInitHelper.getInstance().getString("location_current_city_id");
        if (!TextUtils.isEmpty(cityId)) {
            // Parsing and re-stringing normalises the stored id, so "012" becomes "12"; a
            // non-numeric id throws NumberFormatException.
            intent.putExtra("cityid", "" + Integer.parseInt(cityId));
        }
        intent.putExtra("orderby", Integer.parseInt(orderBy));
        data.putSerializable("homeMode", shopListResult);
        intent.putExtras(data);
        activity.startActivity(intent);
    }

    //--------------------------列表显示区域-----------------------------------------
    public void bindAdapter() {
        if (null != lv_list) {
            listView = lv_list.getRefreshableView();
            if (adapter == null) {
                adapter = new InstallShopAdapter();
                LogUtil.d("mInstallAdapter == null");
            }
            listView.setAdapter(adapter);
            LogUtil.d("lv_listInstall == null");
        }

    }

    /**
     * 根据门店列表显示相应的视图
     */
    private void updateEmptyState() {
        // A null or empty list shows the no-content panel and hides the list.
        if (installShops == null || installShops.size() == 0) {
            llContent.setVisibility(View.GONE);
            llNoContent.setVisibility(View.VISIBLE);
        } else {
            llContent.setVisibility(View.VISIBLE);
            llNoContent.setVisibility(View.GONE);
        }
    }


    //------------------------------数据加载---------------------------------------

    /**
     * 加载数据
     */
    public void loadData(boolean showLoading) {
        //获取门店ID
        String isdirectLocal = AppInitHelper.getInstance().getString("store_current_id");//门店类型
        // The stored value replaces isDirect only when it is present; otherwise the previous value
        // is kept.
        if (!TextUtils.isEmpty(isdirectLocal)) {
            isDirect = Integer.parseInt(isdirectLocal);
        }

        //获取门店名称
        storeName = AppInitHelper.getInstance().getString("store_current_name");

        //评分名称
        scoreName = AppInitHelper.getInstance().getString("score_current_name");
        provinceName = AppInitHelper.getInstance().getString("location_province_name");
        //省份地址ID
        String provinceidLocal = AppInitHelper.getInstance().getString("location_province_id");
        if (!TextUtils.isEmpty(provinceidLocal)) {
            provinceId = Integer.parseInt(provinceidLocal);
        }

        //获取城市名称
        String cityNameLocal = AppInitHelper.getInstance().getString("location_current_city_name");
        String provinceNameLocal = AppInitHelper.getInstance().getString("location_province_name");
        // When a city name is stored, the city is shown as "/name", the province name with two
        // leading spaces, and the store count; otherwise all three are hidden.
        if (!TextUtils.isEmpty(cityNameLocal)) {
            tvCity.setText("/" + cityNameLocal);
            tvCity.setVisibility(View.VISIBLE);

            tvCity_2.setText("  " + ParamUtil.toParam(provinceNameLocal));
            tvCity_2.setVisibility(View.VISIBLE);

            tvCityStoreNum.setVisibility(View.VISIBLE);

        } else {
            tvCity.setVisibility(View.GONE);
            tvCityStoreNum.setVisibility(View.GONE);

            tvCity_2.setVisibility(View.GONE);
        }

        String score_current_id = AppInitHelper.getInstance().getString("score_current_id");
        // Any stored value other than the empty string replaces orderBy.
        if (!"".equals(score_current_id)) {
            orderBy = score_current_id;
        }
        if (!TextUtils.isEmpty(storeName)) {
            txtStore.setText(storeName);
        }
        if (!TextUtils.isEmpty(scoreName)) {
            txtScore.setText(scoreName);
            // The arrow is synced to the stored score id so it matches the restored label.
            updateScoreArrow(AppInitHelper.getInstance().getString("score_current_id"));
        }

        if (!TextUtils.isEmpty(provinceName)) {
            txtLocation.setText(provinceName);
        }

        if (TextUtils.isEmpty("" + isDirect) && TextUtils.isEmpty("" + provinceId)) {
            isDirect = 0;
            provinceId = 0;
        } else if (TextUtils.isEmpty("" + isDirect)) {
            isDirect = 0;
        } else if (TextUtils.isEmpty("" + provinceId)) {
            provinceId = 0;
        }

        LogUtil.info(TAG, "initData", "isdirect=" + isDirect + " mProvinceid=" + provinceId + " mOrderBy=" + orderBy + " pageindex=" + pageIndex + " pagesize=" + pageSize);
        // The page is always reset to 1 just before the request, so the reply replaces the list.
        pageIndex = 1;
        requestShopList(isDirect, provinceId, pageIndex, pageSize, showLoading);
    }


    /**
     * 请求门店列表数据
     */
    private void requestShopList(int mProvinceid, int cityId, int pageindex, int pagesize, boolean showLoading) {

        // The current city id is read from the store on every call; a non-numeric value makes
        // parseInt throw.
        String cityid_Str = AppInitHelper.getInstance().getString("location_current_city_id");
        LogUtil.info(TAG, "dataToJson", "cityId=" + cityid_Str + " mPreCityid=" + preCityId);
        int currentCityId = 0;
        if (!TextUtils.isEmpty(cityid_Str)) {
            currentCityId = Integer.parseInt(cityid_Str);

            // 城市未变且非主动刷新时不重新请求
            if (!showLoading && preCityId == currentCityId) {
                return;
            }
            // preCityId is updated before the post, so a failed request still counts as done for
            // that city.
            preCityId = Integer.parseInt(cityid_Str);
        }

        // Nothing is sent when the load is not forced and no city is stored, because currentCityId
        // stays 0.
        if (showLoading || currentCityId != 0) {
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("isdirect", mProvinceid);
                dataJson.put("provinceid", currentCityId);
                dataJson.put("cityid", cityId);
                dataJson.put("orderby", Integer.parseInt(orderBy));
                dataJson.put("pageindex", pageindex);
                dataJson.put("pagesize", pagesize);
            } catch (JSONException e) {
                // A put failure is only printed, and the request is still sent with the keys
                // already added.
                e.printStackTrace();
            }
            postRequest(dataJson.toString());
        }
    }

    /**
     * 网络接口
     *
     * @param dataJson
     */
    private void postRequest(String dataJson) {
        httpHelper.cancelRequest();
        // Both callbacks hide the loading indicator; a failure keeps the current data but still
        // ends the pull gestures through refreshList.
        httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/InstallShop/InstallShopList", dataJson, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                processShopList(result, 1);
                hideLoading();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                refreshList();
                hideLoading();
            }
        });
    }


    /**
     * 解析数据
     *
     * @param json
     * @param pagesize
     */
    protected void processShopList(String json, int pagesize) {

        // Only a page-1 reply clears the list and installs a new adapter; later pages append to
        // the list.
        if (pageIndex == 1) {
            lv_list.setLastUpdatedLabel(DateUtil.getCurrentTime());
            installShops.clear();
            createAdapter();
        }
        LogUtil.info(TAG, "processLogin", "json=" + json);
        // The option lists are reset on each reply, so a reply without them makes the filter
        // popups show "no data".
        shopSets = new ArrayList<InstallShopSet>();
        scoreOrderList = new ArrayList<CommonResult>();
        storeTypeList = new ArrayList<CommonResult>();

        try {
            // A parse exception is caught and printed instead of being thrown.
            shopListResult = JsonUtil.fromJson(json, Result_InstallShopList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (shopListResult == null || shopListResult.item == null || shopListResult.item.isEmpty()) {
            LogUtil.error(TAG, "processLogin", "err=homeMode==null or homeMode.item == null");

        } else {
            shopSets.addAll(shopListResult.item);
            // The total and the city counters are taken only from the first set.
            tv_num.setText(shopSets.get(0).allcount + "");
            tvCityStoreNum.setText("(" + shopSets.get(0).cityinstallshopcount + ")");

            LogUtil.info(TAG, "processLogin", "allcount=" + shopSets.get(0).allcount + " cityinstallshopcount=" + shopSets.get(0).cityinstallshopcount);
            for (int i = 0; i < shopSets.size(); i++) {
                if (!(shopSets.get(i).citylist == null || shopSets.get(i).citylist.size() == 0)) {
                }
                if (!(shopSets.get(i).scoreorderbylist == null || shopSets.get(i).scoreorderbylist.size() == 0)) {
                    // When several sets carry options, the last non-empty list wins.
                    scoreOrderList = shopSets.get(i).scoreorderbylist;
                    LogUtil.d("评分排序集合" + JsonUtil.toJson(scoreOrderList));
                }
                if (!(shopSets.get(i).installshoptypelist == null || shopSets.get(i).installshoptypelist.size() == 0)) {
                    storeTypeList = shopSets.get(i).installshoptypelist;

                }
                if (!(shopSets.get(i).installshoplist == null || shopSets.get(i).installshoplist.isEmpty())) {
                    installShops.addAll(shopSets.get(i).installshoplist);
                    // Example: a page-1 reply with one set of five shops moves pageIndex to 2, so
                    // the next pull-up asks for page 2.
                    pageIndex++;
                }
            }
        }

        for (int i = 0; i < installShops.size(); i++) {
            longitude = installShops.get(i).longitude;
            latitude = installShops.get(i).latitude;
        }

        refreshList();
    }

    /**
     * Runs after both success and failure so the panels and the pull indicators always reflect the
     * current list.
     */
    private void refreshList() {
        updateEmptyState();

        // The adapter is null only if no page-1 reply or bindAdapter has created it yet.
        if (adapter == null) {
            createAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }

        // Both pull indicators are ended no matter which gesture started the load.
        lv_list.onPullDownRefreshComplete();
        lv_list.onPullUpRefreshComplete();
        lv_list.onPullUpRefreshComplete();
    }

    /**
     * A new adapter resets the list position; listView must already be set by initView.
     */
    private void createAdapter() {
        adapter = new InstallShopAdapter();
        listView.setAdapter(adapter);
    }


    /***************************************************************************************
     * 适配器
     */
    class InstallShopAdapter extends BaseAdapter {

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
            return installShops != null ? installShops.size() : 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder vh;

            // A row is inflated and its views found only once; recycled rows take them back from
            // the tag.
            if (view == null) {
                vh = new ViewHolder();
                view = View.inflate(activity, R.layout.insert_page_item, null);

                vh.rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
                vh.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                vh.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                vh.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                vh.tvPj = (TextView) view.findViewById(R.id.tv_pj);
                vh.tvOrderNum = (TextView) view.findViewById(R.id.tv_ordernum);
                vh.tvProjectNum = (TextView) view.findViewById(R.id.tv_projectnum);
                vh.tvLocation = (TextView) view.findViewById(R.id.tv_location);
                vh.ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
                vh.ivZhuang = (ImageView) view
                        .findViewById(R.id.iv_zhuang);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // An empty logo uses the bundled drawable; otherwise ImageDownloader loads the logo
            // URL into the icon.
            if (TextUtils.isEmpty(installShops.get(position).logo)) {
                vh.ivIcon.setImageResource(R.drawable.logo);
            } else {
                ImageDownloader.getInstance().displayImage(installShops.get(position).logo, vh.ivIcon);
            }
            vh.tvTitle.setText(installShops.get(position).installname);
            double star = installShops.get(position).star;
            // The double star value is converted through its string form, so 4.5 becomes "4.5" and
            // then 4.5f.
            vh.ratingBar.setRating(Float.parseFloat(star + ""));
            vh.tvPj.setText("(" + "评价:" + installShops.get(position).commentcount + ")");
            // Both badges are set on every bind because recycled rows keep the previous row's
            // visibility; isdirect 1 shows ivLogo, and any other value shows ivZhuang.
            if (1 == installShops.get(position).isdirect) {
                vh.ivLogo.setVisibility(View.VISIBLE);
                vh.ivZhuang.setVisibility(View.GONE);
            } else {
                vh.ivZhuang.setVisibility(View.VISIBLE);
                vh.ivLogo.setVisibility(View.GONE);

            }
            vh.tvOrderNum.setText(installShops.get(position).completecount + "");
            vh.tvProjectNum.setText(installShops.get(position).servicecount + "");
            vh.tvLocation.setText(installShops.get(position).address);

            return view;
        }

        class ViewHolder {
            private RelativeLayout rlContent;// item
            private ImageView ivIcon;// 图标
            private TextView tvTitle;// 标题
            private RatingBar ratingBar;// 评分
            private TextView tvPj;// 评价
            private TextView tvOrderNum;// 订单量
            private TextView tvProjectNum;// 项目量
            private TextView tvLocation;// 地址
            private ImageView ivLogo;// 自营
            private ImageView ivZhuang;
        }
    }


}
