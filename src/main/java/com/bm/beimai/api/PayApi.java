package com.bm.beimai.api;

import com.bm.beimai.BuildInfo;

import android.app.Activity;

import com.bm.beimai.RequestParams;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;

/**
 * Thin client for the payment endpoints: each method posts token-signed parameters and forwards
 * the raw reply body or the transport's error text to the ResultCallback without reading the
 * reply. Every call made through one instance goes out on the same helper held in httpClient,
 * which cancelRequests uses.
 */
public class PayApi {
    /**
     * Static, so each call to withActivity replaces the Activity seen by every PayApi instance,
     * including ones made earlier.
     */
    static Activity activity = null;
    /**
     * Created once per instance and reused by every request method, so cancelRequests acts on this
     * same helper.
     */
    NetRequestHelper httpClient = NetRequestHelper.newInstance();

    /**
     * Stores the Activity in the shared static field, then returns a new instance with its own
     * helper.
     */
    public static PayApi withActivity(Activity activity) {
        PayApi.activity = activity;
        return new PayApi();
    }

    /**
     * 获取支付ID
     * @param orderId 订单编号
     * @param paySource 支付来源
     * @param callback 请求回调
     */
    public void getPayOrderId(String orderId, String paySource, final ResultCallback callback) {
        // paySource is sent under the key paytypesuorce, spelled as the server reads it;
        // correcting the spelling would change the request.
        String params = new RequestParams()
                .put("orderid", ParamUtil.toParam(orderId))
                .put("paytypesuorce", ParamUtil.toParam(paySource))
                .toString();
        LogUtil.d("支付信息请求参数"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/PayApi/GetPayOrderID",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.d("获取支付信息成功"+data);
                // No null check here, unlike getAlipayPreCode, so callers of this method must
                // always pass a callback.
                callback.onSuccess(data);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                LogUtil.d("获取支付信息失败"+errorMsg);
                callback.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取微信支付需签名字符串
     * @param orderId 订单编号
     * @param payId 支付ID
     * @param callback 请求回调
     */
    public void getWxSign(String orderId, final String payId,final ResultCallback callback) {
        String params = new RequestParams()
                .put("orderid", ParamUtil.toParam(orderId))
                .put("payorderid", ParamUtil.toParam(payId))
                .toString();
        LogUtil.d("微信签名请求参数"+params);

        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/PayApi/GetWxSign",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.d("获取微信签名成功"+data);
                callback.onSuccess(data);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                LogUtil.d("获取微信签名失败"+errorMsg);
                callback.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取支付宝生成二维码字符串
     * @param orderId 订单编号
     * @param callback 请求回调
     */
    public void getAlipayPreCode(String orderId,final ResultCallback callback) {
        String params = new RequestParams()
                .put("orderid", ParamUtil.toParam(orderId))
                .toString();
        LogUtil.d("获取支付宝二维码"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/PayApi/GetAlipayPreCode",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                // The only request method in this class that tolerates a null callback on both
                // paths.
                if(callback!=null){
                    callback.onSuccess(data);
                }
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                if(callback!=null){
                    callback.onFailure(errorMsg);
                }
            }
        });
    }

    /**
     * Sends just the order id and hands the reply over unparsed; like getOrderIsPay, it needs a
     * non-null callback.
     */
    public void getLefuPayStr(String orderId,final ResultCallback callback) {
        String params = new RequestParams()
                .put("orderid", ParamUtil.toParam(orderId))
                .toString();
        LogUtil.d("乐富支付请求参数"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/PayApi/GetLefuPayStr",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                callback.onFailure(errorMsg);
            }
        });
    }


    public void getOrderIsPay(String orderId,final ResultCallback callback) {
        String params = new RequestParams()
                .put("orderid", ParamUtil.toParam(orderId))
                .toString();
        LogUtil.d("乐富支付请求参数"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/PayApi/GetOrderIsPay",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                callback.onFailure(errorMsg);
            }
        });
    }

    /**
     * Calls cancelRequest on the helper this instance's requests share; requests made by other
     * PayApi instances use their own helpers and are not affected.
     */
    public void cancelRequests(){
        httpClient.cancelRequest();
    }

}
