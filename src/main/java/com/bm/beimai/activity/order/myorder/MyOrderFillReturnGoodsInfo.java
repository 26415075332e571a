/*
 * Collects return-shipment details for one product of an order and submits them through
 * OrderApi2.submitReturnGoods. The order and product ids come from the "orderid" and "prodid"
 * intent extras, read in createContentView. The commit and cancel buttons both route through
 * onClick. submit requires a phone number and a logistics number. A success callback toasts and
 * closes the activity; a failure toasts and keeps the form open with its input.
 */
package com.bm.beimai.activity.order.myorder;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.api.OrderApi2;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;

/**
 * <p>
 * 填写退货信息
 * </p>
 */
public class MyOrderFillReturnGoodsInfo extends BaseSubActivity {

	@ViewInject(R.id.et_myorder_returngoods_info_send_explain)//寄件说明
	public EditText sendExplainEdit;

	@ViewInject(R.id.et_myorder_returngoods_info_refund_bank)//退款银行
	public EditText refundBankEdit;

	@ViewInject(R.id.et_myorder_returngoods_info_bank_number)//银行卡号
	public EditText bankNumberEdit;

	@ViewInject(R.id.et_myorder_returngoods_info_account_name)//开户人姓名
	public EditText accountNameEdit;
	
	@ViewInject(R.id.tv_myorder_returngoods_info_commit)//提交
	public TextView commitText;

	@ViewInject(R.id.tv_myorder_returngoods_info_cancel)//取消
	public TextView cancelText;

	/**
	 * These are set from intent extras in createContentView and passed unchanged to
	 * submitReturnGoods. Either one is null if the extra was not supplied.
	 */
	String prodId;
	String orderId;
	
	@ViewInject(R.id.tv_myorder_returngoods_info_address)//省市区
	public TextView addressText;
	
	@ViewInject(R.id.tv_myorder_returngoods_info_name)//真实姓名
	public TextView nameText;
	
	@ViewInject(R.id.tv_myorder_returngoods_info_tel)//手机号码
	public TextView telText;
	
	@ViewInject(R.id.et_myorder_returngoods_info_logistics)//物流公司
	public EditText logisticsEdit;
	
	@ViewInject(R.id.et_myorder_returngoods_info_logistics_no)//物流单号
	public EditText logisticsNoEdit;
	
	@ViewInject(R.id.et_myorder_returngoods_info_tel_phone)//电话号码
	public EditText telPhoneEdit;
	
	@Override
	public View createContentView() {
		orderId = getIntent().getStringExtra("orderid");
		prodId = getIntent().getStringExtra("prodid");
		return View.inflate(this, R.layout.myorder_returngoods_info_activity, null);
	}

	@Override
	public String getPageTitle() {
		return "填写退货信息";
	}

	@Override
	public void initViews() {
		// Both buttons dispatch to this activity's onClick, which switches on the view id.
		commitText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_myorder_returngoods_info_commit:
			submit();
			break;
		case R.id.tv_myorder_returngoods_info_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Every field is trimmed, so whitespace-only input counts as empty in the checks below.
		String sendExplain = sendExplainEdit.getText().toString().trim();
		String phoneNumber = telPhoneEdit.getText().toString().trim();
		String refundBank = refundBankEdit.getText().toString().trim();
		String bankNumber = bankNumberEdit.getText().toString().trim();
		String accountName = accountNameEdit.getText().toString().trim();
		String logisticsNumber = logisticsNoEdit.getText().toString().trim();
		if (TextUtils.isEmpty("")) {
			
		}
		if (TextUtils.isEmpty("")) {
			
		}
		// The phone is checked first; when it is empty, the logistics number is not checked and
		// nothing is sent.
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show(activity, "手机号码不能为空");
		}else {
			if (TextUtils.isEmpty("")) {
				
			}
			if (TextUtils.isEmpty(logisticsNumber)) {
				ToastUtil.show(activity, "物流单号不能为空");
			}else {
				// The arguments follow submitReturnGoods' positional order, with two slots passed
				// as empty strings. The bank fields and the explanation are sent even when empty,
				// since they are not checked.
				OrderApi2.withActivity(activity).submitReturnGoods(orderId, prodId, sendExplain, logisticsEdit.getText().toString().trim(), "", phoneNumber, "", refundBank, bankNumber, accountName, logisticsNumber, new ResultCallback() {
					
					@Override
					public void onSuccess(String result) {
						ToastUtil.show(activity, "信息退货信息成功");
						LogUtil.d("信息退货信息成功"+result);
						// The activity closes only on success, so a failed submit keeps the
						// entered text for another try.
						activity.finish();
					}
					
					@Override
					public void onFailure(String result) {
						ToastUtil.show(activity, "信息退货信息失败");
						LogUtil.d("信息退货信息失败"+result);
					}
				});
			}
		}
	
	}
	

}
