package com.bm.beimai;

import android.app.Activity;
import android.os.Bundle;

import com.bm.beimai.api.PayApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.entity.pay_api.result.Result_GetPayOrderID;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.common.app.util.JsonUtil;
import org.common.app.util.ToastUtil;

public class MyWXPay extends Activity {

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
        PayApi.withActivity(activity).getPayOrderId(orderId, "1", new ResultCallback() {
            @Override
            public void onSuccess(final String json) {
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
            ToastUtil.showToast(this,"您的手机没有微信支付功能.");
        }
    }
}
