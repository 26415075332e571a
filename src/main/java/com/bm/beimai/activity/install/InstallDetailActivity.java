/*
 * Shows an install shop's detail screen as three pages (home, services, evaluations) in a pager
 * that a radio group switches between. onCreate sets the layout and binds the annotated views with
 * ViewUtils. initTabs then reads the shop id from the launching intent, hands it to each page
 * fragment, and attaches the pages to the pager through an inner adapter over the shared fragments
 * list. The group's listener maps each checked tab to a page index, and the back image finishes
 * the activity.
 */
package com.bm.beimai.activity.install;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.ui.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class InstallDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    public ImageView backView;
    @ViewInject(R.id.rg_detial)
    public RadioGroup tabGroup;
    @ViewInject(R.id.rb_home)
    public RadioButton homeTab;
    @ViewInject(R.id.rb_server)
    public RadioButton serverTab;
    @ViewInject(R.id.rb_product)
    public RadioButton productTab;
    @ViewInject(R.id.ns_content)
    private NoScrollViewPager contentPager;

    private Intent intent;          //意图
    private ArrayList<Fragment> fragments;

    private InstallDetailHomeFragment homeFragment;
    private InstallDetailServiceFragment serviceFragment;
    private InstallDetailEvaluationFragment evaluationFragment;

    private String installId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_install_detail);
        ViewUtils.inject(this);
        initTabs();
    }

    //初始化控件
    private void initTabs() {
        intent = getIntent();
        // Reads the "id" extra; concatenating "" always yields a String, and that same value is
        // given to all three pages.
        installId = intent.getExtras().getString("id") + "";
        backView.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        serverTab.setOnClickListener(this);
        productTab.setOnClickListener(this);
        // The order of adds fixes the pager positions (home 0, services 1, evaluations 2), which
        // the tab switch below relies on.
        fragments = new ArrayList<>();
        //安装首页
        homeFragment = new InstallDetailHomeFragment();
        homeFragment.setShopId(installId);
        fragments.add(homeFragment);
        serviceFragment = new InstallDetailServiceFragment();
        serviceFragment.setShopId(installId);
        fragments.add(serviceFragment);
        evaluationFragment = new InstallDetailEvaluationFragment();
        evaluationFragment.setInstallId(installId);
        fragments.add(evaluationFragment);
        //分页适配器
        InstallDetailPagerAdapter adapter = new InstallDetailPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);

        // Maps the checked button id to a pager index; any other id leaves the current page
        // unchanged.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_home:
                        contentPager.setCurrentItem(0);
                        break;
                    case R.id.rb_server:
                        contentPager.setCurrentItem(1);
                        break;
                    case R.id.rb_product:
                        contentPager.setCurrentItem(2);
                        break;
                }

            }
        });
        // The listener is registered first, so checking this button fires it and selects page 0 at
        // start-up.
        homeTab.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is acted on here; tab clicks fall through, and page changes come
        // from the group's checked-change listener instead.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Serves pages straight from the fragments list built in initTabs; getCount falls back to 0
     * while that list is null.
     */
    class InstallDetailPagerAdapter extends FragmentPagerAdapter {
        public InstallDetailPagerAdapter(FragmentManager fm) {
            super(fm);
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
}
