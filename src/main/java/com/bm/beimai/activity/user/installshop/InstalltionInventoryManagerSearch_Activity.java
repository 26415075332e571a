/*
 * Collects search filters for the install-shop stock list: a begin date, an end date, an order
 * number and a search range. On creation, the views are injected before listeners are attached,
 * and initData presets the dates to the last 30 days and the range to its first entry. Each date
 * row opens a wheel dialog seeded with the date already shown. The range row opens a wheel picker
 * that records the index of the chosen entry. The search button checks the fields and hands them
 * to InventoryManagementActivity as intent extras.
 */
package com.bm.beimai.activity.user.installshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseActivity;
import com.bm.beimai.util.WheelPickerDialog;
import com.fenbetec.widget.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fenbetec.widget.DateWheelDialog;

import java.util.Calendar;

/**
 * 类描述：搜索的界面
 */
public class InstalltionInventoryManagerSearch_Activity extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.iv_back)
    public ImageView 		mBack;                     //返回键
    @ViewInject(R.id.tv_statue)
    public TextView         mStatue;                   //搜索范围
    @ViewInject(R.id.rl_begindata)
    public RelativeLayout   mBeginDate;                //开始日期
    @ViewInject(R.id.et_begindata)
    public TextView         mTextBeginDate;            //开始日期
    @ViewInject(R.id.et_ordernumber)
    public EditText         mOrderNumber;              //订单编号
    @ViewInject(R.id.rl_enddata)
    public RelativeLayout   mEndData;                  //结束日期
    @ViewInject(R.id.et_enddata)
    public TextView         mTextEndData;              //结束日期
    @ViewInject(R.id.tv_select)
    public TextView         mSelect;                   //搜索按钮

    /**
     * Filter values are copied from the views when the search button is pressed. OrderStatue is
     * set instead by initData and by the range picker, as the chosen index in text form.
     */
    private String BeginDate;
    private String EndData;
	private String OrderNumber;
    private String OrderStatue;

	private WheelView wv_demo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installtioninventorymanagersearch);
		// Injection has to run before initListensers, because the listeners are set on the
		// @ViewInject fields, which are null until then.
		ViewUtils.inject(this);
		initListensers();
		initData();
	}


	private void initListensers() {
		mBack.setOnClickListener(this);
		mSelect.setOnClickListener(this);
		mBeginDate.setOnClickListener(this);
		mEndData.setOnClickListener(this);
		mStatue.setOnClickListener(this);
	}

	private void initData() {
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR); // 获取当前年份
		int currentMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份+1
		int currentDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
		// Builds year-dash-month-dash-day with the month padded to two digits and the day left
		// unpadded, so month 3, day 5 gives a year followed by -03-5. splitToInts parses either
		// form back to numbers.
		String currentDate = currentYear + "-"
				+ String.format("%02d", currentMonth) + "-" + currentDay;
		mTextEndData.setText(currentDate);

		// Calendar.add rolls the month and year back as needed, so the begin date is exactly 30
		// days before the end date even across a month or year boundary.
		c.add(Calendar.DAY_OF_MONTH, -30);
		currentYear = c.get(Calendar.YEAR); // 获取年份
		currentMonth = c.get(Calendar.MONTH) + 1;// 获取月份+1
		currentDay = c.get(Calendar.DAY_OF_MONTH);//获取30天前的日期
		currentDate = currentYear + "-"
				+ String.format("%02d", currentMonth) + "-" + currentDay;
		mTextBeginDate.setText(currentDate);
		// The preset range is the picker's first item, 全部 (querytype 0).
		mStatue.setText("全部");
		OrderStatue = "0";
	}

	/**
	 * Splits src on the delimiter, which String.split treats as a regular expression, and parses
	 * each piece into a fixed five-slot array whose unused slots stay 0. For example, "12-3-7"
	 * with "-" gives {12, 3, 7, 0, 0}, and a null or empty src returns all zeros.
	 */
	public static int[] splitToInts(String src, String delimeter) {
		int[] anInts = { 0, 0, 0, 0, 0 };
		if (null != src && src.length() > 0) {
			String[] arrStringDigits = src.split(delimeter);
			int i = 0;
			for (String string : arrStringDigits) {
				anInts[i++] = Integer.valueOf(string);
			}
		}
		return anInts;
	}


	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.tv_select:
				// All three fields are read fresh at click time, so dates chosen in the dialogs
				// and a typed order number are included.
				BeginDate  = mTextBeginDate.getText().toString().trim();
				EndData    = mTextEndData.getText().toString().trim();
				OrderNumber= mOrderNumber.getText().toString().trim();

				if (TextUtils.isEmpty(BeginDate)) {
					Toast.makeText(getApplicationContext(), "开始日期不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(EndData)) {
					Toast.makeText(getApplicationContext(), "结束日期不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(OrderStatue)) {
					Toast.makeText(getApplicationContext(), "搜索范围不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

                Intent intents = new Intent(getApplicationContext(), InventoryManagementActivity.class);
                intents.putExtra("begindata",""+BeginDate);
				intents.putExtra("enddata",""+EndData);
				intents.putExtra("content",""+OrderNumber);
				intents.putExtra("orderStatue",""+OrderStatue);
				// tag=true tells InventoryManagementActivity to read these extras as its filters
				// and to leave out its own search icon.
				intents.putExtra("tag",true);
                startActivity(intents);
				// Closing the form means Back from the result list skips it.
				finish();

				break;
			case R.id.tv_statue:
				showStatusPicker(mStatue);
				break;
			case R.id.rl_begindata:
				showDatePicker(mTextBeginDate);
				break;
			case R.id.rl_enddata:
				showDatePicker(mTextEndData);
				break;
            case R.id.iv_back:
                finish();
                break;
			default:
				break;
		}
	}

	/**
	 * 搜索范围选择器
	 * @param textView 显示所选范围的控件
	 */
	public void showStatusPicker(final TextView textView) {
		DisplayMetrics dm = new DisplayMetrics();//获取当前屏幕
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidthDip = dm.widthPixels;
		int screenhightDip = dm.heightPixels;

		WheelPickerDialog yearPickerDialog = new WheelPickerDialog(
				InstalltionInventoryManagerSearch_Activity.this, new WheelPickerDialog.OnWheelSelectListener() {
			@Override
			public void onWheelSelected(String item, int index) {
				textView.setText(item);
				// The picker index is stored as text. The list screen sends it as querytype
				// through ParamUtil.toInt.
				OrderStatue = "" + index;
			}
		}, screenWidthDip, screenhightDip, " 搜索范围");
		Window window = yearPickerDialog.getWindow();
		// 设置显示位置和动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		yearPickerDialog.setCancelable(true);
		yearPickerDialog.show();
	}


	/**
	 * 日期选择器
	 * @param textView 显示所选日期的控件
	 */
	public void showDatePicker(final TextView textView) {
		DisplayMetrics dm = new DisplayMetrics();//获取当前屏幕
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidthDip = dm.widthPixels;
		int screenhightDip = dm.heightPixels;
		// Seeds the dialog with the date already shown; an empty text yields zeros from
		// splitToInts.
		String datestr = textView.getText().toString();

		int[] ints = splitToInts(datestr, "-");
		DateWheelDialog dialog = new DateWheelDialog(InstalltionInventoryManagerSearch_Activity.this,
				new DateWheelDialog.DateSelectListener() {
			@Override
			public void onDateSelected(String year, String monthOfYear,
									   String dayOfMonth) {
				// The chosen date replaces the text, and that text is what the search button later
				// reads and what the next dialog opens from.
				textView.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
			}
		}, ints[0], ints[1], ints[2], screenWidthDip, screenhightDip, "选择日期");

		Window window = dialog.getWindow();
		// 设置显示位置和动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
	}
}
