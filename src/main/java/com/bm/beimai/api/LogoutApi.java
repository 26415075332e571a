/*
 * Signs the user out by posting an empty body to /LoginReg/SignOut and reports to a
 * ResultCallback. A reply counts as success only when its err field reads "0". Success shows no
 * toast, and a server-side error toasts the reply's msg in the Activity given to create(). Parse
 * and transport failures reach the callback without any toast.
 */
package com.bm.beimai.api;

import com.bm.beimai.BuildInfo;

import android.app.Activity;

import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutApi {
	private Activity activity;

	public static LogoutApi create(Activity act) {
		LogoutApi api = new LogoutApi();
		api.activity = act;
		return api;
	}
	
	/**
	 * 退出登录
	 * @param callback
	 */
	public void signOut(final ResultCallback callback) {
		// No parameters are sent; the body is an empty string.
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/LoginReg/SignOut", "", true,
				new NetRequestHelper.RequestCallback() {
					@Override
					public void onSuccess(String data) {
						LogUtil.d("退出成功" + data);
						try {
							JSONObject obj = new JSONObject(data);
							String err = "" + obj.get("err");
							String msg = obj.getString("msg");
							// err is compared as text, so numeric 0 and "0" both count as success;
							// a reply missing err or msg throws and ends in the catch block.
							if ("0".equals(err)) {

								if (callback != null) {
									callback.onSuccess(data);
								}

							} else {
								ToastUtil.show(activity, "" + msg);
								if (callback != null) {
									callback.onFailure(data);
								}
							}
						} catch (JSONException e) {
							if (callback != null) {
								// The raw body goes to onFailure; this path only logs, with no
								// toast.
								callback.onFailure(data);
							}
							e.printStackTrace();
							LogUtil.d("请求数据出错");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failure forwards the helper's message without a toast or log.
						if (callback != null) {
							callback.onFailure(msg);
						}
					}
				});
    }
}
