/*
 * Binds a list of HistoryShowBean entries to recycled ListView rows, showing each entry's
 * getJingdian text under a separator line, with at most ten rows shown. setItems swaps in a new
 * list and triggers a redraw.
 */
package com.bm.beimai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.mode.HistoryShowBean;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private List<HistoryShowBean> items;
	private Context context;

	public HistoryAdapter(List<HistoryShowBean> items,Context context) {
		super();
		this.context=context;
		this.items = items;
	}
	public void setItems(List<HistoryShowBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the visible rows at ten: sizes 0 to 10 pass through, and 15 items give 10.
		return items.size()<11?items.size():10;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers must index the list for the
		// data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when convertView is null; its child views are then cached in a
		// ViewHolder tag and read back on reuse.
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.lv_search_car,null);
			holder =new ViewHolder();
			holder.contentView=(TextView) convertView.findViewById(R.id.tv_content);
			holder.lineView=convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);	
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		HistoryShowBean historybean=items.get(position);
		holder.contentView.setText(historybean.getJingdian());
		// 只有最后一项隐藏分隔线，复用的视图需恢复显示
		if(position==items.size()-1){
			holder.lineView.setVisibility(View.GONE);
		}else{
			holder.lineView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView contentView=null;
		private View lineView;
	}

}
