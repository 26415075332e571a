/*
 * Wraps the maintenance endpoints. Each public method builds a form parameter string with
 * RequestParams, posts it with the login token through this instance's NetRequestHelper to a path
 * under BuildInfo.API_BASE_URL, and passes the outcome to a ResultCallback. Responses are handed
 * on as raw strings without parsing. On failure only the message text is forwarded and the
 * HttpException is dropped. Requests complete asynchronously, so results reach the caller only
 * through the callback, and cancelRequests stops whatever this instance's helper has in flight.
 */
package com.bm.beimai.api;

import com.bm.beimai.BuildInfo;

import android.app.Activity;

import com.bm.beimai.RequestParams;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;

/**
 *  保养接口
 */
public class MaintenanceApi {
    /**
     * Static, so every instance shares it and each new construction replaces the activity stored
     * by the previous one.
     */
    static Activity activity = null;

    public MaintenanceApi(Activity ab) {
        activity = ab;
        requester = NetRequestHelper.newInstance();
    }

    /**
     * One helper per instance, so cancelRequests only reaches requests posted through this
     * instance.
     */
    NetRequestHelper requester;
    public static MaintenanceApi newInstance(Activity activity) {
        return new MaintenanceApi(activity);
    }


    /**
     * 根据公里数生成一个列表
     */
    public void getMileageList(String name, final ResultCallback callback) {

        // The name argument is sent under the key id. The callback is used here without a null
        // check, so it must be non-null, unlike the other methods of this class.
        String params = new RequestParams()
                .put("id", ParamUtil.toParam(name))
                .toString();

        LogUtil.d("公里数请求参数:" + params);

        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Service/MileageList", params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * 获取保养项目详情
     */
    public void getMaintenanceServiceByMileage(String partsyearid, int mileage, final ResultCallback callback) {
        // Sends the car-year id and mileage. getMaintenanceService posts to the same
        // BaoYangService path with an empty body.
        String params = new RequestParams()
                .put("partsyearid", ParamUtil.toParam(partsyearid))
                .put("mileage", ParamUtil.toParam(mileage))
                .toString();
        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Service/BaoYangService", params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // A null callback is allowed; the response is then simply discarded.
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (null != callback) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * 更换保养的产品
     * @param mileage  公里数
     */
    public void searchMaintenanceProducts(String partsyearid, String mileage, String carlevel, String carmodelid, int isdisplayvirtua, final ResultCallback callback) {
        // mileage is appended to "" so it is always put as a String, while carlevel goes through
        // ParamUtil.toInt and is put as an int rather than through toParam.
        String params = new RequestParams()
                .put("partsyearid", ParamUtil.toParam(partsyearid))
                .put("mileage", ParamUtil.toParam(mileage)+"")
                .put("carlevel", ParamUtil.toInt(carlevel))
                .put("carmodelid", ParamUtil.toParam(carmodelid))
                .put("isdisplayvirtua", ParamUtil.toParam(isdisplayvirtua))
                .toString();
        LogUtil.d("请求的参数:"+params);
        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/SearchBaoYangProductWap", params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (null != callback) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    public void getMaintenanceService(final ResultCallback callback){
        // Posts an empty body, so the server receives neither partsyearid nor mileage, in contrast
        // to getMaintenanceServiceByMileage.
        requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Service/BaoYangService", "", true, new NetRequestHelper.RequestCallback() {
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
     * No null check is needed because the constructor always creates the helper.
     */
    public void cancelRequests(){
        requester.cancelRequest();
    }

}
