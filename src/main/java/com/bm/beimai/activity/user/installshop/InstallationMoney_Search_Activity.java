/*
 * A search form for install-shop settlements, made of an order number and a begin/end date range
 * that defaults to the last 30 days. Each date row opens a bottom date wheel preset to the date
 * currently shown and writes the chosen date back into that row. Search requires both dates to be
 * present. It passes tag=true, content, begindata and enddata to InstallationShopSettlement and
 * then closes this form.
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
import com.fenbetec.widget.DateWheelDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * 安装店结算的搜索界面: order number and date range, handed to InstallationShopSettlement ("tag"=true).
 */
public class InstallationMoney_Search_Activity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.iv_back)
	public ImageView mBack;                     //返回键
	@ViewInject(R.id.et_ordernumber)
	public EditText mOrderNumber;               //订单编号
	@ViewInject(R.id.rl_begindata)
	public RelativeLayout mBeginDate;           //开始日期
	@ViewInject(R.id.et_begindata)
	public TextView mTextBeginDate;             //开始日期
	@ViewInject(R.id.rl_enddata)
	public RelativeLayout mEndData;             //结束日期
	@ViewInject(R.id.et_enddata)
	public TextView mTextEndData;               //结束日期
	@ViewInject(R.id.tv_select)
	public TextView mSelect;                    //搜索按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installationmoney_search);
		ViewUtils.inject(this);
		mBack.setOnClickListener(this);
		mSelect.setOnClickListener(this);
		mBeginDate.setOnClickListener(this);
		mEndData.setOnClickListener(this);
		// Defaults are filled after the listeners are set, so both date rows show a date from the
		// start.
		initData();
	}

	/**
	 * 默认最近30天
	 */
	private void initData() {
		Calendar c = Calendar.getInstance();
		mTextEndData.setText(format(c));
		// Calendar.add crosses month and year boundaries as needed. The begin date is therefore
		// always exactly 30 days before today.
		c.add(Calendar.DAY_OF_MONTH, -30);
		mTextBeginDate.setText(format(c));
	}

	private static String format(Calendar c) {
		// MONTH is zero-based, hence the + 1. Month and day are zero-padded to two digits, so
		// month index 0 prints as "01".
		return c.get(Calendar.YEAR) + "-" + String.format("%02d", c.get(Calendar.MONTH) + 1) + "-"
				+ String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_select:
				String beginDate = mTextBeginDate.getText().toString().trim();
				String endDate = mTextEndData.getText().toString().trim();
				String orderNumber = mOrderNumber.getText().toString().trim();
				if (TextUtils.isEmpty(beginDate)) {
					Toast.makeText(getApplicationContext(), "开始日期不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(endDate)) {
					Toast.makeText(getApplicationContext(), "结束日期不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(getApplicationContext(), InstallationShopSettlement.class);
				intent.putExtra("tag", true);
				// The order number may be empty and is passed as it is. Only the two dates are
				// required.
				intent.putExtra("content", orderNumber);
				intent.putExtra("begindata", beginDate);
				intent.putExtra("enddata", endDate);
				startActivity(intent);
				// The form closes so that going back from the results skips it.
				finish();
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
	 * 日期选择器
	 * @param textView 显示所选日期的控件
	 */
	public void showDatePicker(final TextView textView) {
		DisplayMetrics dm = new DisplayMetrics();
		// The screen width and height are read here and handed to the dialog.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The shown "year-month-day" text is split on "-" into three ints, so the wheel opens on
		// the date currently displayed.
		int[] ints = InstalltionInventoryManagerSearch_Activity.splitToInts(textView.getText().toString(), "-");
		DateWheelDialog dialog = new DateWheelDialog(this, new DateWheelDialog.DateSelectListener() {
			@Override
			public void onDateSelected(String year, String monthOfYear, String dayOfMonth) {
				// The chosen parts are joined with "-". Whether they are zero-padded depends on
				// the strings the dialog supplies.
				textView.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
			}
		}, ints[0], ints[1], ints[2], dm.widthPixels, dm.heightPixels, "选择日期");
		Window window = dialog.getWindow();
		// The dialog is anchored to the bottom of the screen and uses the dialogstyle animations.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
	}
}
