package com.bm.beimai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.ad;

import java.util.ArrayList;

/**
 * 功能：加载fragment
 */
public class TabFragmentAdapter extends ad {
	private ArrayList<Fragment> fragments;

	public TabFragmentAdapter(ab fm,
			ArrayList<Fragment> f){
		super(fm);
		this.fragments=f;
	}
	
	/**
	 * Reports zero when the fragment list is null.
	 */
	@Override
	public int b() {
		return fragments!=null?fragments.size():0;
	}

	/**
	 * Returns the fragment at position with no bounds check.
	 */
	@Override
	public Fragment a(int position) {
		return fragments.get(position);
	}

}
