/*
 * Wraps the order-confirmation endpoints: loading default data for the confirm page, submitting an
 * order, and pricing freight alone or together with the order total. Each method posts through the
 * instance's requester and forwards the raw reply or failure message to the ResultCallback without
 * parsing it. release() calls cancelRequest on that same requester. None of the handlers checks
 * callback for null, so callers must pass one.
 */
package com.bm.beimai.api;

import com.bm.beimai.BuildInfo;

import android.app.Activity;

import com.bm.beimai.RequestParams;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;

public class OrderApi {
    Activity activity = null;
    NetRequestHelper requester = NetRequestHelper.newInstance();

    /**
     * The public constructor and create() set up an instance the same way.
     */
    public OrderApi(Activity act) {
        activity = act;
    }

    public static OrderApi create(Activity act) {
        return new OrderApi(act);
    }

    /**
     * 获取提交订单页面的默认数据
     *
     * @param callback
     */
    public void confirmOrder(final ResultCallback callback) {
        // No parameters; the body is an empty string.
        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Order/OrderConfirm", "", true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Called without a null check, so a null callback throws here when the
                        // reply arrives; the same holds for every handler in this class.
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(msg);
                    }
                });
    }

    /**
     * 提交订单
     *
     * @param queryParam
     * @param callback
     */
    public void addOrder(String queryParam, final ResultCallback callback) {
        // queryParam is sent exactly as given, so the caller builds the whole body.
        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Order/AddOrder", queryParam, true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(msg);
                    }
                });
    }

    /**
     * 计算配送费用
     */
    public void getCartFreight(String receiveway, String receiveid, final ResultCallback callback) {
        // Both ids go through toParam, so a null id is sent as "".
        String data = new RequestParams().put("receiveway", ParamUtil.toParam(receiveway)).put("receiveid", ParamUtil.toParam(receiveid))
                .toString();
        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Order/CartFreight", data, true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(msg);
                    }
                });
    }

    /**
     * 计算运费和金额
     *
     * @param receiveWay    配送方式ID
     * @param receiveId     收货地址ID
     * @param paymentTypeId 支付方式ID
     * @param shippingModeId 运送方式ID
     * @param freight               运费
     * @param callback
     */
    public void getCartFreightAndMoney(String receiveWay, String receiveId, String paymentTypeId, String shippingModeId,
                                       double freight, final ResultCallback callback) {
        // freight is a double that passes through toParam and then the "" + prefix, so it is put
        // as a String. The shipping mode goes under the key "shippingmodeId" as written.
        String data = new RequestParams().put("receiveway", ParamUtil.toParam(receiveWay)).put("receiveid", ParamUtil.toParam(receiveId)).put(
                "paymenttypeid", ParamUtil.toParam(paymentTypeId)).put("shippingmodeId", ParamUtil.toParam(shippingModeId)).put("freight",
                "" + ParamUtil.toParam(freight)).toString();
        LogUtil.d("选择后,提交的参数" + data);
        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Order/CartFreightAndMoney", data, true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(msg);
                    }
                });
    }

    /**
     * Calls cancelRequest on the one requester that all four order methods post through.
     */
    public void release() {
        requester.cancelRequest();
    }

}
