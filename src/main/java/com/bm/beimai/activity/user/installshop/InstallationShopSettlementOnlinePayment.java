/*
 * Shows the settlement payment for one install shop. initData fills the two text views that
 * createContentView looks up, using the "installid" and "money" intent extras, so
 * createContentView has to run first. The screen has no listeners and no click handling.
 */
package com.bm.beimai.activity.user.installshop;

import android.view.View;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseSubActivity;

/**
 * 安装店结算-在线支付: shows what the install shop ("installid") owes ("money", the amount due).
 */
public class InstallationShopSettlementOnlinePayment extends BaseSubActivity {

	private TextView shopView;
	private TextView moneyView;

	@Override
	public String getPageTitle() {
		return "在线支付";
	}

	@Override
	public View createContentView() {
		View view = View.inflate(this, R.layout.installationshop_online_payment, null);
		shopView = (TextView) view.findViewById(R.id.tv_pay_shop);
		moneyView = (TextView) view.findViewById(R.id.tv_pay_money);
		return view;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		// A missing extra comes back null, and string concatenation prints it as "null".
		shopView.setText("安装店编号：" + getIntent().getStringExtra("installid"));
		moneyView.setText("应付款：¥" + getIntent().getStringExtra("money"));
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void onClick(View v) {
	}
}
