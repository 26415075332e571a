/*
 * Loads payment details for the order id passed in the intent and shows the amount of the first
 * returned entry. It then requests that entry's pay string as a URL over HTTPS and pulls a
 * 14-digit order number out of the reply. Control runs from initData to the PayApi callback, then
 * to initListeners, then to fetchOrderId, whose callbacks end loading and reveal the content. The
 * parsed response and the amount are kept in fields so that initListeners can read them after the
 * first request returns.
 */
package com.bm.beimai.activity.order.installorder;

import android.view.View;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.api.PayApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.pay_api.model.PayInfo;
import com.bm.beimai.entity.pay_api.result.Result_GetLefuPayStr;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PaymentChecker;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.app.common.util.HttpsHelper;
import org.app.common.util.JsonUtil;

public class GetLefuPayActivity extends BaseSubActivity {
	private static final String TAG = "GetLefuPayActivity";
	@ViewInject(R.id.tv_get_lefu_pay_price)
	public TextView priceText;
	@ViewInject(R.id.tv_get_lefu_pay_order_orderid)
	public TextView orderIdText;
	/**
	 * Read from the "orderid" extra in createContentView; it is both sent to PayApi and handed to
	 * the PaymentChecker.
	 */
	private String orderId;
	private Result_GetLefuPayStr payResult;
	private double payAmount;
	private PaymentChecker payHelper;
	private int timeoutMillis=5000;

	@Override
	public View createContentView() {
		// 获取参数
		orderId = getIntent().getStringExtra("orderid");
		return View.inflate(activity, R.layout.activity_get_lefu_pay, null);
	}

	@Override
	public String getPageTitle() {
		return "订单支付";
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		setLoadingVisible(true);
		PayApi.withActivity(activity).getLefuPayStr(orderId,
				new ResultCallback() {

					@Override
					public void onSuccess(String result) {
						LogUtil.info("获取支付结果成功:" + result);
						payResult = JsonUtil.fromJson(result,
								Result_GetLefuPayStr.class);
						// Called only after the response arrives, because it reads payResult. The
						// content stays hidden until fetchOrderId's callback shows it. With no item,
						// loading stops and the empty text is shown.
						initListeners();
						if (payResult == null || payResult.item == null || payResult.item.isEmpty()) {
							setLoadingVisible(false);
							setEmptyText("获取支付信息失败");
							setEmptyVisible(true);
						}
					}

					@Override
					public void onFailure(String ex) {
						setLoadingVisible(false);
						LogUtil.info("获取支付结果失败:" + ex);
						setEmptyText("获取支付信息失败");
						setEmptyVisible(true);
					}
				});
	}

	@Override
	public void initListeners() {
		setContentHidden(true);
		if (payResult != null && payResult.item != null
				&& !payResult.item.isEmpty()) {
			// Only the first PayInfo is used: its paystr is requested as a URL, and its amount
			// feeds both the label and the checker, so 128.5 shows as "128.5元" and the checker
			// gets "128.5".
			PayInfo info = payResult.item.get(0);
			fetchOrderId(info.paystr);
			payAmount = info.payamount;
			priceText.setText(payAmount + "元");
            payHelper = new PaymentChecker(activity, orderId,payAmount+"");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (payHelper!=null) {
			// Stopping the screen for any reason marks the checker paid; the checker only exists
			// once a pay entry was found.
			payHelper.setPaid(true);
		}
	}
	
	@Override
	public void onClick(View v) {

	}

	private void fetchOrderId(String url) {
		HttpsHelper.getInstance().request(url, new HttpsHelper.Callback() {

			@Override
			public void onSuccess(String tip) {
				try {
					// The first run of 14 digits in the reply is taken as the order number, so
					// "ab12345678901234cd" yields "12345678901234", and a 15-digit run yields its
					// first 14 digits.
					Pattern p = Pattern.compile("\\d{14}");
					Matcher matcher = p.matcher(tip);
					if (matcher.find()) {
						LogUtil.info("发现订单号:" + matcher.group(0));
						orderIdText.setText("" + matcher.group(0));
					} else {
						LogUtil.info("没有订单");
						orderIdText.setText("订单号获取失败");
					}
				} catch(IllegalStateException e) {
					LogUtil.error(TAG, "getPayOrderid", "onSuccess", e);
					LogUtil.info("没有订单");
					orderIdText.setText("订单号获取失败");
				}
				// Loading ends and the content is shown whether or not a number was found; a
				// failed request also reveals the content, with the failure text in place of the
				// number.
				setLoadingVisible(false);
				setEmptyVisible(false);
				setContentHidden(false);
			}

			@Override
			public void onFailure(String tip) {
				LogUtil.error("https请求出错:" + tip);
				orderIdText.setText("订单号获取失败");
				setLoadingVisible(false);
				setContentHidden(false);
			}
		});
	}

}
