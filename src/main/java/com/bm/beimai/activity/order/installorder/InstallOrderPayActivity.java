/*
 * Payment choice screen for an install order. It posts the order id from the "orderid" extra to
 * the Passport InstallOrderDetail endpoint, shows the returned price breakdown and opens a payment
 * screen for the tapped method. The content stays hidden behind the loading view until the reply
 * arrives, and showOrderDetail then shows either the first detail item or the empty state.
 * bindDetail stores the amount due in payAmount, which onClick forwards with the order id.
 */
package com.bm.beimai.activity.order.installorder;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.passport.model.InstallOrderDetail;
import com.bm.beimai.entity.passport.result.Result_InstallOrderDetail;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;

public class InstallOrderPayActivity extends BaseSubActivity {

	@ViewInject(R.id.tv_install_order_pay_ordernum)
	public TextView orderNumView;
	@ViewInject(R.id.ll_install_order_pay_way_alipay)
	public LinearLayout alipayLayout;
	@ViewInject(R.id.ll_install_order_pay_way_weixin)
	public LinearLayout weixinLayout;
	@ViewInject(R.id.ll_install_order_pay_way_lefu)
	public LinearLayout lefuLayout;
	
	private String orderId;
	/**
	 * Amount due as formatted by ParamUtil.formatPrice; it stays null until bindDetail runs, so a
	 * tap before then forwards the text "null".
	 */
	private String payAmount;
	
	@Override
	public View createContentView() {
		return View.inflate(activity, R.layout.activity_install_order_pay, null);
	}

	@Override
	public String getPageTitle() {
		return "安装订单支付";
	}

	@Override
	public void initViews() {
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		lefuLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		setContentHidden(true);
		setLoadingVisible(true);
		// Prefixing "" turns a missing extra into the text "null", which is then shown on screen
		// and sent as the order id.
		orderId=""+getIntent().getStringExtra("orderid");
		orderNumView.setText(""+orderId);
		loadOrderDetail(orderId);
	}

	@Override
	public void initListeners() {
		
	}
	
	public void loadOrderDetail(String id){
		String params=new RequestParams().put("orderid", ParamUtil.toParam(id)).toString();
		LogUtil.d("InstallOrderDetail "+params);
		// On failure the content stays hidden and the empty state is shown.
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/InstallOrderDetail", params, true, new NetRequestHelper.RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.info("订单详情成功"+result);
				setLoadingVisible(false);
				setContentHidden(false);
				showOrderDetail(result);
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				LogUtil.info("订单详情失败"+msg);
				setLoadingVisible(false);
				setEmptyVisible(true);
				setContentHidden(true);
			}
		});
	}
	
	public void showOrderDetail(String result){
		Result_InstallOrderDetail detail=JsonUtil.fromJson(result, Result_InstallOrderDetail.class);
		// A reply that parses to no item, including a null result, shows the empty state even
		// though the request itself succeeded.
		if (detail!=null&&detail.item!=null&&!detail.item.isEmpty()) {
			setEmptyVisible(false);
			setContentHidden(false);
			bindDetail(detail.item.get(0));
		}else {
			setEmptyVisible(true);
			setContentHidden(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The alipay and weixin options both open InstallOrderPayWXActivity and differ only in the
		// "type" extra, the lefu option opens GetLefuPayActivity, and a click on any other view
		// starts nothing.
		Intent intent=null;
		switch (v.getId()) {
		case R.id.ll_install_order_pay_way_alipay:
			intent=new Intent(activity, InstallOrderPayWXActivity.class);
			intent.putExtra("type", "支付宝");
			break;
		case R.id.ll_install_order_pay_way_weixin:
			intent=new Intent(activity, InstallOrderPayWXActivity.class);
			intent.putExtra("type", "微信");
			break;
		case R.id.ll_install_order_pay_way_lefu:
			intent=new Intent(activity, GetLefuPayActivity.class);
			break;

		default:
			break;
		}
		if (intent!=null) {
			intent.putExtra("orderid", ""+orderId);
			intent.putExtra("payamount", ""+payAmount);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Each amount is shown as "￥" followed by ParamUtil.formatPrice of its field; the receivable
	 * amount is also kept for onClick to forward.
	 */
	public void bindDetail(InstallOrderDetail data) {
		((TextView) findViewById(R.id.tv_installation_detail_product_count))
		.setText("￥" + ParamUtil.formatPrice(data.producttotal));
((TextView) findViewById(R.id.tv_installation_detail_installfee_count))
		.setText("￥" + ParamUtil.formatPrice(data.installfee));

((TextView) findViewById(R.id.tv_installation_detail_freight_count))
		.setText("￥" + ParamUtil.formatPrice(data.transferprice));
((TextView) findViewById(R.id.tv_installation_detail_order_count))
		.setText("￥" + ParamUtil.formatPrice(data.orderamount));
((TextView) findViewById(R.id.tv_installation_detail_hastopay))
		.setText("￥" + ParamUtil.formatPrice(data.paidprice));
((TextView) findViewById(R.id.tv_installation_detail_account_receivable))
		.setText("￥" + ParamUtil.formatPrice(data.shouldamount));
payAmount=""+ParamUtil.formatPrice(data.shouldamount);
((TextView) findViewById(R.id.tv_installation_detail_beimai_receipted))
		.setText("￥" + ParamUtil.formatPrice(data.receiveamount));
((TextView) findViewById(R.id.tv_installation_detail_brokerage_count))
		.setText("￥" + ParamUtil.formatPrice(data.profit));
}

}
