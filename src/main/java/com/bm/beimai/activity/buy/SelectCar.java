/*
 * Brand-picker screen: it fetches the car brand list from "/Index/CarModel" and shows it in two
 * places. Up to ten hot brands appear in a grid at the top of the list, and every brand appears
 * below it, sorted by letter under sticky headers with a side letter bar. initData starts the
 * request and then builds the list, side bar and header grid. onCarModelsLoaded fills both
 * adapters from a successful reply and caches it, and the failure path replays that cache. Tapping
 * a brand opens SelectCarStep at step "2", and finish closes every activity registered under the
 * "SelectCar" prefix.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.index.model.CarModel;
import com.bm.beimai.entity.index.result.Result_CarModel;
import com.bm.beimai.softlistview.SideBar;
import com.bm.beimai.softlistview.SortAdapter;
import com.bm.beimai.softlistview.SortModel;
import com.bm.beimai.softlistview.SortModelComparator;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.bm.beimai.view.MyGridView;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选车页面 一级页面
 */
public class SelectCar extends BaseSubActivity implements View.OnClickListener, AdapterView.OnItemClickListener
        , StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    /**
     * Parsed reply, replaced on each successful load.
     */
    private Result_CarModel result;
    /**
     * Every brand from the latest parsed reply; it is recreated at the start of onCarModelsLoaded,
     * even when the reply is rejected.
     */
    private List<CarModel> carModels;
    /**
     * Injected from the header layout by ViewUtils.inject in initHeader, not from the content
     * view, so it is null until initHeader runs.
     */
    @ViewInject(R.id.car_head)
    public MyGridView carHeadGrid;
    private CarModelAdapter carAdapter;
    private boolean firstLoad = true;
    /**
     * Scratch string holding the "ishot" value of the brand being checked in onCarModelsLoaded.
     */
    private String hotFlag;

    @Override
    public View createContentView() {
        // The thread time is used only to build a per-instance key; the "SelectCar" prefix is what
        // finish later matches on.
        long time = SystemClock.currentThreadTimeMillis();
        // The activity and the data are registered under the same key so that
        // finishActivitiesWithPrefix("SelectCar") can find this instance.
        ActivityManager.getInstance().putActivity("SelectCar" + time, this);
        ActivityManager.getInstance().putData("SelectCar" + time, (Object) this);
        return View.inflate(activity, R.layout.select_car, null);
    }

    @Override
    public String getPageTitle() {
        return "请选择品牌";
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        showLoading();
        // The request uses countryList and carHeadGrid when it completes, and those fields are
        // assigned only by initSideBar and initHeader below. Those two calls must stay in initData
        // and keep this order, because initHeader adds the header to the list that initSideBar
        // creates.
        loadCarModels(queryType, parentId);
        initSideBar();
        initHeader();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载车系
     */
    private void loadCarModels(String p1, String p2) {
        // This shows the loader again after initData already did, and onCarModelsLoaded hides it
        // on every outcome.
        showLoading();
        RequestParams param = new RequestParams();
        // "t" is the query type and "pid" the parent id; this screen always sends "brand" and "0"
        // here.
        param.put("t", ParamUtil.toParam((Object) p1));
        param.put("pid", ParamUtil.toParam((Object) p2));
        requestCarModels(param.toString());
    }

    /**
     * 请求信息
     *
     * @param params
     */
    private void requestCarModels(String params) {
        // This POST carries the token, and both callbacks route the body into onCarModelsLoaded.
        NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Index/CarModel", params, true,
                new NetRequestHelper.RequestCallback() {
            @Override
            public void onFailure(HttpException exception, String arg1) {
                // fall back to the cached response
                onCarModelsLoaded(NetRequestHelper.getCache("CarModel", ""), 1);
                // This runs after onCarModelsLoaded, which has already hidden the loader on every
                // path, so calling it again does no harm.
                hideLoading();
            }

            @Override
            public void onSuccess(String arg0) {
                // onCarModelsLoaded caches the raw response only when its "err" is "0", so the
                // failure path can reuse the last successful reply.
                onCarModelsLoaded(arg0, 1);
            }
        });
    }

    /**
     * The reply is accepted only when its "err" field is "0"; any other value leaves both adapters
     * unchanged. A missing "err" field or a body that is not JSON, such as a cache that was never
     * filled, throws JSONException and only hides the loader. The flag argument is not read.
     */
    protected void onCarModelsLoaded(String argo, int flag) {
        carModels = new ArrayList<CarModel>();
        try {
            JSONObject jo = new JSONObject(argo);
            String flag1 = jo.getString("err");
            if (flag1.equals("0")) {
                result = JsonUtil.fromJson(argo, Result_CarModel.class);
                carModels.addAll(result.item);
                for (int i = 0; i < carModels.size(); i++) {
                    // ishot is turned into a string, so a brand counts as hot only when that value
                    // prints as "1".
                    hotFlag = carModels.get(i).ishot + "";
                    if (hotFlag.equals("1")) {
                        hotModels.add(carModels.get(i));
                    }
                }
                // The grid adapter keeps a reference to the hotModels list itself, and the grid
                // click handler indexes that same list by position.
                carAdapter = new CarModelAdapter(hotModels, this);
                carHeadGrid.setAdapter(carAdapter);

                // Sorting needs pinyinComparator, which initSideBar creates, so that call must
                // happen before any reply arrives.
                sortedModels = toSortModels(carModels);

                // 根据a-z进行排序源数据
                Collections.sort(sortedModels, pinyinComparator);
                sectionAdapter = new SortAdapter(this, sortedModels);
                countryList.setAdapter(sectionAdapter);
                // Only an accepted reply is cached, so the failure path can replay just a body
                // whose "err" was "0".
                NetRequestHelper.putCache("CarModel", argo);
                hideLoading();
            }
            hideLoading();
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    private StickyListHeadersListView countryList;

    private SortAdapter sectionAdapter;
    private SideBar sideBar;
    private TextView dialogText;
    private View headerView;

    private List<SortModel> sortedModels;
    private List<CarModel> hotModels = new ArrayList<CarModel>();
    /**
     * queryType and parentId are the fixed arguments of the only load: the top-level brand list.
     */
    private String queryType = "brand";
    private String parentId = "0";

    private void initHeader() {
        // The header is added to countryList, so list positions are shifted by one: position 0 is
        // this hot-brand grid.
        headerView = View.inflate(this, R.layout.select_car_head, null);
        ViewUtils.inject(this, headerView);
        countryList.addHeaderView(headerView);

        carHeadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(SelectCar.this, SelectCarStep.class);

                // These extras match the full-list click except that this path sends no "tag"
                // extra and does not store "brand_id" in preferences.
                intent.putExtra("icon", hotModels.get(arg2).icon + "");
                intent.putExtra("step", "2");
                intent.putExtra("id", hotModels.get(arg2).id + "");
                intent.putExtra("name", hotModels.get(arg2).name + "");
                // The incoming "isCardata" flag is passed through to the next step, with false as
                // the default.
                intent.putExtra("isCardata", getIntent().getBooleanExtra("isCardata", false));
                LogUtil.d("getIntent().getBooleanExtra(\"isCardata\",false)" + getIntent().getBooleanExtra("isCardata", false));
                activity.startActivity(intent);
            }
        });
    }


    /**
     * Created in initSideBar and used by onCarModelsLoaded to sort the list by SortModel letter.
     */
    private SortModelComparator pinyinComparator;

    /**
     * 侧滑栏数据适配器
     */
    private void initSideBar() {
        pinyinComparator = new SortModelComparator();

        // 设置右侧触摸监听
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        // 滚动条和列表项滑动交互
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (!TextUtils.isEmpty(s)) {
                    if (null != sectionAdapter) {
                        // The adapter finds the first row of that letter's section, or returns -1
                        // when no brand starts with it.
                        int position = sectionAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            // The +1 skips the header view. For example, if section "B" begins at
                            // adapter row 3, the list selects position 4.
                            countryList.setSelection(position + 1);
                        } else if ("#".equalsIgnoreCase(s)) {
                            // "#" has no section of its own, so it scrolls to the header with the
                            // hot brands.
                            countryList.setSelection(0);
                        }
                    }
                }
            }
        });

        countryList = (StickyListHeadersListView) findViewById(R.id.country_lvcountry);
        countryList.setOnItemClickListener(this);
        countryList.setOnHeaderClickListener(this);
        countryList.setOnStickyHeaderChangedListener(this);
        countryList.setOnStickyHeaderOffsetChangedListener(this);

        // make Fading Edge drawn under StickyHeaders
        countryList.setDrawingListUnderStickyHeader(true);
        countryList.setAreHeadersSticky(true);

        countryList.setStickyHeaderTopOffset(-10);

        countryList.setFastScrollEnabled(false);
        countryList.setFastScrollAlwaysVisible(false);

        countryList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Whenever the header is at the top, the side bar shows "#", matching the jump
                // that "#" performs.
                if (countryList.getFirstVisiblePosition() == 0) {
                    sideBar.setCurrentChar("#");
                }


            }
        });
    }

    /**
     * Each brand's "fir" field serves both as the sort letter that groups the sections and as the
     * copied fir value. The id is stored as a string.
     */
    private List<SortModel> toSortModels(List<CarModel> list) {
        List<SortModel> sorts = new ArrayList<SortModel>();
        for (CarModel car : list) {
            SortModel sort = new SortModel();
            sort.setName(car.name);
            sort.setUrl(car.icon);
            sort.setSortLetters(car.fir);
            sort.setId(car.id + "");
            sort.setFir(car.fir);
            sort.setChcode(car.chcode);
            sorts.add(sort);
        }
        return sorts;
    }


    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // the header id holds the section letter's char code
        sideBar.setCurrentChar("" + (char) (int) headerId);
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                              boolean currentlySticky) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        // The -1 removes the header offset, so tapping list position 1 opens adapter row 0.
        SortModel sort = (SortModel) sectionAdapter.getItem(arg2 - 1);

        // The chosen brand id is saved in preferences under "brand_id" before SelectCarStep
        // starts.
        PrefsUtils.setString(getApplicationContext(), "brand_id", sort.getId() + "");
        Intent intent = new Intent(this,
                SelectCarStep.class);
        intent.putExtra("icon", sort.getUrl());
        intent.putExtra("id", sort.getId() + "");
        // Only this path sets "tag" to true, which lets the next screen tell a full-list pick from
        // a hot-grid pick.
        intent.putExtra("tag", true);
        intent.putExtra("step", "2");
        intent.putExtra("name", "" + sort.getName());
        intent.putExtra("isCardata", getIntent().getBooleanExtra("isCardata", false));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume 选车界面");
    }

    /**
     * Adapter for the hot-brand grid; it reads icon and name from CarModel directly.
     */
    class CarModelAdapter extends BaseAdapter {

        private List<CarModel> models;
        private Context context;

        public CarModelAdapter(List<CarModel> models, Context context) {
            super();
            this.models = models;
            this.context = context;
        }

        @Override
        public int getCount() {
            // show at most ten hot brands
            return Math.min(10, models.size());
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; the grid click handler reads hotModels by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only when it carries a ViewHolder tag; otherwise the item
            // layout is inflated again.
            if (null == convertView || null == convertView.getTag()) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_car_gridview_item,
                        null);
                // 控件
                holder.icon = ((ImageView) convertView
                        .findViewById(R.id.iv_caricon));
                holder.saleView = ((TextView) convertView
                        .findViewById(R.id.tv_sale));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NetRequestHelper.newInstance().displayImage(holder.icon, models.get(position).icon);
            holder.saleView.setText(models.get(position).name);
            return convertView;
        }

        public class ViewHolder {
            private ImageView icon;

            private TextView saleView;
        }

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed through finish so the prefix cleanup below runs as well.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // This closes every activity registered with the "SelectCar" prefix, which is every
        // instance registered in createContentView, not just this one.
        ActivityManager.getInstance().finishActivitiesWithPrefix("SelectCar");
    }
}
