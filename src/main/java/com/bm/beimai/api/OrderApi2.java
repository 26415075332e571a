/*
 * Wraps the order, message and after-sales endpoints of the passport service. Each public method
 * turns its arguments into a request body with RequestParams, posts it with a token through
 * NetRequestHelper.newInstance(), and reports back through a ResultCallback. Instances come from
 * withActivity, which binds the Activity that some methods use to toast the server's msg. Four
 * methods parse the reply and call onSuccess only when its err field reads "0", otherwise handing
 * the raw body to onFailure. The rest pass any reply body straight to onSuccess, and a network
 * failure reaches onFailure with the error text rather than a body.
 */
package com.bm.beimai.api;

import com.bm.beimai.BuildInfo;

import android.app.Activity;

import com.bm.beimai.RequestParams;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi2 {
    /**
     * Set only by withActivity and read only as the context for toasts; each OrderApi2 keeps its
     * own, so toasts appear on the Activity given when that instance was made.
     */
    private Activity activity;
    /**
     * The only way the shown code sets the activity, so build instances here rather than with the
     * bare constructor if any toasting method will be called.
     */
    public static OrderApi2 withActivity(Activity activity) {
        OrderApi2 api = new OrderApi2();
        api.activity = activity;
        return api;
    }
    /**
     * 获取新消息数量
     * @param callback 请求回调
     */
    public void fetchNewMsgCount(final ResultCallback callback) {
        // Sends an empty body because the endpoint takes no arguments; the user is known from the
        // token that postDataWithToken attaches.
        NetRequestHelper.newInstance()
                .postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/NewMsgCount","",true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.d("新消息数请求成功"+data);
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    // Prefixing with "" turns whatever type err holds into a String, so a numeric
                    // 0 and a string "0" both pass the check below; a missing err key throws
                    // JSONException and ends up in the catch.
                    String code = ""+jsonObj.get("err");
                    // getString throws when msg is absent, so a reply with err but no msg is
                    // treated as a parse failure even if err is "0".
                    String msg=jsonObj.getString("msg");
                    // Constant-first equals keeps this from throwing even if code were null; any
                    // other value, e.g. err 1, goes to the failure branch.
                    if("0".equals(code)){
                        if(callback!=null){
                            callback.onSuccess(data);
                        }
                    }else{
                        // The server's own msg is shown to the user before the caller hears of the
                        // failure, so callers should not toast it again.
                        ToastUtil.show(activity,""+msg);
                        if(callback!=null){
                            // On a server-side error the caller gets the whole reply body, not
                            // just msg, so it can read err and msg itself.
                            callback.onFailure(data);
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable or incomplete replies are reported with the raw text, the same
                    // shape as a server error, so callers cannot tell the two apart by argument
                    // alone.
                    if(callback!=null){
                        callback.onFailure(data);
                    }
                    e.printStackTrace();
                    LogUtil.d("请求数据出错");
                }
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                LogUtil.d("新消息数请求失败"+errorMsg);
                // Here the argument is the transport's error text, not a JSON body; code that
                // parses whatever onFailure receives must allow for both.
                if(callback!=null){
                    callback.onFailure(errorMsg);
                }
            }
        });
    }

    /**
     * 查询我的消息列表
     * @param msgType 消息标示
     * @param pageNum 页码
     * @param eachPageItems 每页数量
     * @param callback 请求回调
     */
    public void fetchMyMessages(final int msgType,final int pageNum,final int eachPageItems,final ResultCallback callback) {
        // msgType, pageNum and eachPageItems become classid, pageindex and pagesize, e.g. page 2
        // of 10 items sends pageindex 2 and pagesize 10.
        String params = new RequestParams()
                .put("classid", ParamUtil.toParam(msgType))
                .put("pageindex", ParamUtil.toParam(pageNum))
                .put("pagesize", ParamUtil.toParam(eachPageItems))
                .toString();
        NetRequestHelper.newInstance()
                .postDataWithToken(BuildInfo.API_BASE_URL + "/Passport//MyMsgList",params,true, new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d("新消息请求成功"+data);
                        try {
                            JSONObject jsonObj = new JSONObject(data);
                            String code = ""+jsonObj.get("err");
                            // The value is discarded, but the call still makes a reply without msg
                            // fail through the catch, just as in the other parsing methods.
                            jsonObj.getString("msg");
                            if("0".equals(code)){
                                if(callback!=null){
                                    callback.onSuccess(data);
                                }
                            }else{
                                // Unlike the other parsing methods this one shows no toast, so the
                                // caller decides how to report a non-zero err.
                                if(callback!=null){
                                    callback.onFailure(data);
                                }
                            }
                        } catch (JSONException e) {
                            if(callback!=null){
                                callback.onFailure(data);
                            }
                            e.printStackTrace();
                            LogUtil.d("请求数据出错");
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        LogUtil.d("新消息数请求失败"+errorMsg);
                        if(callback!=null){
                            callback.onFailure(errorMsg);
                        }
                    }
                });
    }



    /**
     * 返修退货登记
     * @param orderId 订单编号
     * @param productId 商品编号
     * @param strReason 退货说明
     * @param fillCompany 物流公司
     * @param fillSoid 运单号
     * @param fillPhone 电话
     * @param imgList 图片列表
     * @param fillBankName 银行名称
     * @param fillBankAccount 银行卡号
     * @param fillAccountName 姓名
     * @param soid 单号
     * @param callback 请求回调
     */
    public void submitReturnGoods(String orderId,String productId,String strReason,String fillCompany,
                                  String fillSoid,String fillPhone,String imgList,
                                  String fillBankName,String fillBankAccount,String fillAccountName,
                                  String soid,final ResultCallback callback) {
        // Some values go through the Object overload of ParamUtil.toParam and are then prefixed
        // with "" to force a String, while the rest use the overload matching their String type;
        // keep each key's form when adding fields, since the overloads may encode differently.
        String params = new RequestParams()
                .put("orderid", ParamUtil.toParam(orderId))
                .put("productid", ParamUtil.toParam(productId))
                .put("strreason", ""+ParamUtil.toParam((Object) strReason))
                .put("fillcompany", ""+ParamUtil.toParam((Object) fillCompany))
                .put("fillsoid", ParamUtil.toParam(fillSoid))
                .put("fillphone", ""+ParamUtil.toParam((Object) fillPhone))
                .put("imglist", ""+ParamUtil.toParam((Object) imgList))
                .put("fillbankname", ""+ParamUtil.toParam((Object) fillBankName))
                .put("fillbankaccount", ""+ParamUtil.toParam((Object) fillBankAccount))
                .put("fillaccountname", ""+ParamUtil.toParam((Object) fillAccountName))
                .put("soid", ParamUtil.toParam(soid))
                .toString();
        NetRequestHelper.newInstance()
                .postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/MyOrderFillReturnGoodsInfo",params,true, new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d("新消息数请求成功"+data);
                        try {
                            JSONObject jsonObj = new JSONObject(data);
                            String code = ""+jsonObj.get("err");
                            String msg=jsonObj.getString("msg");
                            if("0".equals(code)){
                                if(callback!=null){
                                    callback.onSuccess(data);
                                }
                            }else{
                                ToastUtil.show(activity,""+msg);
                                if(callback!=null){
                                    callback.onFailure(data);
                                }
                            }
                        } catch (JSONException e) {
                            if(callback!=null){
                                callback.onFailure(data);
                            }
                            e.printStackTrace();
                            LogUtil.d("请求数据出错");
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        LogUtil.d("新消息数请求失败"+errorMsg);
                        if(callback!=null){
                            callback.onFailure(errorMsg);
                        }
                    }
                });
    }

    /**
     * Loads what the review screen needs for one order line, identified by orderid plus soid, and
     * follows the same err check and toast as fetchNewMsgCount.
     */
    public void loadCommentInit(String orderId,String soid,final ResultCallback callback){
        String params = new RequestParams()
                .put("orderid", ParamUtil.toParam(orderId))
                .put("soid", ParamUtil.toParam(soid))
                .toString();
        NetRequestHelper.newInstance()
                .postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/InitComment",params,true,new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d("商品评价信息获取成功:"+data);
                        try {
                            JSONObject jsonObj = new JSONObject(data);
                            String code = ""+jsonObj.get("err");
                            String msg=jsonObj.getString("msg");
                            if("0".equals(code)){
                                if(callback!=null){
                                    callback.onSuccess(data);
                                }
                            }else{
                                ToastUtil.show(activity,""+msg);
                                if(callback!=null){
                                    callback.onFailure(data);
                                }
                            }
                        } catch (JSONException e) {
                            if(callback!=null){
                                callback.onFailure(data);
                            }
                            e.printStackTrace();
                            LogUtil.d("请求数据出错");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        LogUtil.d("连接服务器失败"+errorMsg);
                        if(callback!=null){
                            callback.onFailure(errorMsg);
                        }
                    }
                });
    }

    /**
     * Asks why a return request was refused for one product of an order; prodid narrows the order
     * and soid to a single item.
     */
    public void loadNotReturnReason(String orderId,String soid, String prodId, final ResultCallback callback) {
        String params = new RequestParams()
                .put("orderid", ParamUtil.toParam(orderId))
                .put("soid", ParamUtil.toParam(soid))
                .put("prodid", ParamUtil.toParam(prodId))
                .toString();
        LogUtil.d("审核不通过原因:"+params);
        LogUtil.d("url:" + BuildInfo.API_BASE_URL + "/Passport/NotReturnReason");
        NetRequestHelper
                .newInstance()
                .postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/NotReturnReason", params, true,new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d("获取审核不通过原因成功:"+data);
                        // The body is passed on without checking err, so a server-side refusal
                        // still arrives at onSuccess and the caller must inspect err itself.
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        LogUtil.d("连接服务器失败"+errorMsg);
                        if(callback!=null){
                            callback.onFailure(errorMsg);
                        }
                    }
                });
    }

    /**
     * classId is sent as type and filterStatus as status; beginTime and endTime go through the
     * Object overload and are forced to String, while searchText uses the Object overload without
     * the "" prefix.
     */
    public void searchOrders(final int classId,final String beginTime,final String endTime,final int filterStatus,final String searchText,final int pageIndex,final int eachPageItemCount,final  ResultCallback callback) {

        String params = new RequestParams()
                .put("type", ParamUtil.toParam(classId))
                .put("begintime", ""+ParamUtil.toParam((Object) beginTime))
                .put("endtime", ""+ParamUtil.toParam((Object) endTime))
                .put("status", ParamUtil.toParam(filterStatus))
                .put("keyword", ParamUtil.toParam((Object) searchText))
                .put("pageindex", ParamUtil.toParam(pageIndex))
                .put("pagesize", ParamUtil.toParam(eachPageItemCount))
                .toString();

        LogUtil.d("请求订单参数:"+params);
        NetRequestHelper
                .newInstance()
                .postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/OrderSearch",params,true,new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d("获取订单信息成功:"+data);
                        // As in loadNotReturnReason, no err check is made here, so every reply the
                        // transport accepts counts as success for the caller.
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        LogUtil.d("连接服务器失败"+errorMsg);
                        if(callback!=null){
                            callback.onFailure(errorMsg);
                        }
                    }
                });
    }

    /**
     * 添加订单备注
     * @param orderId 订单编号
     * @param remark 备注
     * @param callback 请求回调
     */
    public void updateOrderRemark(String orderId,String remark, final ResultCallback callback) {
        // The remark goes through the Object overload and is forced to String, while the order id
        // uses the String overload, matching how submitReturnGoods encodes free text.
        String params = new RequestParams()
                .put("orderid", ParamUtil.toParam(orderId))
                .put("remark", ""+ParamUtil.toParam((Object) remark))
                .toString();
        LogUtil.d("请求订单参数:"+params);
        NetRequestHelper.newInstance()
                .postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/InstallOrederItemResGood",params,true,new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d("获取订单信息成功:"+data);
                        // The raw reply is passed on untouched; the caller has to read err to
                        // learn whether the remark was stored.
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        LogUtil.d("连接服务器失败"+errorMsg);
                        if(callback!=null){
                            callback.onFailure(errorMsg);
                        }
                    }
                });
    }


    /**
     * 门店备货详情
     * @param id 编号
     * @param callback 请求回调
     */
    public void loadShopStockDetail(String id,final ResultCallback callback) {
        // Sends a single id key; unlike the order search methods, both callback paths here check
        // for a null callback.
        String params = new RequestParams()
                .put("id", ParamUtil.toParam(id))
                .toString();
        LogUtil.d("请求订单参数:"+params);
        NetRequestHelper.newInstance()
                .postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/InstallShopStockDetail",params,true,new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d("获取订单信息成功:"+data);
                        if(callback!=null){
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        LogUtil.d("连接服务器失败"+errorMsg);
                        if(callback!=null){
                            callback.onFailure(errorMsg);
                        }
                    }
                });
    }

}
