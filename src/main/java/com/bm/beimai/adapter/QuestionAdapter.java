/*
 * Shows AskInfo entries in the same row layout as the ask list, and adds a collect toggle and
 * long-press reporting. Tapping the collect icon sends a collect or cancel-collect request through
 * AskApi. A CollectSuccessCallback or CancelCollectCallback, holding this adapter and the row
 * index, sets iscollect and redraws on success. On failure the callbacks do nothing, so the icon
 * keeps its old state. A long press is forwarded to the ItemLongClickListener, if one is set.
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
import com.bm.beimai.api.AskApi;
import com.bm.beimai.entity.ask.model.AskInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class QuestionAdapter extends BaseAdapter{
	private ItemLongClickListener longClickListener;
	private Activity activity;
	private BitmapUtils bitmapUtils;
	/**
	 * This field is package-visible so the collect callbacks in this package can set iscollect on
	 * its entries.
	 */
	List<AskInfo> questions;

	public QuestionAdapter(Activity activity,List<AskInfo> questions) {
		super();
		this.activity=activity;
		this.bitmapUtils = new BitmapUtils(activity);
		this.questions=questions;
	}

	@Override
	public int getCount() {
		if (null == questions || questions.isEmpty()) {
			return 0;
		}
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position; rows read the list directly by index instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		QuestionViewHolder holder;
		// 不复用convertView，每次重新创建
		convertView = null;
		if (null == convertView) {
			holder = new QuestionViewHolder();
			convertView = View.inflate(activity,R.layout.question_item, null);
			// 获取相应控件
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tagView = (TextView) convertView.findViewById(R.id.tv_cartag);
			holder.tagOneView = (TextView) convertView.findViewById(R.id.tv_cartagone);
			holder.collectIconView = (ImageView) convertView.findViewById(R.id.iv_collent);
			convertView.setTag(holder);
			
			holder.editNumView= (TextView) convertView.findViewById(R.id.tv_editnum);
			holder.collectNumView= (TextView) convertView.findViewById(R.id.tv_collentnum);
		}else{
			holder = (QuestionViewHolder) convertView.getTag();
		}
		// Joining a field to "" turns a null field into the text "null" instead of throwing.
		holder.contentView.setText(""+questions.get(position).newstitle);
		holder.tagView.setText(""+questions.get(position).classname);
		holder.tagOneView.setText(""+questions.get(position).carmodelname);
		holder.editNumView.setText(""+questions.get(position).answernum);
		holder.collectNumView.setText(""+questions.get(position).collectnum);
		if (0 == questions.get(position).iscollect) {
			holder.collectIconView.setImageResource(R.drawable.nosava);
		}else{
			holder.collectIconView.setImageResource(R.drawable.save);
		}
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, Look_Question_Activity.class);
				intent.putExtra("askid", ""+questions.get(position).id);
				activity.startActivity(intent);
			}
		});
		// The icon itself is not changed here; it changes only after a success callback updates
		// iscollect and the list redraws.
		holder.collectIconView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				org.app.common.util.LogUtil.d("收藏/取消收藏问题:"+questions.get(position).id);
				// iscollect 0 sends a collect request; any other value sends a cancel request. The
				// id goes as a String, and the second argument is null.
				if (0 == questions.get(position).iscollect) {
					AskApi.create(activity).collectQuestion(""+questions.get(position).id, null, new CollectSuccessCallback(QuestionAdapter.this, position));
				} else {
					AskApi.create(activity).cancelCollectQuestion(""+questions.get(position).id, null, new CancelCollectCallback(QuestionAdapter.this, position));
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (null != longClickListener) {
					longClickListener.onItemLongClick(position);
				}
				// Returning false means the long press is not reported as consumed.
				return false;
			}
		});
		return convertView;
	}
	/**
	 * With no listener set, long presses are ignored.
	 */
	public void setLongClickListener(ItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}
	/**
	 * The host implements this to receive the index of the long-pressed row in questions.
	 */
	public interface ItemLongClickListener{
		public void onItemLongClick(int position);
	}
	class QuestionViewHolder {
		TextView tagView,collectNumView,tagOneView,editNumView;
		TextView contentView;
		ImageView collectIconView;
	}
}
