package com.bm.beimai.api;

import com.bm.beimai.BuildInfo;

import android.app.Activity;

import com.bm.beimai.RequestParams;
import com.bm.beimai.mode.Request_SearchProduct_Model;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;

/**
 * Client for the product search and detail endpoints, all posted with a token through one helper
 * per instance. Most methods build a key-value body with RequestParams, while searchCarUseProducts
 * sends a JSON-serialised Request_SearchProduct_Model so that a property list can be included.
 * Replies are never read here: callbacks get the raw body on success and the transport's error
 * text on failure, after which the method logs the same text.
 */
public class ProductApi {
    /**
     * Shared by every request of this instance, which lets cancelRequests reach them through one
     * object.
     */
    NetRequestHelper httpClient = NetRequestHelper.newInstance();
    /**
     * Static, so withActivity on any instance replaces the Activity for all of them.
     */
    static Activity activity = null;

    /**
     * Writes the shared static Activity, then returns a fresh instance that owns its own helper.
     */
    public static ProductApi withActivity(Activity activity) {
        ProductApi.activity = activity;
        return new ProductApi();
    }
    /**
     * 查找汽车适用产品
     * @param callback 请求回调
     */
    public void searchCarUseProducts( int rootId,int classId,int orderBy,int orderByWay,int PageIndex,int PageSize,List<Request_SearchProduct_Model.ProductropertyEntity> proList,
                                     final ResultCallback callback){
        // The model is filled field by field and then turned into JSON, because proList is a list
        // of entries that a flat key-value body would not carry.
        Request_SearchProduct_Model searchInfo = new Request_SearchProduct_Model();
        searchInfo.setRootid(rootId);
        searchInfo.setClassid(classId);
        searchInfo.setIorderbyfield(orderBy);
        searchInfo.setIorderbysort(orderByWay);
        searchInfo.setPageindex(PageIndex);
        searchInfo.setPagesize(PageSize);
        searchInfo.setProductroperty(proList);
        // The JSON text is the whole request body; the field names the server sees are whatever
        // JsonUtil produces for the model's properties.
        String params = JsonUtil.toJson(searchInfo);
        LogUtil.d("车品油液列表请求数据:"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/CarUseProduct",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                // The callback runs before the log line, so anything thrown inside it also skips
                // the log; no callback here is null-checked.
                callback.onSuccess(data);
                LogUtil.d("根据汽车用品分类id查找汽车用品成功:"+data);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                callback.onFailure(errorMsg);
                LogUtil.d("根据汽车用品分类id查找汽车用品失败:"+errorMsg);
            }
        });
    }


    public void changeOilProduct(String factoryId,String carModelId,String yearId,String engineStr,
                                 String oilId,String num4L,String num1L,final ResultCallback callback){
        // Argument names and server keys differ: factoryId is sent as brandid, carModelId as
        // carlevel, yearId as propertyid and engineStr as volume; oilId, num4L and num1L map to
        // productid, oil4lcount and oil1lcount.
        String params = new RequestParams()
                .put("brandid", ParamUtil.toParam(factoryId))
                .put("carlevel", ParamUtil.toParam(carModelId))
                .put("propertyid", ParamUtil.toParam(yearId))
                .put("volume", ParamUtil.toParam(engineStr))
                .put("productid", ParamUtil.toParam(oilId))
                .put("oil4lcount", ParamUtil.toParam(num4L))
                .put("oil1lcount", ParamUtil.toParam(num1L))
                .toString();
        LogUtil.d("请求参数:"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/ChangeOilProduct",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
                LogUtil.d("更换油品成功:"+data);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                callback.onFailure(errorMsg);
                LogUtil.d("更换油品失败:"+errorMsg);
            }
        });
    }

    public void searchOilProducts(String carLevel, String factoryId, String carModelId, String carYearId, String engineStr, final ResultCallback callback){
        // The values shift by one key: factoryId goes out as productid, carModelId as factoryid,
        // carYearId as carmodelid and engineStr as caryearid, while carLevel keeps carlevel; the
        // "" prefix forces productid to a String.
        String params = new RequestParams()
                .put("carlevel", ParamUtil.toParam(carLevel))
                .put("productid", ""+ParamUtil.toParam(factoryId))
                .put("factoryid", ParamUtil.toParam(carModelId))
                .put("carmodelid", ParamUtil.toParam(carYearId))
                .put("caryearid", ParamUtil.toParam(engineStr))
                .toString();
        LogUtil.d("查找油品,请求参数:"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/SearchOilProductWap",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
                LogUtil.d("获取油品成功:"+data);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                callback.onFailure(errorMsg);
                LogUtil.d("获取油品失败:"+errorMsg);
            }
        });
    }

    /**
     * Twelve inputs become twelve keys; classifyId and subclassId fill rootid and classid,
     * isDisplayVirtual is sent as isvip, isYl as isdisplayvirtua and carFactoryId as productid.
     */
    public void searchCommonProducts(String factoryId,String carModelId,String yearId,String classifyId,
                                     String subclassId,int isDisplayVirtual,String standardIds, int noMiaoSha, int isYl,
                                     int pageIndex,int pageSize,String carFactoryId,
                                     final ResultCallback callback) {
        // standardids and productid are forced to String with a "" prefix, while the int flags and
        // paging values go through ParamUtil.toParam directly.
        String params = new RequestParams()
                .put("factoryid", ParamUtil.toParam(factoryId))
                .put("carmodelid", ParamUtil.toParam(carModelId))
                .put("caryearid", ParamUtil.toParam(yearId))
                .put("rootid", ParamUtil.toParam(classifyId))
                .put("classid", ParamUtil.toParam(subclassId))
                .put("isvip", ParamUtil.toParam(isDisplayVirtual))
                .put("standardids", ""+ParamUtil.toParam(standardIds))
                .put("nomiaosha", ParamUtil.toParam(noMiaoSha))
                .put("isdisplayvirtua", ParamUtil.toParam(isYl))
                .put("pageindex", ParamUtil.toParam(pageIndex))
                .put("pagesize", ParamUtil.toParam(pageSize))
                .put("productid", ""+ParamUtil.toParam(carFactoryId))
                .toString();
        LogUtil.d("常规保养 查找非油品,请求参数:"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/CommonProduct",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
                LogUtil.d("获取常规保养 查找非油品成功:"+data);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                callback.onFailure(errorMsg);
                LogUtil.d("获取常规保养 查找非油品失败:"+errorMsg);
            }
        });
    }

    /**
     * 获取更换产品
     * @param productId 商品编号
     * @param callback 请求回调
     */
    public void getProductDetailByOptions(String productId, int isYl, int noMiaoSha,int buyCount,final ResultCallback callback) {
        // Uses the same ProductDetail endpoint as getProductDetail, adding isdisplayvirtua,
        // nomiaosha and buycount, so one product can be fetched under different display and
        // quantity options.
        String params = new RequestParams()
                .put("productid", ParamUtil.toParam(productId))
                .put("isdisplayvirtua", ParamUtil.toParam(isYl))
                .put("nomiaosha", ParamUtil.toParam(noMiaoSha))
                .put("buycount", ParamUtil.toParam(buyCount))
                .toString();
        LogUtil.d("更换产品,请求参数:"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/ProductDetail",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
                LogUtil.d("更换产品成功:"+data);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                callback.onFailure(errorMsg);
                LogUtil.d("更换产品失败:"+errorMsg);
            }
        });
    }
    /**
     * Sends only productid to ProductDetail; the optional keys that getProductDetailByOptions adds
     * are simply left out of this body.
     */
    public void getProductDetail(String productId, final ResultCallback callback) {
        String params = new RequestParams()
                .put("productid", ParamUtil.toParam(productId))
                .toString();
        LogUtil.d("更换产品,请求参数:"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/ProductDetail",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
                LogUtil.d("商品详情成功:"+data);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                callback.onFailure(errorMsg);
                LogUtil.d("商品详情失败:"+errorMsg);
            }
        });
    }

    /**
     * Same shape as getProductDetail, but against ProductTemplate; the callback again receives the
     * unparsed reply.
     */
    public void getProductTemplate(String productId, final ResultCallback callback) {
        String params = new RequestParams()
                .put("productid", ParamUtil.toParam(productId))
                .toString();
        LogUtil.d("模板信息,请求参数:"+params);
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Product/ProductTemplate",params,true,new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
                LogUtil.d("获取模板信息成功:"+data);
            }
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                callback.onFailure(errorMsg);
                LogUtil.d("获取模板信息败:"+errorMsg);
            }
        });
    }


    /**
     * Stops work on this instance's helper only; other ProductApi instances keep their own helpers
     * and are unaffected.
     */
    public void cancelRequests(){
        httpClient.cancelRequest();
    }
}
