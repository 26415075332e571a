/*
 * City list for the area filter: setCities supplies the data, setSelectedPosition marks one row,
 * and getView draws that row's name in dark text and the rest in grey. Each row keeps its TextView
 * in a ViewHolder tag, so a reused row skips findViewById.
 */
package com.bm.beimai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.entity.install_shop.model.City;

import java.util.List;

/**
 * 地区筛选的城市列表：显示城市名，选中的一行用深色字
 */
public class ShopCityAdapter extends BaseAdapter {
	private Context context;
	private List<City> cities;
	/**
	 * Starts at 0, so the first city is highlighted until a caller picks another.
	 */
	private int selectedPosition = 0;

	public ShopCityAdapter(Context context) {
		this.context = context;
	}

	/** 设置城市数据，可以为null */
	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	/**
	 * Only stores the index; the rows show the new colours after notifyDataSetChanged or another
	 * getView pass.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.popitem, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(cities.get(position).name);
		// The colour is set on every call because a reused row may still carry the highlight of
		// another position.
		holder.textView.setTextColor(Color.parseColor(position == selectedPosition ? "#3b3c3f" : "#b5b5b5"));
		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
