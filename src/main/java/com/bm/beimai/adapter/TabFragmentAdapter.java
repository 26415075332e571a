/*
 * Gives a ViewPager the fragments from a list, one page per list index in list order. A null list
 * gives zero pages; getItem returns the fragment at that index.
 */
package com.bm.beimai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 功能：加载fragment
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public TabFragmentAdapter(FragmentManager fm,
			ArrayList<Fragment> f){
		super(fm);
		this.fragments=f;
	}
	
	@Override
	public int getCount() {
		return fragments!=null?fragments.size():0;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
