/*
 * Row adapter under another name: it takes every behavior from PopItemAdapter and adds nothing.
 */
package com.bm.beimai.adapter;

import android.content.Context;

import com.bm.beimai.entity.base.CommonResult;

import java.util.List;

/**
 * 下拉筛选列表，与PopItemAdapter相同
 */
public class PopListAdapter extends PopItemAdapter {

	public PopListAdapter(Context context, List<CommonResult> items) {
		super(context, items);
	}
}
