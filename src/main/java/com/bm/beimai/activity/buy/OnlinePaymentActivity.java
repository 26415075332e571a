/*
 * Loads the order with the orderid extra and lists each of its payment methods as a tappable row.
 * A tap routes the order to the payment screen that matches that method. orderId is set once in
 * initData and used by every request. payAmount is filled only when the order arrives, and the
 * paid-check later forwards it. The screen's order of calls is: initData fetches the order,
 * showOrder builds the rows, pay handles a tapped row, and onClick runs the "paid" check.
 */
package com.bm.beimai.activity.buy;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.BuildInfo;
import com.bm.beimai.MyWXPay;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.order.installorder.GetLefuPayActivity;
import com.bm.beimai.activity.order.installorder.GetOrderIsPayActivity;
import com.bm.beimai.api.PayApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.order.model.OrderSaveSuccess8;
import com.bm.beimai.entity.order.model.PaymentInfo;
import com.bm.beimai.entity.order.model.PaymentTypeInfo;
import com.bm.beimai.entity.order.result.Result_SaveOrderSuccess8;
import com.bm.beimai.entity.pay_api.result.Result_GetAlipayPreCode;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线支付：显示订单金额和订单的支付方式(SaveOrderSuccess8)，选中一种后交给对应的支付页面；
 * "我已完成支付"向服务器查询订单是否已付(err "20" 为已付)。
 * Extras: orderid (String); the order list also sends isFromOrderList (true), which this screen does not need.
 */
public class OnlinePaymentActivity extends BaseSubActivity {

    @ViewInject(R.id.tv_online_payment_orderid)
    public TextView orderIdView;
    @ViewInject(R.id.tv_online_payment_price)
    public TextView priceView;
    @ViewInject(R.id.ll_online_payment_ways)
    public LinearLayout payWaysLayout;
    @ViewInject(R.id.tv_online_payment_code)
    public TextView payCodeView;
    @ViewInject(R.id.tv_online_payment_check)
    public TextView checkPaidView;

    /**
     * This is never null, because prefixing with an empty string turns a missing extra into the
     * text "null".
     */
    private String orderId;
    /**
     * The amount stays empty until showOrder runs. That empty value is what GetOrderIsPayActivity
     * receives if the check succeeds before the order has loaded.
     */
    private String payAmount = "";

    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.activity_online_payment, null);
    }

    @Override
    public String getPageTitle() {
        return "在线支付";
    }

    @Override
    public void initViews() {
        // Only the check button is wired here. Payment rows get their listeners as showOrder
        // creates them.
        checkPaidView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        orderId = "" + getIntent().getStringExtra("orderid");
        orderIdView.setText(orderId);
        setLoadingVisible(true);
        // The body is a single-field JSON object, {"orderid": ...}, with the id passed through
        // ParamUtil.toParam.
        String json = new RequestParams().put("orderid", ParamUtil.toParam(orderId)).toString();
        NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Order/SaveOrderSuccess8", json, true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d("在线支付订单信息:" + result);
                        // Both callbacks hide the loading indicator first, so it never stays on
                        // after a reply or a failure.
                        setLoadingVisible(false);
                        Result_SaveOrderSuccess8 order = JsonUtil.fromJson(result, Result_SaveOrderSuccess8.class);
                        // The order is shown only for err 0 with a non-empty item list. Otherwise
                        // the server's msg is shown, or a generic message if parsing returned
                        // null.
                        if (order == null || order.err != 0 || order.item == null || order.item.isEmpty()) {
                            ToastUtil.show(activity, order == null ? "获取订单信息失败" : "" + order.msg);
                            return;
                        }
                        // Only the first item of the result is used.
                        showOrder(order.item.get(0));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        setLoadingVisible(false);
                        ToastUtil.show(activity, R.string.request_failure);
                    }
                });
    }

    @Override
    public void initListeners() {
    }

    /** 金额和每种支付方式一行 */
    private void showOrder(OrderSaveSuccess8 order) {
        // The formatted amount is kept so the paid-check can pass it on.
        payAmount = ParamUtil.formatPrice(order.totalprice);
        priceView.setText("¥" + payAmount);
        // Old rows are cleared so that showing the order again does not duplicate them. A null
        // type list leaves the area empty.
        payWaysLayout.removeAllViews();
        if (order.paymenttypeinfolist == null) {
            return;
        }
        // Payment methods from every type are flattened into one list of rows in their original
        // order. Types with a null method list are skipped.
        for (PaymentTypeInfo type : order.paymenttypeinfolist) {
            if (type.paymentinfolist == null) {
                continue;
            }
            for (final PaymentInfo info : type.paymentinfolist) {
                TextView row = new TextView(activity);
                row.setText(info.paymentname);
                // The padding values are raw pixels, not dp.
                row.setPadding(20, 24, 20, 24);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pay(info);
                    }
                });
                payWaysLayout.addView(row);
            }
        }
    }

    /** 按支付方式的简称交给对应的支付页面 */
    private void pay(PaymentInfo info) {
        // intent stays null for Alipay and for unknown methods, so only the wxpay and lefu
        // branches reach startActivity below. Alipay instead fetches a code and shows it on this
        // screen.
        Intent intent = null;
        if ("wxpay".equals(info.shortname)) {
            intent = new Intent(activity, MyWXPay.class);
        } else if ("lefu".equals(info.shortname)) {
            intent = new Intent(activity, GetLefuPayActivity.class);
        } else if ("alipay".equals(info.shortname)) {
            PayApi.withActivity(activity).getAlipayPreCode(orderId, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Result_GetAlipayPreCode code = JsonUtil.fromJson(result, Result_GetAlipayPreCode.class);
                    // The code is shown only when err is 0 and the item list is non-empty. The
                    // first item is appended after the 支付宝付款码 label.
                    if (code != null && code.err == 0 && code.item != null && !code.item.isEmpty()) {
                        payCodeView.setVisibility(View.VISIBLE);
                        payCodeView.setText("支付宝付款码:" + code.item.get(0));
                    } else {
                        ToastUtil.show(activity, code == null ? "获取付款码失败" : "" + code.msg);
                    }
                }

                @Override
                public void onFailure(String error) {
                    ToastUtil.show(activity, R.string.request_failure);
                }
            });
        } else {
            ToastUtil.show(activity, "暂不支持" + info.paymentname);
        }
        if (intent != null) {
            intent.putExtra("orderid", orderId);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_online_payment_check:
                PayApi.withActivity(activity).getOrderIsPay(orderId, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // optString returns err as text whether the server sends it as a
                            // number or a string, so a numeric 20 also matches. Any other value
                            // shows 订单尚未支付.
                            if ("20".equals(json.optString("err"))) {
                                Intent intent = new Intent(activity, GetOrderIsPayActivity.class);
                                intent.putExtra("payamount", payAmount);
                                startActivity(intent);
                                // This screen closes so that going back does not return to the
                                // payment choice.
                                finish();
                            } else {
                                ToastUtil.show(activity, "订单尚未支付");
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged, and the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtil.show(activity, R.string.request_failure);
                    }
                });
                break;
        }
    }
}
