/*
 * Binds a list of AskInfo entries to rows of a list view. Each row shows the title, class name,
 * car model name, answer count and collect count, plus an icon for whether the entry is collected.
 * Tapping a row opens Look_Question_Activity for that entry. The adapter keeps the caller's list
 * as given, so changes made to it show once the list view is told to redraw.
 */
package com.bm.beimai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.ask.Look_Question_Activity;
import com.bm.beimai.entity.ask.model.AskInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class AskAdapter extends BaseAdapter{
	private Activity activity;
	private List<AskInfo> questions;
	private BitmapUtils bitmapUtils;//xUtils加载图片的工具类

	public AskAdapter(Activity activity,
					   List<AskInfo> askOrOffers) {
		super();
		this.activity=activity;
		this.questions = askOrOffers;
		this.bitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
		return questions==null?0:questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AskViewHolder holder;
		// 不复用convertView，每次重新创建
		convertView = null;
		if (null == convertView) {
			holder = new AskViewHolder();
			convertView = View.inflate(activity,R.layout.ask_page_item, null);
			// 获取相应控件
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tagView = (TextView) convertView.findViewById(R.id.tv_cartag);
			holder.tagOneView=(TextView) convertView.findViewById(R.id.tv_cartagone);
			holder.collectNumView = (TextView) convertView.findViewById(R.id.tv_collentnum);
			holder.collectIconView= (ImageView) convertView.findViewById(R.id.iv_collent);
			// 设置控件Tag
			convertView.setTag(holder);
			holder.editNumView = (TextView) convertView.findViewById(R.id.tv_editnum);
			
		}else{
			holder = (AskViewHolder) convertView.getTag();
		}
		holder.contentView.setText(questions.get(position).newstitle);
		holder.tagView.setText(questions.get(position).classname);
		holder.tagOneView.setText(questions.get(position).carmodelname);
		// The count is joined to "" so setText gets a String; passing a bare int would make
		// TextView look it up as a resource id.
		holder.editNumView.setText(""+questions.get(position).answernum);
		holder.collectNumView.setText(""+questions.get(position).collectnum);
		// 设置收藏图像
		if (0 == questions.get(position).iscollect) {
			holder.collectIconView.setImageResource(R.drawable.nosava);
		}else{
			holder.collectIconView.setImageResource(R.drawable.save);
		}
		// The final position is captured, so a click reads whatever entry sits at that index when
		// the click happens.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,Look_Question_Activity.class);
				// The id is sent as a String extra, for example "42", so the receiver must read it
				// as a string.
				intent.putExtra("askid", ""+questions.get(position).id);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * 内部类，封装view 使数据和列表的item行进行绑定。
	 */
	class AskViewHolder {
		public TextView  contentView,tagView,tagOneView,editNumView,collectNumView;
		public ImageView collectIconView;
	}
}
