/*
 * Runs the app's main five-page LazyViewPager (home, buy, ask, install, mine), switched by a radio
 * group, with MobclickAgent page tracking for the visible tab. initTabs, run once whenever the
 * root view is first inflated, builds the page list, attaches the adapter, installs the radio
 * listener and then checks initialTab. Each radio change ends tracking of currentPage, moves the
 * pager without animation, notifies any page that needs it, starts tracking the new page and
 * records selectedIndex. The "mine" tab opens only after a login check, otherwise the previous
 * radio is checked again. onPause closes tracking and sets currentPage to -1; onResume reopens it
 * for selectedIndex.
 */
package com.bm.beimai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.activity.install.InstallFragment;
import com.bm.beimai.activity.user.common.AccountSettingsActivity;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.view.viewpager.LazyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.app.common.util.LogUtil;

public class ContentFragment extends BaseFragment {

    @ViewInject(R.id.vp_content)
    public LazyViewPager viewPager;
    @ViewInject(R.id.rg_group)
    public RadioGroup tabGroup;
    @ViewInject(R.id.rb_page)
    public RadioButton homeRadio;
    @ViewInject(R.id.rb_buy)
    public RadioButton buyRadio;
    @ViewInject(R.id.rb_ask)
    public RadioButton askRadio;
    @ViewInject(R.id.rb_install)
    public RadioButton installRadio;
    @ViewInject(R.id.rb_my)
    public RadioButton myRadio;

    private View rootView;
    private ContentPagerAdapter pagerAdapter;

    /**
     * Static, so it is shared by all instances and replaced by each initTabs call.
     */
    public static ArrayList<Fragment> fragments;

    /**
     * Last tab actually shown; used to fall back when the login check fails and to restart
     * tracking in onResume.
     */
    int selectedIndex = 0;
    /**
     * Index into tabTitles of the page whose tracking is open, or -1 when none is, so every
     * onPageEnd matches an earlier onPageStart.
     */
    private int currentPage = -1;
    /**
     * Indexed by page position, in the same order as the pages added in initTabs.
     */
    private String[] tabTitles = {"首页", "买", "问", "装", "我的"};

    /**
     * Stays 0 with the no-argument constructor, which opens the home tab.
     */
    private int initialTab;

    public ContentFragment() {
    }

    public ContentFragment(int selectTab) {
        this.initialTab = selectTab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // onDestroy clears rootView, so the next onCreateView inflates again and reruns initTabs.
        if (rootView == null) {
            rootView = View.inflate(hostActivity, R.layout.fragment_content,
                    null);
            ViewUtils.inject(this, rootView);
            initTabs();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    public void initTabs() {
        // The listener reads this local list, so it keeps the pages built by this call even if the
        // static field is reassigned later.
        final ArrayList<Fragment> tabFragments = new ArrayList<Fragment>();
        fragments = tabFragments;
        fragments.add(new HomeFragment());
        fragments.add(new BuyFragment());
        fragments.add(new AskFragment());
        fragments.add(new InstallFragment());
        fragments.add(new AccountSettingsActivity.PersonalFragment());


        pagerAdapter = new ContentPagerAdapter(fragments);
        viewPager.setAdapter(pagerAdapter);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //首页
                    case R.id.rb_page:
                        // currentPage is -1 on the first selection and after onPause, when there
                        // is no open page to end.
                        if (currentPage != -1) {
                            MobclickAgent.onPageEnd(tabTitles[currentPage]);
                            MobclickAgent.onPause(hostActivity);
                        }
                        currentPage = 0;

                        viewPager.setCurrentItem(0, false);

                        //友盟统计
                        MobclickAgent.onPageStart(tabTitles[0]);
                        MobclickAgent.onResume(hostActivity);

                        selectedIndex = 0;
                        break;

                    //买
                    case R.id.rb_buy:
                        if (currentPage != -1) {
                            MobclickAgent.onPageEnd(tabTitles[currentPage]);
                            MobclickAgent.onPause(hostActivity);
                        }
                        currentPage = 1;

                        viewPager.setCurrentItem(1, false);
                        // After switching, BuyFragment is asked to set its pager adapter again.
                        final Fragment buyFragment = tabFragments.get(1);
                        if (buyFragment instanceof BuyFragment) {
                            BuyFragment bf = (BuyFragment) buyFragment;
                            bf.refreshAdapter();
                        }

                        //友盟统计
                        MobclickAgent.onPageStart(tabTitles[1]);
                        MobclickAgent.onResume(hostActivity);

                        selectedIndex = 1;
                        break;
                    //问
                    case R.id.rb_ask:
                        if (currentPage != -1) {
                            MobclickAgent.onPageEnd(tabTitles[currentPage]);
                            MobclickAgent.onPause(hostActivity);
                        }
                        currentPage = 2;

                        // Times the switch to the ask page and its moveViewsToContainers call for
                        // the debug log.
                        final long atime = System.currentTimeMillis();
                        viewPager.setCurrentItem(2, false);

                        final Fragment askFragment = tabFragments.get(2);
                        if (askFragment instanceof AskFragment) {
                            AskFragment af = (AskFragment) askFragment;
                            af.moveViewsToContainers();
                        }

                        LogUtil.d("ALog start time=" + (System.currentTimeMillis() - atime));
                        //友盟统计
                        MobclickAgent.onPageStart(tabTitles[2]);
                        MobclickAgent.onResume(hostActivity);

                        selectedIndex = 2;
                        break;
                    //装
                    case R.id.rb_install:
                        if (currentPage != -1) {
                            MobclickAgent.onPageEnd(tabTitles[currentPage]);
                            MobclickAgent.onPause(hostActivity);
                        }
                        currentPage = 3;

                        Fragment fragment = tabFragments.get(3);
                        viewPager.setCurrentItem(3, false);

                        // The install page is told to bind its adapter each time its tab is
                        // chosen.
                        if (fragment instanceof InstallFragment) {
                            final InstallFragment storeFragment = (InstallFragment) fragment;
                            storeFragment.bindAdapter();
                        }

                        //友盟统计
                        MobclickAgent.onPageStart(tabTitles[3]);
                        MobclickAgent.onResume(hostActivity);

                        selectedIndex = 3;
                        break;

                    //我的
                    case R.id.rb_my:
                        // If the check fails, checkTab(selectedIndex) checks the previous radio
                        // again, which reruns that tab's case; with selectedIndex 2 the ask page's
                        // tracking is ended and restarted.
                        boolean hasLogon = App.createInstance().checkLogin(hostActivity, false);
                        if (hasLogon) {
                            if (currentPage != -1) {
                                MobclickAgent.onPageEnd(tabTitles[currentPage]);
                                MobclickAgent.onPause(hostActivity);
                            }
                            currentPage = 4;

                            viewPager.setCurrentItem(4, false);

                            //友盟统计
                            MobclickAgent.onPageStart(tabTitles[4]);
                            MobclickAgent.onResume(hostActivity);

                            selectedIndex = 4;
                        } else {
                            checkTab(selectedIndex);
                        }
                        break;
                }

            }
        });
        // Runs after the listener is set, so the first check goes through a case and starts
        // tracking; initialTab 4 without login falls back to selectedIndex 0, the home tab.
        checkTab(initialTab);
    }

    /**
     * Values outside 0 to 4 select home. Checking a radio that is already checked does not fire
     * the group listener.
     */
    public void checkTab(int index) {
        switch (index) {
            case 0:
                homeRadio.setChecked(true);
                break;
            case 1:
                buyRadio.setChecked(true);
                break;
            case 2:
                askRadio.setChecked(true);
                break;
            case 3:
                installRadio.setChecked(true);
                break;
            case 4:
                myRadio.setChecked(true);
                break;
            default:
                homeRadio.setChecked(true);
                break;
        }
    }

    /**
     * Built on the child fragment manager since these pages are nested in this fragment; getCount
     * returns 0 for a null list.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public ContentPagerAdapter(ArrayList<Fragment> fragments) {
            // Uses the child manager, as BuyFragment does for its own pager.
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

    @Override
    public void onPause() {
        super.onPause();
        // Ends tracking of the open page and marks none open, so onResume knows to restart it.
        if (currentPage != -1) {
            MobclickAgent.onPageEnd(tabTitles[currentPage]);
            MobclickAgent.onPause(hostActivity);
            currentPage = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts tracking of the visible page that onPause ended.
        if (currentPage == -1 && rootView != null) {
            currentPage = selectedIndex;
            MobclickAgent.onPageStart(tabTitles[currentPage]);
            MobclickAgent.onResume(hostActivity);
        }
    }

    /**
     * Reads the radio states, not selectedIndex; if no radio is checked it returns 0.
     */
    public int getCurrentTabIndex() {
        int curIdx = 0;
        if (homeRadio.isChecked()) {
            curIdx = 0;
        } else if (buyRadio.isChecked()) {
            curIdx = 1;
        } else if (askRadio.isChecked()) {
            curIdx = 2;
        } else if (installRadio.isChecked()) {
            curIdx = 3;
        } else if (myRadio.isChecked()) {
            curIdx = 4;
        }

        return curIdx;
    }

}
