/*
 * Pays for the order id passed in the "orderid" extra. When the "type" extra is "支付宝", it fetches
 * a payment code from the server, shows it, creates a PaymentChecker for the order and the
 * "payamount" extra, and skips everything else. Otherwise it asks PayApi for a pay order id and
 * then, inside that callback, for a WeChat signature. Independently of those calls, it sends a
 * PayReq through the WeChat API when the installed app reports a high enough API level, or shows a
 * toast when it does not.
 */
package com.bm.beimai;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bm.beimai.api.PayApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.entity.pay_api.result.Result_GetAlipayPreCode;
import com.bm.beimai.entity.pay_api.result.Result_GetPayOrderID;
import com.bm.beimai.util.PaymentChecker;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;

public class MyWXPay extends Activity {

    /**
     * Kept as a field so the anonymous callbacks can pass the activity to PayApi and ToastUtil.
     */
    Activity activity = this;
    private static String APP_ID = "YOUR_WECHAT_APP_ID";
    private static String apiKey = "YOUR_WECHAT_API_KEY";
    private static String partnerId = "YOUR_WECHAT_PARTNER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wxpay);
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        final String orderId = getIntent().getStringExtra("orderid");
        // Under its install-order name (InstallOrderPayWXActivity) this screen also takes "type" = "支付宝".
        if ("支付宝".equals(getIntent().getStringExtra("type"))) {
            // The early return means none of the WeChat calls below run on the Alipay path.
            payByAlipay(orderId);
            return;
        }
        // getWxSign is requested only after this call succeeds, because it needs the order id from
        // this response; the two requests run in sequence.
        PayApi.withActivity(activity).getPayOrderId(orderId, "1", new ResultCallback() {
            @Override
            public void onSuccess(final String json) {
                // Expects a parsed result with at least one item; + "" turns the numeric orderid
                // into text, for example 123 becomes "123".
                Result_GetPayOrderID orderID = JsonUtil.fromJson(json, Result_GetPayOrderID.class);
                String id = orderID.item.get(0).orderid + "";

                PayApi.withActivity(activity).getWxSign(orderId, id, new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
            }

            @Override
            public void onFailure(String error) {
            }
        });

        //check if the installed WeChat supports payment (570425345 is the minimum supported API level)
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        // This request is sent immediately, without waiting for the PayApi callbacks above.
        if (isPaySupported) {//这是假数据

            PayReq req = new PayReq();
            req.appId = APP_ID;
            req.partnerId = "1900000109";       //微信支付分配的商户号
            req.prepayId = "1101000000140415649af9fc314aa427";       //微信返回的支付交易会话ID
            req.packageValue = "Sign=WXPay";   //暂填写固定值Sign=WXPay
            req.nonceStr = "1101000000140429eb40476f8896f4c9";       //随机字符串
            req.timeStamp = "1398746574";      //时间戳
            req.sign = apiKey;      //签名
            msgApi.sendReq(req);    //发送支付请求
        } else {
            ToastUtil.show(this,"您的手机没有微信支付功能.");
        }
    }

    private PaymentChecker paymentChecker;

    /** 支付宝：显示付款码给顾客扫码，并轮询订单是否已付 */
    private void payByAlipay(final String orderId) {
        ((TextView) findViewById(R.id.tv_my_wxpay_title)).setText("支付宝支付");
        final TextView codeView = (TextView) findViewById(R.id.tv_my_wxpay_code);
        PayApi.withActivity(activity).getAlipayPreCode(orderId, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                Result_GetAlipayPreCode code = JsonUtil.fromJson(json, Result_GetAlipayPreCode.class);
                // The code is shown only when err is 0 and the item list is non-empty; the first
                // item is appended after the label.
                if (code != null && code.err == 0 && code.item != null && !code.item.isEmpty()) {
                    codeView.setText("支付宝付款码:" + code.item.get(0));
                    // The checker is created only after a code is shown; "" + turns a missing
                    // payamount extra into the text "null".
                    paymentChecker = new PaymentChecker(activity, orderId, "" + getIntent().getStringExtra("payamount"));
                } else {
                    // A failed parse shows the fixed message; otherwise the server's msg is shown,
                    // with "" + turning a null msg into "null".
                    ToastUtil.show(activity, code == null ? "获取付款码失败" : "" + code.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(activity, "获取付款码失败");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // paymentChecker is non-null only after the Alipay code request has succeeded, so the
        // WeChat path and failed code requests skip this call.
        if (paymentChecker != null) {
            paymentChecker.setPaid(true);
        }
    }
}
