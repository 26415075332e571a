/*
 * The city-list adapter, reused unchanged for the next level of areas.
 */
package com.bm.beimai.adapter;

import android.content.Context;

/**
 * 地区筛选的下一级地区列表，与城市列表显示方式相同
 */
public class SearchMoreAdapter extends ShopCityAdapter {

	public SearchMoreAdapter(Context context) {
		super(context);
	}
}
