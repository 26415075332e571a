/*
 * Backs a sticky-header list of SortModel rows showing name and avatar, with a header showing each
 * row's sort letters. Header ids and section numbers are the char code of the first sort letter,
 * so rows sharing a first letter share one header. setData swaps the list and refreshes the view.
 */
package com.bm.beimai.softlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bm.beimai.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Locale;

public class SortAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	private Context context;
	private List<SortModel> data = null;
	private BitmapUtils imageLoader;

	public SortAdapter(Context context, List<SortModel> data) {

		this.context = context;
		this.data = data;
		// 初始化 imageLoader
		imageLoader = new BitmapUtils(context);
	}

	/**
	 * The list is kept by reference, so changes made to it elsewhere appear on the next refresh.
	 */
	public void setData(List<SortModel> data) {

		this.data = data;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SortModel sortModel =data.get(position);
		
		ContactViewHolder contactViewHolder;

		if (convertView == null) {

			contactViewHolder = new ContactViewHolder();

			convertView = View.inflate(context, R.layout.contacts_item, null);

			contactViewHolder.title = (TextView) convertView
					.findViewById(R.id.title);

			//初始化头像
			contactViewHolder.icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(contactViewHolder);

		} else {

			contactViewHolder = (ContactViewHolder) convertView.getTag();
		}

		getSectionForPosition(position);

		contactViewHolder.title.setText(this.data.get(position).getName());

		//显示头像
		imageLoader.display(contactViewHolder.icon,this.data.get(position).getUrl());

		return convertView;
	}

	class ContactViewHolder {
		//名字
		TextView title;
		//头像
		ImageView icon;
	}
	
	class HeaderViewHolder {
		TextView header;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderViewHolder holder;

		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contacts_header, parent, false);

			// 内嵌的headerTextView
			holder.header = (TextView) convertView.findViewById(R.id.header);

			convertView.setTag(holder);

		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// 头部显示排序字母
		String headerChar = this.data.get(position).getSortLetters();
		holder.header.setText(headerChar);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		// Sort letters "A" give id 65; the list should be ordered by sort letter, as
		// SortModelComparator orders it, so that equal ids sit next to each other under one
		// header.
		return this.data.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getSectionForPosition(int position) {

		// Section number is the char code of the first sort letter, the same value as the header
		// id.
		return this.data.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {

		// Upper-cases each row's first letter and returns the first row equal to the section, so
		// section 'B' (66) finds the first "b" or "B" row; returns -1 when none matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getSortLetters();
			char firstChat = sortStr.toUpperCase(Locale.getDefault())
					.charAt(0);
			if (firstChat == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {

		return data.toArray();
	}

}
