/*
 * Shows a popup listing CommonResult entries through PopItemAdapter from the style_item layout,
 * with item clicks going straight to the caller's listener. The passed TextView is only stored in
 * titleView; the popup itself never writes to it. A release above the Shoplist_mainlist1 container
 * dismisses it.
 */
package com.bm.beimai.popup2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.adapter.PopItemAdapter;
import com.bm.beimai.entity.base.CommonResult;

import java.util.List;

public class ShopListPopup extends PopupWindow{
	private View contentView;
	private Context context;
	private LinearLayout container;
	private ListView listView;
	private PopItemAdapter adapter = null;
	public List<CommonResult> results;
	private String title;
	public TextView titleView;
	
	public ShopListPopup(Context context,List<CommonResult> results,TextView textView,AdapterView.OnItemClickListener listener){
		super(context);
		this.context = context;
		this.results = results;
		this.titleView = textView;
		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.style_item,null);
		
		listView = (ListView) contentView.findViewById(R.id.lv_update);
		container = (LinearLayout)contentView.findViewById(R.id.Shoplist_mainlist1);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Only the dark background is set here; unlike the other bottom popups, no animation style
		// is applied.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The container's top splits dimmed area from list: with that top at 400 px, a
				// release at y=150 dismisses the popup.
				int height = container.getTop();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y < height){
						dismiss();
						}
				}
				return true;
			}
			
		});
		adapter = new PopItemAdapter(context, results);
		listView.setAdapter(adapter);
		// Item clicks do not dismiss the popup here; the listener has to do that if needed.
		listView.setOnItemClickListener(listener);
	}
}
