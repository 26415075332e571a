/*
 * Shows a themed dialog with a single non-cyclic wheel of fixed string choices and reports the
 * chosen string to an OnSelectListener when the confirm button is pressed. onCreate inflates the
 * layout, sizes the wheel area from width and height, and picks the item set from type. It then
 * installs the adapter and a change listener; the listener keeps selectedIndex in step with the
 * wheel, and onClick reads the adapter at that index. With the two shorter constructors, width,
 * height and type stay 0, and type 0 matches no item set.
 */
package com.bm.beimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.fenbetec.widget.WheelView;
import com.fenbetec.widget.ArrayWheelAdapter;
import com.fenbetec.widget.OnWheelChangedListener;

public class WheelDialog extends Dialog implements View.OnClickListener {
	
	private static int DIALOG_THEME = R.style.myDialog;
	private String title;
	private int height;
	private int width;
	private LinearLayout wheelLayout;
	private TextView titleView;
	
	private Context context;
	
	private boolean ignoreChange = false;

	
	
	public WheelDialog(Context context,String title) {
		super(context, DIALOG_THEME);
		this.context = context;
		this.title = title;
	}

	
	
	public Button leftButton = null;
	public Button rightButton = null;
	
	private ArrayWheelAdapter<String> adapter = null;
	private Button confirmButton = null;
	private Button cancelButton = null;
	private WheelView wheelView = null;

	private int type;
	private OnSelectListener listener;
	

	/**
	 * Only this constructor sets size and type. The other two leave them at their
	 * defaults.
	 */
	public WheelDialog(Context context, OnSelectListener listener, int width,
			int height, String title, int type) {
		super(context, DIALOG_THEME);
		this.context = context;
		this.listener = listener;
		this.width = width;
		this.title = title;
		this.height = height;
		this.type = type;
	}

	public WheelDialog(Context context, OnSelectListener listener) {
		super(context, DIALOG_THEME);
		this.context = context;
		this.listener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handle_dialog);
		confirmButton = (Button) findViewById(R.id.time_confirm_btn);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.time_cancel_btn);
		cancelButton.setOnClickListener(this);
		wheelLayout = (LinearLayout) findViewById(R.id.time_selelct_layout);
		// Width is used as given, and height becomes a third plus 10 pixels; for example, height
		// 900 gives a wheel area 310 tall.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height / 3 + 10);
		wheelLayout.setLayoutParams(p);
		titleView = (TextView)findViewById(R.id.time_diaolog_title_tv);
		titleView.setText(title);
		wheelView = (WheelView)findViewById(R.id.time);
		
		// Only types 1 and 2 choose an item set; any other value leaves items as it was, which is
		// null on first creation.
		switch(type){
		case 1:
			items = new String[]{"没有旧件","客户回收","放弃回收"};
			break;
		case 2:
			items = new String[]{"1/4","1/2","2/3"};
			break;
		}
		
		OnWheelChangedListener l = new OnWheelChangedListener() {
			@Override
			public void onWheelChanged(WheelView wheel, int oldValue,
					int newValue) {
				// Each change rebuilds the adapter from the same items and records the new
				// position, which onClick later uses as the selected index.
				if (!ignoreChange) {
					setItems(wheelView, items);
					selectedIndex = newValue;
				}
			}
		};
		wheelView.addChangedListener(l);
		// Installs the first adapter; selectedIndex starts at 0, so confirming without scrolling
		// returns the first item.
		setItems(wheelView, items);
		wheelView.setVisibleItems(5);
	}

	private String[] items;
	private int selectedIndex;

	/**
	 * Ignores its wheel parameter and targets the wheelView field; each call replaces the adapter
	 * that onClick reads from.
	 */
	private void setItems(final WheelView wheel, String[] items) {
		adapter = new ArrayWheelAdapter<String>(items);
		wheelView.setAdapter(adapter);
		wheelView.setCyclic(false);
	}

	public interface OnSelectListener {
		public void onSelected(String result);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_confirm_btn:
			// Looks up the string at selectedIndex in the current adapter and hands it to the
			// listener before the dialog closes.
			listener.onSelected(adapter.getItem(selectedIndex));
			dismiss();
			break;
		case R.id.time_cancel_btn:
			dismiss();
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
