/*
 * Collects an installation-order search made of a date range, an order-number keyword and a
 * status, and passes it on as Intent extras. onCreate injects the annotated views, points every
 * control at onClick, then fills in the default dates and the status label. Tapping a date row or
 * the status label opens a wheel dialog at the bottom of the screen. Its callback writes the
 * choice back into the tapped TextView, and the status dialog also records statusIndex. On
 * confirm, onClick reads the text views, checks that neither date nor status is empty, starts
 * MyOrderSearchResult with the values and closes this screen.
 */
package com.bm.beimai.activity.order.installorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.R;
import com.bm.beimai.activity.order.myorder.MyOrderSearchResult;
import com.bm.beimai.base.BaseActivity;
import com.fenbetec.widget.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fenbetec.widget.DateWheelDialog;
import com.fenbetec.widget.StatusWheelDialog;

import java.util.Calendar;

/**
 * Installation order search interface
 * Implements search functionality for installation orders
 */
public class InstallOrderSearch_Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Parses a delimited string into an array of integers
	 * @param str The string to be split
	 * @param separator The separator character
	 * @return Array of integers extracted from the string
	 */
	public static int[] splitToInts(String str, String separator) {
		// The result always has five zero-filled slots, so a null or empty string gives
		// {0,0,0,0,0}; showDatePicker reads only the first three. Each part goes through
		// Integer.valueOf, so a non-numeric part throws NumberFormatException. For "12-3-5" with
		// "-" the result is {12,3,5,0,0}.
		int[] result = new int[]{0,0,0,0,0};
		if (str != null && str.length() > 0) {
			// String.split treats the separator as a regular expression; "-" has no special
			// meaning there, so it matches literally.
			String[] strs = str.split(separator);
			int index = 0;
			for (String it : strs) {
				result[index] = Integer.valueOf(it);
				index++;
			}
		}
		return result;
	}
	
	@ViewInject(R.id.iv_back)
	public ImageView backButton;            // Back button
	@ViewInject(R.id.et_begindata)
	public TextView beginDateText;          // Start date
	@ViewInject(R.id.et_enddata)
	public TextView endDateText;            // End date
	@ViewInject(R.id.tv_statue)
	public TextView statusText;             // Status
	@ViewInject(R.id.et_ordernumber)
	public EditText orderNumberEdit;        // Order number
	@ViewInject(R.id.tv_select)
	public TextView selectButton;           // Confirm selection
	@ViewInject(R.id.rl_begindata)
	public RelativeLayout beginDateLayout;  // Start date container
	@ViewInject(R.id.rl_enddata)
	public RelativeLayout endDateLayout;    // End date container
	
	private WheelView wheelView;
	
	private String beginDate;               // Start date
	private String endDate;                 // End date
	private String keyword;                 // Search keyword
	private String statusFilter;            // Status filter
	
	/**
	 * Value sent as the "status" extra. It starts at 0, the index of the "全部" label that
	 * initDefaultDates shows, and changes only when a status dialog choice matches one of the six
	 * labels.
	 */
	private int statusIndex;                // Status index
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.installorder_search);
		// Injection must run after setContentView and before the listener calls below, because it
		// is what assigns the @ViewInject fields.
		ViewUtils.inject(this);
		backButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		beginDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);
		statusText.setOnClickListener(this);
		
		// Runs after injection because it writes into the injected text views.
		initDefaultDates();
		
	}
	
	/**
	 * Initialize default date range (last 30 days)
	 */
	private void initDefaultDates(){
		Calendar cal = Calendar.getInstance();
		
		//Initialize end time: today
		int year = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added. The month is padded to two digits but
		// the day is not: month index 2 and day 5 give "03" and "5".
		int mont = cal.get(Calendar.MONTH) + 1;
		String month = String.format("%02d", mont);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String date = year + "-" + month + "-" + day;
		endDateText.setText(date);
		
		// Calendar rolls the month and year when going back 30 days, so a start in early January
		// lands in the previous December.
		cal.add(Calendar.DAY_OF_MONTH, -30);
		
		//Initialize start time
		year = cal.get(Calendar.YEAR);
		mont = cal.get(Calendar.MONTH) + 1;
		 month = String.format("%02d", mont);
		 day = cal.get(Calendar.DAY_OF_MONTH);
		 date = year + "-" + month + "-" + day;
		beginDateText.setText(date);
		
		// The default label matches the initial statusIndex of 0.
		statusText.setText("全部");
		
		
	}
	
	/**
	 * Handle click events for all controls
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back://Return
			finish();
			break;
		case R.id.rl_begindata://Select start time
			showDatePicker(beginDateText);
			break;
		case R.id.rl_enddata://Select end time
			showDatePicker(endDateText);
			break;
		case R.id.tv_select://Confirm selection
			// All four values are read from the views at confirm time, so whatever the dialogs
			// last wrote is what gets searched.
			beginDate = beginDateText.getText().toString().trim();
			endDate = endDateText.getText().toString().trim();
			keyword =   orderNumberEdit.getText().toString().trim();
			statusFilter = statusText.getText().toString().trim();
			// The checks run in order and only the first failure shows a toast. The keyword may be
			// empty.
			if(TextUtils.isEmpty(beginDate)){
				Toast.makeText(this.getApplicationContext(), "开始日期不能为空", Toast.LENGTH_SHORT).show();
		    }else if(TextUtils.isEmpty(endDate)){
		    	Toast.makeText(this.getApplicationContext(), "结束日期不能为空", Toast.LENGTH_SHORT).show();
		    }
		    else if(TextUtils.isEmpty(statusFilter)){
		    	Toast.makeText(this.getApplicationContext(), "订单状态不能为空", Toast.LENGTH_SHORT).show();
		    }else{
		    	// The status travels as statusIndex rather than the label text. "tag" marks the
		    	// extras as search parameters and "type" is fixed at 1.
		    	Intent intent = new Intent(this.getApplicationContext(),MyOrderSearchResult.class);
		    	intent.putExtra("begindata", beginDate+"");
		    	intent.putExtra("enddata", endDate+"");
		    	intent.putExtra("keyword", keyword+"");
		    	intent.putExtra("status", statusIndex);
		    	intent.putExtra("type", 1);
		    	intent.putExtra("tag", true);
		    	startActivity(intent);
		    	// Finishing here removes the form from the back stack, so going back from the
		    	// results does not return to it.
		    	this.finish();
		    }
			break;
		case R.id.tv_statue://Select order status
			showStatusDialog(statusText);
			break;
		}
	}
	
	/**
	 * Display order status selection dialog
	 * @param mTextView Text view to display selected status
	 */
    public void showStatusDialog(final TextView mTextView){
     DisplayMetrics metrics = new DisplayMetrics();
	 getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 
	 int curWidth = metrics.widthPixels;
	 int curHeight = metrics.heightPixels;
	 StatusWheelDialog StatusDialog = new StatusWheelDialog(this,new StatusWheelDialog.StatusSelectListener() {
		
		@Override
		public void onStatusSelected(String s) {
			// Maps each of the six labels to index 0 to 5. A label outside these leaves
			// statusIndex unchanged but is still shown in mTextView.
			if (s.equals("全部")) {
				statusIndex = 0;
			} else if (s.equals("待收货")) {
				statusIndex = 1;
			} else if (s.equals("待预约")) {
				statusIndex = 2;
			} else if (s.equals("待到店")) {
				statusIndex = 3;
			} else if (s.equals("安装中")) {
				statusIndex = 4;
			} else if (s.equals("已结算")) {
				statusIndex = 5;
			}

			mTextView.setText(s);
		}
	}, curWidth, curHeight, "订单状态");
    Window window = StatusDialog.getWindow();
	window.setGravity(Gravity.BOTTOM);
	window.setWindowAnimations(R.style.dialogstyle);
	StatusDialog.setCancelable(true);
	StatusDialog.show();
	}
	
	/**
	 * Display date picker dialog
	 * @param mTextView Text view to display selected date
	 */
	public void showDatePicker(final TextView mTextView){
	 DisplayMetrics metrics = new DisplayMetrics();
	 getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 
	 int curWidth = metrics.widthPixels;
	 int curHeight = metrics.heightPixels;
	 
	 // The current text sets the wheel's start position: parts 0, 1 and 2 feed year, month and
	 // day, and an empty text gives zeros.
	 int[] sInts = splitToInts(mTextView.getText().toString(), "-");

	 
	 DateWheelDialog homeDialog = new DateWheelDialog(this,new DateWheelDialog.DateSelectListener() {
		
		@Override
		public void onDateSelected(String year, String month, String day) {
			// Writes the date back in the same year-month-day form that splitToInts parses the
			// next time the picker opens.
			mTextView.setText(year + "-" + month + "-" + day);
		}
	},sInts[0],sInts[1],sInts[2], curWidth, curHeight, "选择日期");
	  Window window = homeDialog.getWindow();
	  window.setGravity(Gravity.BOTTOM);
	  window.setWindowAnimations(R.style.dialogstyle);
	  homeDialog.setCancelable(true);
	  homeDialog.show();
	}

	
}
