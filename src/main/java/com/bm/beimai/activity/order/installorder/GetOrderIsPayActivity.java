/*
 * Success screen that shows the "payamount" extra as plain text; it makes no requests and handles
 * no clicks.
 */
package com.bm.beimai.activity.order.installorder;

import android.view.View;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseSubActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GetOrderIsPayActivity extends BaseSubActivity {
	@ViewInject(R.id.tv_get_order_ispay_payamount)
	public TextView payAmountView;
	String payAmount="";
	@Override
	public View createContentView() {
		return View.inflate(activity, R.layout.activity_get_order_is_pay, null);
	}

	@Override
	public String getPageTitle() {
		return "支付成功";
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListeners() {
		// The extra is read here rather than in initData and is shown exactly as passed, with no
		// price formatting.
		payAmount=getIntent().getStringExtra("payamount");
		payAmountView.setText(payAmount);
	}

	@Override
	public void onClick(View v) {
		
	}

}
