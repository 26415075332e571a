/*
 * Shows the user's orders on six tabs: all, awaiting payment, awaiting shipment, awaiting receipt,
 * awaiting installation and awaiting evaluation. A RadioGroup and a LazyViewPager are kept in step
 * in both directions, so checking a button turns the page and swiping a page checks its button.
 * Each page is a PersonalOrderFragment that gets its tab index plus an optional keyword and date
 * filter taken from the launching intent. A token-authenticated POST fetches the per-status order
 * counts and fills a badge above each tab. An EventBus OrderEvent of type 5 fetches the counts
 * again.
 */
package com.bm.beimai.activity.order.myorder;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.entity.base.CommonKeyValueResult;
import com.bm.beimai.entity.base.Result_CommonKeyValueResult;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.view.viewpager.LazyViewPager;
import com.bm.beimai.view.viewpager.LazyViewPager.OnPageChangeListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 个人中心 订单列表
 */
public class MyOrderActivity extends BaseFragmentActivity implements OnClickListener {

    /**
     * Tag that the count request callbacks pass to LogUtil.
     */
    private static final String TAG = "MyOrderActivity";
    @ViewInject(R.id.iv_back)
    public ImageView ivBack;
    @ViewInject(R.id.tv_search)
    public ImageView ivSearch;
    @ViewInject(R.id.rb_shipped)
    public RadioButton rbShipped;                //待发货
    @ViewInject(R.id.rb_receiving)
    public RadioButton rbReceiving;            //待收货
    @ViewInject(R.id.rb_installation)
    public RadioButton rbInstallation;        //待安装
    @ViewInject(R.id.rb_evaluate)
    public RadioButton rbEvaluate;             //待评价
    @ViewInject(R.id.ns_content)
    public LazyViewPager viewPager;
    @ViewInject(R.id.rg_order)
    public RadioGroup radioGroup;
    @ViewInject(R.id.allnum)
    public TextView tvAllNum;                 //全部订单计数
    @ViewInject(R.id.fknum)
    public TextView tvPaymentNum;             //待付款计数
    @ViewInject(R.id.fhnum)
    public TextView tvShippedNum;                 //待发货计数
    @ViewInject(R.id.shnum)
    public TextView tvReceivingNum;             //待收货计数
    @ViewInject(R.id.annum)
    public TextView tvInstallationNum;         //待安装计数
    @ViewInject(R.id.pjnum)
    public TextView tvEvaluateNum;             //待评价计数
    /**
     * Key/value pairs from the last successful count response. It starts empty, so if the first
     * response has no items, parseOrderCount's loop does nothing and the badges keep their layout
     * state.
     */
    public List<CommonKeyValueResult> orderCounts = new ArrayList<CommonKeyValueResult>();
    @ViewInject(R.id.rb_all)
    public RadioButton rbAll;
    @ViewInject(R.id.rb_payment)
    public RadioButton rbPayment;
    @ViewInject(R.id.fr_content)
    public FrameLayout contentFrame;
    /**
     * Read from the boolean "tag" extra. When true, the "content", "begindata" and "enddata"
     * extras replace the empty defaults below, and every page fragment receives them.
     */
    private boolean hasFilter;
    private Result_CommonKeyValueResult orderCountResult;
    /**
     * Six pages, where index i is tab i. OrderPagerAdapter reads this list directly, so its size
     * is the pager's page count.
     */
    private ArrayList<Fragment> fragments;
    /**
     * These empty defaults reach the fragments when no filter is given. A filtered intent that
     * lacks one of these extras replaces the default with null, because Bundle.getString returns
     * null for an absent key.
     */
    private String content = "";
    private String beginDate = "";
    private String endDate = "";
    private Intent intent;
    /**
     * Sent as the "id" parameter of the count request. Nothing in this class assigns it beyond the
     * initial 0.
     */
    private int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ViewUtils.inject, which resolves each @ViewInject id
        // against it. Reversing the order would leave the view fields null.
        setContentView(R.layout.layout_my_order);
        //注册注解工具
        ViewUtils.inject(this);
        // onDestroy checks isRegistered(this) again before calling unregister(this); keep the two checks
        // in step so @Subscribe methods like onEventMainThread are set up here and taken down
        // there.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        // initData must run before initTabs. selectTab at its end fires
        // onCheckedChanged, and that only moves the pager once fragments is filled and the adapter
        // is set.
        initData();
        initTabs();

    }


    /**
     * onCheckedChanged fires only when the checked button changes. Re-applying the checked tab
     * here lines the pager back up with it each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //根据选中的Tab, 设置ViewPager显示对应位置的页面
        syncTabWithChecked();
    }

    /**
     * Wires the tabs to the pager in both directions. A swipe calls selectTab, which checks the
     * matching button. A checked button moves the pager through onCheckedChanged.
     */
    private void initTabs() {
        // 设置按钮点击事件
        rbAll.setOnClickListener(this);
        rbPayment.setOnClickListener(this);
        rbShipped.setOnClickListener(this);
        rbInstallation.setOnClickListener(this);
        rbEvaluate.setOnClickListener(this);
        rbReceiving.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectTab(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        // The non-empty check keeps a check-change that arrives before the
                        // fragments exist from moving the pager. The id-to-index mapping here must
                        // match selectTab and syncTabWithChecked.
                        if (fragments != null && fragments.size() > 0) {
                            viewPager.setCurrentItem(0);
                        }
                        break;
                    case R.id.rb_payment:
                        if (fragments != null && fragments.size() > 0) {
                            viewPager.setCurrentItem(1);
                        }
                        break;
                    case R.id.rb_shipped:
                        if (fragments != null && fragments.size() > 0) {
                            viewPager.setCurrentItem(2);
                        }
                        break;
                    case R.id.rb_receiving:
                        if (fragments != null && fragments.size() > 0) {
                            viewPager.setCurrentItem(3);
                        }
                        break;
                    case R.id.rb_installation:
                        if (fragments != null && fragments.size() > 0) {
                            viewPager.setCurrentItem(4);
                        }
                        break;
                    case R.id.rb_evaluate:
                        if (fragments != null && fragments.size() > 0) {
                            viewPager.setCurrentItem(5);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The "orderPage" extra picks the starting tab. If it is absent the value is 0, which is
        // All. For example, orderPage 3 checks rbReceiving, and the listener then moves the pager
        // to page 3.
        selectTab(getIntent().getIntExtra("orderPage", 0));
    }

    /**
     * The count request is sent before the pager is built. The badges are filled later, when its
     * success callback reaches parseOrderCount.
     */
    private void initData() {
        requestOrderCount();
        intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // hasFilter stays false when the intent has no extras. This is what stops the
                // getExtras() calls below from being reached with null extras.
                hasFilter = intent.getExtras().getBoolean("tag");
            }
        }
        if (hasFilter) {
            content = intent.getExtras().getString("content");
            beginDate = intent.getExtras().getString("begindata");
            endDate = intent.getExtras().getString("enddata");
        }
        fragments = new ArrayList<Fragment>();
        // Passes i as the fragment's status index, so page i lists the orders of tab i.
        for (int i = 0; i < 6; i++) {
            PersonalOrderFragment orderFragment = new PersonalOrderFragment();
            orderFragment.setFilter(i, content, beginDate, endDate);
            fragments.add(orderFragment);
        }
        // Must run after the list is filled, because the adapter reports the list's size as the
        // page count.
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

    }

    /**
     * Posts the user id with the token. A success hands the raw body to parseOrderCount. A failure
     * logs the error, shows the request_failure toast and leaves the badges as they were. It is
     * called from initData and again on an OrderEvent of type 5.
     */
    private void requestOrderCount() {
        String url = BuildInfo.API_BASE_URL + "/Passport/GetOrderCount";
        String params = new RequestParams().put("id", userId).toString();
        NetRequestHelper.newInstance().postDataWithToken(url, params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, "getOrderTotalNum", "GET_ORDERTOLAL_URL onSuccess result=" + result);
                parseOrderCount(result);
            }

            @Override
            public void onFailure(HttpException error, String describe) {
                LogUtil.error(TAG, "getOrderTotalNum", "GET_ORDERTOLAL_URL onFailure describe=" + describe);
                ToastUtil.show(getApplicationContext(), R.string.request_failure);
            }
        });
    }

    /**
     * 根据RadioGroup中选中的RadioButton,设置ViewPager对应的页面
     */
    private void syncTabWithChecked() {
        // A RadioGroup allows only one checked button, so at most one branch applies. If nothing
        // is checked, the pager stays where it is.
        if (rbAll.isChecked()) {
            viewPager.setCurrentItem(0);
        } else if (rbPayment.isChecked()) {
            viewPager.setCurrentItem(1);
        } else if (rbShipped.isChecked()) {
            viewPager.setCurrentItem(2);
        } else if (rbReceiving.isChecked()) {
            viewPager.setCurrentItem(3);
        } else if (rbInstallation.isChecked()) {
            viewPager.setCurrentItem(4);
        } else if (rbEvaluate.isChecked()) {
            viewPager.setCurrentItem(5);
        }
    }

    /**
     * Parses the body twice. A JSONObject reads "err", and only when it is "0" does JsonUtil map
     * the body to a typed result. Any other "err" leaves the badges untouched. A missing "err" or
     * malformed JSON only prints the JSONException.
     */
    protected void parseOrderCount(String result) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            String error = obj.getString("err");
            if (error.equals("0")) {
                orderCountResult = JsonUtil.fromJson(result, Result_CommonKeyValueResult.class);
                // A null or empty item list keeps the previous orderCounts. The loop below then
                // redraws the badges from the last known counts.
                if (orderCountResult.item != null && orderCountResult.item.size() != 0) {
                    orderCounts = orderCountResult.item;
                }
                // Each entry's key from "0" to "5" selects the badge of the tab with the same
                // index, and keys outside that range are ignored. A value of "0" hides the badge
                // with INVISIBLE, which keeps its layout space. Any other value is shown as text,
                // so {key:"2", value:"3"} shows "3" on tvShippedNum. If a key repeats, the later
                // entry wins.
                for (int i = 0; i < orderCounts.size(); i++) {
                    if (orderCounts.get(i).key.equals("0")) {
                        if (orderCounts.get(i).value.equals("0")) {
                            tvAllNum.setVisibility(View.INVISIBLE);
                        } else {
                            tvAllNum.setText(orderCounts.get(i).value);
                            tvAllNum.setVisibility(View.VISIBLE);
                        }
                    }
                    if (orderCounts.get(i).key.equals("1")) {
                        if (orderCounts.get(i).value.equals("0")) {
                            tvPaymentNum.setVisibility(View.INVISIBLE);
                        } else {
                            tvPaymentNum.setText(orderCounts.get(i).value);
                            tvPaymentNum.setVisibility(View.VISIBLE);
                        }
                    }
                    if (orderCounts.get(i).key.equals("2")) {
                        if (orderCounts.get(i).value.equals("0")) {
                            tvShippedNum.setVisibility(View.INVISIBLE);
                        } else {
                            tvShippedNum.setText(orderCounts.get(i).value);
                            tvShippedNum.setVisibility(View.VISIBLE);
                        }
                    }
                    if (orderCounts.get(i).key.equals("3")) {
                        if (orderCounts.get(i).value.equals("0")) {
                            tvReceivingNum.setVisibility(View.INVISIBLE);
                        } else {
                            tvReceivingNum.setText(orderCounts.get(i).value);
                            tvReceivingNum.setVisibility(View.VISIBLE);
                        }
                    }
                    if (orderCounts.get(i).key.equals("4")) {
                        if (orderCounts.get(i).value.equals("0")) {
                            tvInstallationNum.setVisibility(View.INVISIBLE);
                        } else {
                            tvInstallationNum.setText(orderCounts.get(i).value);
                            tvInstallationNum.setVisibility(View.VISIBLE);
                        }
                    }
                    if (orderCounts.get(i).key.equals("5")) {
                        if (orderCounts.get(i).value.equals("0")) {
                            tvEvaluateNum.setVisibility(View.INVISIBLE);
                        } else {
                            tvEvaluateNum.setText(orderCounts.get(i).value);
                            tvEvaluateNum.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checking a button fires onCheckedChanged, which moves the pager. Any index outside 0 to 5
     * falls back to the All tab.
     */
    private void selectTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                rbAll.setChecked(true);
                break;
            case 1:
                rbPayment.setChecked(true);
                break;
            case 2:
                rbShipped.setChecked(true);
                break;
            case 3:
                rbReceiving.setChecked(true);
                break;
            case 4:
                rbInstallation.setChecked(true);
                break;
            case 5:
                rbEvaluate.setChecked(true);
                break;
            default:
                rbAll.setChecked(true);
                break;
        }
    }

    /**
     * Back closes the screen. The search icon opens OrderSearchActivity with an intent that
     * carries no extras.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_search: {
                Intent intent = new Intent();
                intent.setClass(this, OrderSearchActivity.class);
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Delivered through the registration made in onCreate. Type 5 reloads the badge counts, and
     * every other type is ignored.
     */
    @Subscribe
    public void onEventMainThread(OrderEvent event) {
        switch (event.type) {
            case 5:
                // 重新请求订单计数
                requestOrderCount();
                break;

            default:
                break;
        }
    }

    /**
     * Unregisters so the bus stops delivering OrderEvents to this finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * An inner class that reads the activity's fragments list directly. It reports zero pages
     * while that list is null.
     */
    class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Called for positions below getCount, which is 0 to 5 once initData has filled the
            // list.
            return fragments.get(position);
        }

    }

}
