/*
 * Shows a list screen with sort and filter radio buttons, a pull-to-refresh list and a back-to-top
 * button. onCreate inflates the layout, binds the annotated fields, then runs initViews. initViews
 * wires the click, scroll, refresh and radio-group listeners and attaches an adapter that always
 * reports ten rows built from the item layout, with no data bound. The scroll listener shares the
 * isScrolling and lastScrollPosition fields between its two callbacks, showing or hiding the
 * back-to-top button by scroll direction and end position. Pull-down only closes the header and
 * stamps the update time.
 */
package com.bm.beimai.automobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import org.app.common.util.DisplayUtil;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.popup.LoadingDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 汽车列表的类
 *
 */
public class Car_list_mobile extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Every field tagged ViewInject stays null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.iv_back)
    public ImageView backButton;

    @ViewInject(R.id.rg_group)
    public RadioGroup filterGroup;

    @ViewInject(R.id.tv_recommend)
    public RadioButton recommendButton;
    @ViewInject(R.id.tv_sales)
    public RadioButton salesButton;
    @ViewInject(R.id.tv_price)
    public RadioButton priceButton;
    @ViewInject(R.id.tv_search_screening)
    public RadioButton screeningButton;

    @ViewInject(R.id.pl_content)
    public PullToRefreshListView refreshListView;
    /**
     * Back-to-top button; the scroll listener toggles its visibility, and tapping it scrolls to
     * row 0.
     */
    @ViewInject(R.id.iv_top)
    public ImageView topButton;
    //过滤器布局
    @ViewInject(R.id.ll_id)
    public LinearLayout filterLayout;

    /**
     * Inner ListView of the pull-to-refresh wrapper; assigned in initViews before initAdapter,
     * which sets the adapter on it.
     */
    private ListView listView;

    private CarListAdapter adapter;

    //是否正在滚动ListView
    private boolean isScrolling = false;

    //最后ListView的滚动位置
    private int lastScrollPosition = 0;

    @SuppressWarnings("unused")
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_list_mobile);
        // Must follow setContentView so the annotated views exist, and must precede any use of
        // those fields in this method and in initViews.
        com.lidroid.xutils.ViewUtils.inject(this);
        filterLayout.setOnClickListener(this);
        initViews();
    }

    private String[] filterItems = new String[]{"品牌", "价格", "类别", "容量", "机油等级"};

    private void initViews() {
        backButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        salesButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);
        screeningButton.setOnClickListener(this);
        topButton.setOnClickListener(this);

        recommendButton.setSelected(true);

        listView = refreshListView.getRefreshableView();
        // Runs after listView is assigned, because initAdapter calls setAdapter on it.
        initAdapter();

        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(true);

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //滚动完毕
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // On idle, reaching the last row shows the button and being at row 0 hides
                        // it. When both hold, as when all rows fit on screen, the second check
                        // wins and the button is hidden.
                        isScrolling = false;
                        if (listView.getLastVisiblePosition() == listView
                                .getCount() - 1)
                            topButton.setVisibility(View.VISIBLE);
                        if (listView.getFirstVisiblePosition() == 0)
                            topButton.setVisibility(View.GONE);
                        break;
                    //完全触摸滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Only a finger-driven scroll turns on direction tracking in onScroll; a
                        // fling turns it off, so momentum scrolling does not toggle the button.
                        isScrolling = true;
                        break;
                    //惯性滑动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isScrolling = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Direction is tracked only while touch-scrolling a list at least as tall as the
                // screen. For example, with lastScrollPosition 3, a first visible row of 5 shows
                // the button and stores 5, and a row of 2 hides it and stores 2.
                if (isScrolling
                        && DisplayUtil.getListHeight(listView) >= DisplayUtil.getScreenHeight(getApplicationContext())) {
                    if (firstVisibleItem > lastScrollPosition) {
                        // 上滑
                        topButton.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < lastScrollPosition) {
                        // 下滑
                        topButton.setVisibility(View.GONE);
                    } else
                        return;
                    // Reached only when the first visible row changed; an equal value returned
                    // earlier, leaving the stored position as it was.
                    lastScrollPosition = firstVisibleItem;
                }

            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新控件(也就是点前完成)
                refreshListView.onPullDownRefreshComplete();
                refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The keyboard is hidden only when the checked id equals the filter layout's id;
                // any other selection does nothing here.
                switch (checkedId) {
                    case R.id.ll_id:
                        AppUtils.hideKeyboard(Car_list_mobile.this);
                        break;
                    default:
                        break;
                }
            }
        });
        recommendButton.setChecked(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    public void initAdapter() {

        // Guards against creating and attaching a second adapter if this is called again.
        if (adapter == null) {
            adapter = new CarListAdapter();
            listView.setAdapter(adapter);
        }
    }

    @SuppressLint("NewApi")
    private void scrollToPosition(int position) {
        // smoothScrollToPosition is used on Froyo and later; older versions jump there with
        // setSelection. The SuppressLint annotation covers this guarded newer call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            listView.smoothScrollToPosition(position);
        else
            listView.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        // Only back and top are handled; the sort buttons and the filter layout also send clicks
        // here, which reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.iv_back://返回

                finish();
                break;
            case R.id.iv_top://置顶
                scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    class CarItemViewHolder {
        public ImageView image;

        public TextView titleText;//标题

        public TextView priceText;

        public TextView nameText;

        public TextView moneyText;

        public TextView remarksText;

        public TextView technologyText;
        public TextView remarksLookText;
        public TextView lookText;

    }

    /****************** Adapter ******************/
    class CarListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is fixed at ten and does not depend on any data source.
            return 10;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            CarItemViewHolder holder = null;
            // Inflates the item layout only when no recycled row is supplied, and stores the
            // holder as the row's tag for reuse.
            if (convertView == null) {
                holder = new CarItemViewHolder();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.lv_search_item, null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.titleimage);

                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_name);

                holder.titleText = (TextView) convertView
                        .findViewById(R.id.title);
                holder.technologyText = (TextView) convertView
                        .findViewById(R.id.tv_technology);

                holder.remarksText = (TextView) convertView
                        .findViewById(R.id.tv_remarks);
                holder.priceText = (TextView) convertView
                        .findViewById(R.id.tv_price);
                holder.moneyText = (TextView) convertView
                        .findViewById(R.id.tv_money);

                holder.remarksLookText = (TextView) convertView
                        .findViewById(R.id.tv_remarkslook);
                holder.lookText = (TextView) convertView
                        .findViewById(R.id.tv_look);

                convertView.setTag(holder);
            } else
                holder = (CarItemViewHolder) convertView.getTag();

            // No text or image is set on the holder's views, so every row shows the layout's
            // default content.
            return convertView;
        }
    }
}
