/*
 * Collects order search criteria (a date range, an order status and a keyword) and opens
 * MyOrderSearchResult with them. The date fields start at today and thirty days earlier. Tapping a
 * date row opens a wheel dialog preset from that field's text via splitToInts, and the status row
 * opens a picker that maps the chosen label to statusValue. The search button checks the three
 * required fields, passes them as Intent extras and closes this page.
 */
package com.bm.beimai.activity.order.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.util.AppUtils;
import org.app.common.util.LogUtil;
import com.bm.beimai.wheel.widget.StatusPickerDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fenbetec.widget.DateWheelDialog;

import java.util.Calendar;

/**
 * 搜索订单页
 */
public class OrderSearchActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "OrderSearchActivity";

	@ViewInject(R.id.tvTitle)
	public TextView titleView;
	@ViewInject(R.id.et_begindata)
	public TextView beginDateView;
	@ViewInject(R.id.et_enddata)
	public TextView endDateView;
	@ViewInject(R.id.tv_statue)
	public TextView statusView;
	@ViewInject(R.id.et_ordernumber)
	public EditText orderNumberView;
	@ViewInject(R.id.tv_select)
	public TextView selectButton;

	@ViewInject(R.id.rl_begindata)
	public RelativeLayout beginDateLayout;
	@ViewInject(R.id.rl_enddata)
	public RelativeLayout endDateLayout;

	private String beginDate;
	private String endDate;
	private String statusText;
	/**
	 * Sent as the status extra. It keeps the field default 0 until a status is picked, which
	 * matches the initial "全部" label.
	 */
	private int statusValue;
	private String orderNumber;

	/**
	 * 按分隔符拆分字符串,返回int数组,使用方法: String str="2-30-11-22"; String
	 * regex="-"; int[] ints = splitToInts(str, regex); for (int i : ints) {
	 * System.out.println(i); }
	 */
	public static int[] splitToInts(String name, String regex) {
		// There are five fixed slots, zero-filled, so a null or empty string yields all zeros and
		// shorter input leaves trailing zeros: "2-30-11" gives {2, 30, 11, 0, 0}. Each token must
		// parse as an integer.
		int[] ints = { 0, 0, 0, 0, 0 };
		int i = 0;
		if (name != null && name.length() > 0) {
			String[] strs = name.split(regex);
			for (String str : strs) {
				ints[i] = Integer.valueOf(str);
				i++;
			}
		}
		return ints;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_search);
		ViewUtils.inject(this);

		selectButton.setOnClickListener(this);
		beginDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);
		statusView.setOnClickListener(this);

		initDefaults();
	}

	private void initDefaults() {
		titleView.setText("我的订单搜索");
		// Calendar.MONTH is zero-based, hence the +1. The month is padded to two digits while the
		// day is not, so the fifth day of the third month ends in "-03-5".
		Calendar calenar = Calendar.getInstance();
		int year = calenar.get(Calendar.YEAR);
		String month = String.format("%02d",
				calenar.get(Calendar.MONTH) + 1);
		int day = calenar.get(Calendar.DAY_OF_MONTH);
		String msg = year + "-" + month + "-" + day;
		endDateView.setText(msg);

		// 获取30天前的日期
		calenar.add(Calendar.DAY_OF_MONTH, -30);
		// After the calendar moves back 30 days, the same format gives the begin date.
		year = calenar.get(Calendar.YEAR);
		month = String.format("%02d", calenar.get(Calendar.MONTH) + 1);
		day = calenar.get(Calendar.DAY_OF_MONTH);
		msg = year + "-" + month + "-" + day;
		beginDateView.setText(msg);

		statusView.setText("全部");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.rl_begindata:
				showDatePicker(beginDateView);
				break;
			case R.id.rl_enddata:
				showDatePicker(endDateView);
				break;
			case R.id.tv_select: // 订单搜索，开始搜索
				// 拿到每一个view的值
				beginDate = beginDateView.getText().toString().trim();
				endDate = endDateView.getText().toString().trim();
				orderNumber = orderNumberView.getText().toString().trim(); // 关键字
				statusText = statusView.getText().toString().trim(); // 文本信息
				// Validation stops at the first empty field; the keyword may be empty.
				if (TextUtils.isEmpty(beginDate)) {
					AppUtils.showToast("开始日期不能为空");
				} else if (TextUtils.isEmpty(endDate)) {
					AppUtils.showToast("结束日期不能为空");
				} else if (TextUtils.isEmpty(statusText)) {
					AppUtils.showToast("订单状态不能为空");
				} else {
					Intent intent = new Intent(OrderSearchActivity.this,
							MyOrderSearchResult.class); // 跳转页面，并且存储相应的数据到intent中
					// Keys and types must match what MyOrderSearchResult reads, and type 0 selects
					// its personal-order list.
					intent.putExtra("begindata","" +	beginDate);
					intent.putExtra("enddata","" + endDate);
					intent.putExtra("keyword","" + orderNumber);
					intent.putExtra("status",statusValue); // 这里是int类型的value
					intent.putExtra("type", 0);
					intent.putExtra("tag", true);
					startActivity(intent);
					// Finishing removes this form, so Back from the results page does not return
					// to it.
					finish();// 结束当前页面
				}
				// Runs whether or not validation passed.
				AppUtils.hideKeyboard(this);
				break;
			case R.id.tv_statue: // 弹出选择状态的筛选框
				showStatusPicker(statusView);
				break;
			default:
				break;
		}
	}

	/**
	 * 弹出状态选择器
	 * 
	 * @param view
	 */
	public void showStatusPicker(final TextView view) {
		DisplayMetrics metrics = new DisplayMetrics();
		// The screen width and height in pixels are passed to the dialog.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		StatusPickerDialog mStatusDialog = new StatusPickerDialog(this,
				new StatusPickerDialog.StatusSelectListener() {

					@Override
					public void onStatusSelected(String s) {
						// Labels map to 0 through 5. A label not in this chain leaves statusValue
						// unchanged, while the text still updates.
						if (s.equals("全部")) {
							statusValue = 0;
						} else if (s.equals("待付款")) {
							statusValue = 1;
						} else if (s.equals("待发货")) {
							statusValue = 2;
						} else if (s.equals("待收货")) {
							statusValue = 3;
						} else if (s.equals("待安装")) {
							statusValue = 4;
						} else if (s.equals("待评价")) {
							statusValue = 5;
						}
						view.setText(s);
					}
				}, width, height, "订单状态");
		Window window = mStatusDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		mStatusDialog.setCancelable(true);
		mStatusDialog.show();
	}

	/**
	 * 弹出日期选择器
	 * 
	 * @param view
	 */
	public void showDatePicker(final TextView view) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// The field's current "year-month-day" text presets the wheel; year, month and day land in
		// slots 0 to 2 of the parsed array.
		String curDate = view.getText().toString();
		LogUtil.d(TAG, "getDate", "curDate=" + curDate);
		int[] intDate = splitToInts(curDate, "-");
		DateWheelDialog mDateDialog = new DateWheelDialog(this,
				new DateWheelDialog.DateSelectListener() {
					@Override
					public void onDateSelected(String year, String month,
							String day) {
						// The picked parts are written back joined by "-", the same form
						// splitToInts reads the next time the picker opens and the search sends as
						// begindata or enddata.
						view.setText(year + "-" + month + "-" + day);
					}
				}, intDate[0], intDate[1], intDate[2], width, height, "选择日期");
		Window window = mDateDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		mDateDialog.setCancelable(true);
		mDateDialog.show();
	}
}
