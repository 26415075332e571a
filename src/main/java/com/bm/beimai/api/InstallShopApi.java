/*
 * Fetches a page of install shops from /InstallShop/InstallShopList and forwards the raw reply, or
 * the failure message, to a ResultCallback. The request body carries the direct flag, location,
 * ordering and paging values, plus a shop id. The full URL and body are logged before posting.
 */
package com.bm.beimai.api;

import com.bm.beimai.BuildInfo;

import android.app.Activity;

import com.bm.beimai.RequestParams;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;

public class InstallShopApi {
	/**
	 * Static, so every create() call overwrites the one value shared by all InstallShopApi
	 * instances.
	 */
	static Activity activity = null;

	public static InstallShopApi create(Activity act) {
		activity = act;
		return new InstallShopApi();
	}

	/**
	 * 获取安装店列表
	 * 
	 * @param isDirect
	 * @param provinceId
	 * @param cityId
	 * @param orderBy
	 * @param pageIndex
	 * @param pageSize
	 * @param InstallShopId
	 * @param callback
	 */
	public void getInstallShopList(int isDirect, int provinceId, int cityId,
								   int orderBy, int pageIndex, int pageSize, long InstallShopId,
								   final ResultCallback callback) {
		// Every value goes through toParam, so the numbers are sent as numbers.
		String data = new RequestParams()
				.put("isdirect", ParamUtil.toParam(isDirect))
				.put("provinceid", ParamUtil.toParam(provinceId))
				.put("cityid", ParamUtil.toParam(cityId))
				.put("orderby", ParamUtil.toParam(orderBy))
				.put("pageindex", ParamUtil.toParam(pageIndex))
				.put("pagesize", ParamUtil.toParam(pageSize))
				.put("installshopid", ParamUtil.toParam(InstallShopId)).toString();
		LogUtil.d(BuildInfo.API_BASE_URL + "/InstallShop/InstallShopList" + data);
		// A fresh helper is created for each call and not stored on the instance.
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/InstallShop/InstallShopList", data, true,
				new NetRequestHelper.RequestCallback() {
					@Override
					public void onSuccess(String data) {
						// Both handlers skip a null callback, so the request may be sent without
						// one.
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (callback != null) {
							callback.onFailure(msg);
						}
					}
				});
	}

}
