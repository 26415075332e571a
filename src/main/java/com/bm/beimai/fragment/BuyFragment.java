/*
 * Runs the buy screen: a header with search, scan, cart badge and car selection above a two-page
 * pager, with the service page at 0 and maintenance at 1, switched by radio buttons. onCreateView
 * injects the views and calls initListeners, which fills the pager through setupFragments and then
 * checks the service radio. On each onResume, refreshCarState passes carSelectListener to
 * CarSelector; when the check returns true the pager is realigned with the checked radio. A false
 * result in the listener sends the outer ContentFragment back to its first tab. The maintenance
 * page reports cart changes back, which reloads the badge and shakes the cart icon.
 */
package com.bm.beimai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.MyShopingCarActivity;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.activity.home.Search_Car;
import com.bm.beimai.api.ShoppingCartApi;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.util.CarSelector;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.ui.NoScrollViewPager;
import com.example.qr_codescan.MipcaActivityCapture;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.app.common.util.LogUtil;

public class BuyFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.ll_buy_page_title_search)
    public LinearLayout searchLayout;
    @ViewInject(R.id.tv_base_title_search)
    public TextView titleSearchView;
    @ViewInject(R.id.tv_search)
    public EditText searchInput;
    @ViewInject(R.id.tv_shop)
    public ImageView shopIcon;
    @ViewInject(R.id.cartNum)
    public TextView cartCountView;

    @ViewInject(R.id.add_car)
    public RelativeLayout addCarLayout;
    @ViewInject(R.id.tv_title)
    public TextView titleView;

    @ViewInject(R.id.rg_group)
    public RadioGroup tabGroup;
    @ViewInject(R.id.rb_buy)
    public RadioButton buyRadio;
    @ViewInject(R.id.rb_maintenance)
    public RadioButton maintenanceRadio;
    @ViewInject(R.id.rb_service)
    public RadioButton serviceRadio;

    @ViewInject(R.id.vp_content)
    public NoScrollViewPager viewPager;

    @ViewInject(R.id.iv_buyscreen)
    public ImageView screenIcon;
    @ViewInject(R.id.iv_car)
    public ImageView carIcon;

    /**
     * One list shared with pagerAdapter; setupFragments clears and refills it in place instead of
     * replacing it.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Kept in fields so repeated setupFragments calls reuse the same page instances.
     */
    private ServiceFragment serviceFragment;
    private MaintenanceFragment maintenanceFragment;
    private UserCarModel carModel;

    /**
     * On a false result, finds ContentFragment through the hosting MainActivity and checks tab 0
     * after a 40 ms delay; a null activity (fragment detached) skips this.
     */
    CarSelector.CarSelectCallback carSelectListener = new CarSelector.CarSelectCallback() {
        @Override
        public void onResult(boolean ok) {
            if (ok) {
                LogUtil.d("选车了");
            } else {
                LogUtil.d("没有选车");
                // Assumes the host is a MainActivity; any other host makes this cast throw.
                MainActivity hostActivity = (MainActivity) getActivity();
                final ContentFragment contentFragment = hostActivity == null ? null : hostActivity.getContentFragment();
                if (contentFragment != null) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentFragment.checkTab(0);
                        }
                    }, 40);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buypage, container, false);
        ViewUtils.inject(this, view);

        // Cached before initListeners because the click handlers and the cart listener all start
        // activities or load resources through it.
        activity = getActivity();
        initListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCarState();
    }

    @OnClick(R.id.ll_saoma)
    public void onScanClick(View view) {
        Intent openCameraIntent = new Intent(activity, MipcaActivityCapture.class);
        activity.startActivity(openCameraIntent);
    }

    @OnClick(R.id.rl_cart)
    public void onCartClick(View view) {
        Intent intent = new Intent(activity, MyShopingCarActivity.class);
        activity.startActivity(intent);
    }

    @OnClick(R.id.tv_search)
    public void onSearchClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, Search_Car.class);
        activity.startActivity(intent);
    }

    @OnClick(R.id.iv_car)
    public void onSelectCarClick(View view) {
        // Writes "tag" as "7" to the preferences before opening SelectCar; the title click below
        // does the same.
        PrefsUtils.setString(activity, "tag", "7");
        Intent intent = new Intent();
        intent.setClass(activity, SelectCar.class);
        activity.startActivity(intent);
    }

    @OnClick(R.id.tv_title)
    public void onSelectCarTagClick(View view) {
        PrefsUtils.setString(activity, "tag", "7");
        Intent intent = new Intent();
        intent.setClass(activity, SelectCar.class);
        activity.startActivity(intent);
    }

    /**
     * setupFragments runs before the radio listener is set and the service radio is checked, so
     * the adapter exists when that check fires the listener and calls setCurrentItem(0).
     */
    private void initListeners() {
        searchLayout.setOnClickListener(this);
        titleSearchView.setOnClickListener(this);
        setupFragments();

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.d("onCheckedChanged checkedId=" + checkedId);
                // rb_buy has no case, so checking it leaves the pager page unchanged.
                switch (checkedId) {
                    case R.id.rb_maintenance:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_service:
                        viewPager.setCurrentItem(0);
                        break;
                }
                LogUtil.d("ViewPager 点击Radio");
            }
        });

        serviceRadio.setChecked(true);
    }

    /**
     * Maps 0 to service and 1 to maintenance and ignores other values; the page switch itself
     * happens in the radio listener.
     */
    public void selectTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                serviceRadio.setChecked(true);
                break;
            case 1:
                maintenanceRadio.setChecked(true);
                break;
        }

    }

    /**
     * Does nothing before the views are injected; otherwise builds the adapter if absent and sets
     * it on the pager again. ContentFragment calls this each time its buy tab is chosen.
     */
    public void refreshAdapter() {
        if (viewPager != null) {
            if (pagerAdapter == null) {
                pagerAdapter = new BuyPagerAdapter(fragments);
            }

            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * On a repeat call, the cached pages are added back in the same order and the existing adapter
     * is notified instead of a new one being made.
     */
    private void setupFragments() {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        } else {
            fragments.clear();
        }

        if (serviceFragment == null) {
            serviceFragment = new ServiceFragment();
        }
        fragments.add(serviceFragment);  // index:0

        if (maintenanceFragment == null) {

            // The passed cartCount is not used; the badge is reloaded through ShoppingCartApi
            // instead.
            maintenanceFragment = new MaintenanceFragment(new MaintenanceFragment.CartCountListener() {
                @Override
                public void onCartCountChanged(int cartCount) {
                    refreshCartBadge();

                    // 添加动画 跳动
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.button_shake); // 加载动画资源文件
                    shake.reset();
                    // Keeps the icon at the animation's end state after the shake.
                    shake.setFillAfter(true);
                    shopIcon.startAnimation(shake);
                }
            });
        }
        fragments.add(maintenanceFragment); // index:1

        if (pagerAdapter == null) {
            pagerAdapter = new BuyPagerAdapter(fragments);
            viewPager.setAdapter(pagerAdapter);
            LogUtil.d("mContentAdapter == null");
        } else {
            pagerAdapter.notifyDataSetChanged();
            LogUtil.d("notifyDataSetChanged");
        }

    }

    /**
     * 刷新购物车数量显示 badge
     */
    public void refreshCartBadge() {
        ShoppingCartApi.newInstance(activity).loadCartCount(cartCountView, null);
    }

    private void refreshCarState() {
        // carModel is refreshed from App after each true result, so the next check is given the
        // latest model; the cart badge is reloaded whether or not the check passed.
        if (CarSelector.getInstance().checkCarWithCallback(activity, carModel, true, carSelectListener, carIcon, titleView, 0)) {
            LogUtil.d("onRefreshData if 执行的次数");
            carModel = App.createInstance().getCarModel();

            // Realigns the pager with whichever radio is checked, the same mapping as the radio
            // listener.
            switch (tabGroup.getCheckedRadioButtonId()) {
                case R.id.rb_maintenance:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.rb_service:
                    viewPager.setCurrentItem(0);
                    break;
            }

        }
        refreshCartBadge();
    }

    @Override
    public void onClick(View v) {
        // Both search header views open the same car search screen as onSearchClick.
        switch (v.getId()) {
            case R.id.ll_buy_page_title_search:
            case R.id.tv_base_title_search:
                Intent intent = new Intent();
                intent.setClass(activity, Search_Car.class);
                activity.startActivity(intent);
                break;

        }
    }

    /**
     * Built on the child fragment manager because its pages are nested in this fragment; getCount
     * returns 0 for a null list.
     */
    class BuyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public BuyPagerAdapter(ArrayList<Fragment> fragments) {
            super(getChildFragmentManager());
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Null until setupFragments first runs; refreshAdapter and setupFragments both reuse it.
     */
    BuyPagerAdapter pagerAdapter = null;
    private Activity activity = null;

}
