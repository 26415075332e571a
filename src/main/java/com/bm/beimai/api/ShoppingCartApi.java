/*
 * Wraps the shopping-cart endpoints: adding items, counting cart contents and fetching
 * install-service details. Each request is posted with the login token through a per-instance
 * NetRequestHelper and relayed to a ResultCallback. Most methods pass the raw response straight
 * through. loadCartCount instead parses the JSON itself, updates an optional badge TextView and
 * hands the callback only the count string. Every method accepts a null callback.
 */
package com.bm.beimai.api;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bm.beimai.RequestParams;
import com.bm.beimai.entity.base.Result_CommonResult2;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;

/**
 *  加入购物车api
 */
public class ShoppingCartApi {
    Activity activity = null;

    public ShoppingCartApi(Activity ab){
        activity = ab;
        requester = NetRequestHelper.newInstance();
    }

    NetRequestHelper requester;
    public static ShoppingCartApi newInstance(Activity activity) {
        return new ShoppingCartApi(activity);
    }

    public void cancelRequests(){
        if(null != requester){
            requester.cancelRequest();
        }
    }

    /**
     * 加入购物车
     */
    public void addToCart(String params,final ResultCallback callback){
        // params must already be a complete encoded body; this method adds nothing to it.
        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/Add", params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if(null != callback){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if(null != callback){
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * 查询购物车商品数量
     */
    public void loadCartCount(final TextView shopping_nm, final ResultCallback callback) {

        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/ShoppingCartCount", "", true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("获取购物车商品数量成功:"+result);
                // A null parse result or a non-zero err falls through to the onFailure call below,
                // which receives the whole response text. On err 0 the count is read from the
                // first item, so item must hold at least one entry.
                Result_CommonResult2 data = JsonUtil.fromJson(result, Result_CommonResult2.class);
                if (data != null) {
                    int err = data.err;
                    if (err == 0) {
                        int count = ParamUtil.toInt(data.item.get(0).value);
                        if (shopping_nm != null) {
                            // Badge rule: 0 or below hides the label, 1 to 999 shows the number,
                            // and larger values are capped, e.g. 1500 shows "999+" while the
                            // callback still gets the uncapped string "1500".
                            if (count > 0) {
                                shopping_nm.setVisibility(View.VISIBLE);

                                if(count > 999){
                                    shopping_nm.setText("999+");
                                }else{
                                    shopping_nm.setText(count+"");
                                }
                            } else {
                                shopping_nm.setVisibility(View.GONE);
                                shopping_nm.setText("" + count);
                            }
                        }
                        if (callback != null) {
                            String str = data.item.get(0).value;
                            callback.onSuccess(str);
                        }
                        // Returning here keeps a successful parse from also reaching the failure
                        // call below.
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailure(result);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Transport failures forward only msg, and the badge is left unchanged.
                if(null != callback){
                    callback.onFailure(msg);
                }
                LogUtil.d("获取购物车商品数量失败:"+msg);
            }
        });
    }

    /**
     * 获得安装服务列表
     */
    public void getInstallServiceDetails(String id, final ResultCallback callback) {

        // The id is the only parameter sent.
        String params = new RequestParams()
                .put("id", ParamUtil.toParam(id))
                .toString();

        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/ShoppingCartInstallServiceDetails", params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }

            }
        });
    }
}
