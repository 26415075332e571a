/*
 * Adapter for drop-down filter lists: each CommonResult becomes one row of the popitem layout
 * showing its text, and rows handed back by the list are reused.
 */
package com.bm.beimai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.entity.base.CommonResult;

import java.util.List;

/**
 * 下拉筛选列表：每行显示一个选项的文字
 */
public class PopItemAdapter extends BaseAdapter {
	private Context context;
	private List<CommonResult> items;

	public PopItemAdapter(Context context, List<CommonResult> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and getView is never reached for
		// it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the text is reset on a reused row, so a subclass that styles rows must set that
		// style for every position, as StorePopup does with the colour.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.popitem, null);
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(items.get(position).text);
		return convertView;
	}
}
