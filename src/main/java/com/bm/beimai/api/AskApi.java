/*
 * Wraps the question-and-answer endpoints under /Ask. Each public method builds a request body
 * with RequestParams, posts it through the instance's requester with postDataWithToken, and
 * reports the outcome to a ResultCallback. The collect, cancel-collect, attention,
 * cancel-attention, adopt and tip methods read the reply themselves. They count it as success only
 * when its err field reads "0", and they show a toast in the Activity given to create(). The other
 * methods hand the raw reply or error message straight to the callback. release() calls
 * cancelRequest on the same requester that every method here posts through.
 */
package com.bm.beimai.api;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.widget.ImageView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class AskApi {
	/**
	 * The activity passed to create(); this instance's toasts go to it.
	 */
	private Activity activity;
	/**
	 * Each AskApi holds its own helper, and every request method below, including the threaded one
	 * in getSignInfo, posts through it, so release() on one instance acts only on that instance's
	 * helper.
	 */
	NetRequestHelper requester = NetRequestHelper.newInstance();

	/**
	 * Sets the private activity field on a fresh instance; an AskApi built with the default
	 * constructor keeps activity null for every toast call.
	 */
	public static AskApi create(Activity act) {
		AskApi api = new AskApi();
		api.activity = act;
		return api;
	}

	/**
	 * 收藏问题
	 * 
	 * @param quesId
	 *            ,问题ID
	 * @param callback
	 */
	public void collectQuestion(String quesId, final ImageView imageView, final ResultCallback callback) {
		// The question id is the only body field, under the key "id"; cancelCollectQuestion,
		// attention, cancelAttention and adoptAnswer send the same one-field shape.
		String data = new RequestParams().put("id", ParamUtil.toParam(quesId)).toString();
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/CollectQuestion", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtil.d("问题收藏成功" + data);
				try {
					JSONObject obj = new JSONObject(data);
					// Concatenating with "" turns err into text whatever its JSON type, so a
					// numeric 0 and the string "0" both pass the check below; get throws if err is
					// absent.
					String err = "" + obj.get("err");
					// getString throws JSONException when msg is absent, so a reply without msg
					// goes to the catch block and is reported as a failure even when err is 0.
					String msg = obj.getString("msg");
					if ("0".equals(err)) {
						if (imageView != null) {
							// A successful collect sets the icon_love_green drawable;
							// cancelCollectQuestion sets icon_love back.
							imageView.setImageResource(R.drawable.icon_love_green);
						}

						if (callback != null) {
							// On success the callback runs before the toast; on the server-error
							// branch the toast is shown first.
							callback.onSuccess(data);
						}

						ToastUtil.show(activity, "问题收藏成功");
					} else {
						ToastUtil.show(activity, "" + msg);
						if (callback != null) {
							// Here onFailure gets the full reply body, while the transport handler
							// below passes the helper's message, so callers receive either kind of
							// string through the same method.
							callback.onFailure(data);
						}
					}
				} catch (JSONException e) {
					if (callback != null) {
						// A reply that is not a JSON object with both err and msg lands here, and
						// the raw body is passed to onFailure.
						callback.onFailure(data);
					}
					e.printStackTrace();
					ToastUtil.show(activity, "请求数据出错");
					LogUtil.d("请求数据出错");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport-level failure: no JSON is read, and msg is the error text supplied by
				// NetRequestHelper.
				LogUtil.d("问题收藏失败" + msg);
				ToastUtil.show(activity, "问题收藏失败");

				if (callback != null) {
					callback.onFailure(msg);
				}

			}
		});
	}

	/**
	 * 取消收藏问题
	 * 
	 * @param quesId
	 * @param callback
	 */
	public void cancelCollectQuestion(final String quesId, final ImageView imageView, final ResultCallback callback) {
		// Same body and reply handling as collectQuestion, sent to /Ask/CancelCollectQuestion.
		String data = new RequestParams().put("id", ParamUtil.toParam(quesId)).toString();
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/CancelCollectQuestion", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtil.d("取消收藏成功" + data);
				try {
					JSONObject obj = new JSONObject(data);
					String err = "" + obj.get("err");
					String msg = obj.getString("msg");
					if ("0".equals(err)) {
						if (imageView != null) {
							// Restores the drawable that collectQuestion replaced.
							imageView.setImageResource(R.drawable.icon_love);
						}
						if (callback != null) {
							callback.onSuccess(data);
						}

						ToastUtil.show(activity, "取消收藏成功");
					} else {
						ToastUtil.show(activity, "" + msg);

						if (callback != null) {
							callback.onFailure(data);
						}
					}
				} catch (JSONException e) {
					if (callback != null) {
						callback.onFailure(data);
					}
					e.printStackTrace();
					ToastUtil.show(activity, "请求数据出错");
					LogUtil.d("请求数据出错");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("取消收藏失败" + msg);
				ToastUtil.show(activity, "取消收藏失败");

				if (callback != null) {
					callback.onFailure(msg);
				}

			}
		});
	}

	/**
	 * 关注用户
	 * 
	 * @param uid
	 * @param callback
	 */
	public void attention(final String uid, final ResultCallback callback) {
		// The user id travels under the same "id" key that the question methods use.
		String data = new RequestParams().put("id", ParamUtil.toParam(uid)).toString();
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/Attention", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtil.d("关注成功" + data);
				try {
					JSONObject obj = new JSONObject(data);
					String err = "" + obj.get("err");
					String msg = obj.getString("msg");
					if ("0".equals(err)) {

						if (callback != null) {
							callback.onSuccess(data);
						}

						// Success toast comes after the callback, matching the other parsed
						// methods.
						ToastUtil.show(activity, "关注成功");
					} else {
						ToastUtil.show(activity, "" + msg);
						if (callback != null) {
							callback.onFailure(data);
						}
					}
				} catch (JSONException e) {
					if (callback != null) {
						callback.onFailure(data);
					}
					e.printStackTrace();
					ToastUtil.show(activity, "请求数据出错");
					LogUtil.d("请求数据出错");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("关注用户失败" + msg);
				ToastUtil.show(activity, "关注用户失败");

				if (callback != null) {
					callback.onFailure(msg);
				}

			}
		});
	}

	/**
	 * 取消关注
	 * 
	 * @param uid
	 * @param callback
	 */
	public void cancelAttention(final String uid, final ResultCallback callback) {
		// Mirror of attention against /Ask/CancelAttention, with identical err/msg handling.
		String data = new RequestParams().put("id", ParamUtil.toParam(uid)).toString();
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/CancelAttention", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtil.d("取消关注成功" + data);
				try {
					JSONObject obj = new JSONObject(data);
					String err = "" + obj.get("err");
					String msg = obj.getString("msg");
					if ("0".equals(err)) {

						if (callback != null) {
							callback.onSuccess(data);
						}

						ToastUtil.show(activity, "取消关注成功");
					} else {
						ToastUtil.show(activity, "" + msg);
						if (callback != null) {
							callback.onFailure(data);
						}
					}
				} catch (JSONException e) {
					if (callback != null) {
						callback.onFailure(data);
					}
					e.printStackTrace();
					ToastUtil.show(activity, "请求数据出错");
					LogUtil.d("请求数据出错");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("取消关注失败" + msg);
				ToastUtil.show(activity, "取消关注失败");

				if (callback != null) {
					callback.onFailure(msg);
				}

			}
		});
	}

	/**
	 * 获取签到信息
	 * 
	 * @param uid
	 * @param callback
	 */
	public void getSignInfo(final String uid, final ResultCallback callback) {
		// Unlike the other methods, the post is issued from a newly started thread rather than the
		// caller's thread; the reply is forwarded without parsing, logging or toasts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = new RequestParams().put("id", ParamUtil.toParam(uid)).toString();
				requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/SignInfo", data, true, new NetRequestHelper.RequestCallback() {
					@Override
					public void onSuccess(String data) {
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
		}).start();
	}

	/**
	 * 采纳答案
	 * 
	 * @param answerId
	 * @param callback
	 */
	public void adoptAnswer(final String answerId, final ResultCallback callback) {
		// The id sent is the answer's id, posted to /Ask/AdoptionAnswers.
		String data = new RequestParams().put("id", ParamUtil.toParam(answerId)).toString();
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/AdoptionAnswers", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtil.d("采纳成功" + data);
				try {
					JSONObject obj = new JSONObject(data);
					String err = "" + obj.get("err");
					String msg = obj.getString("msg");
					if ("0".equals(err)) {

						if (callback != null) {
							callback.onSuccess(data);
						}

						ToastUtil.show(activity, "采纳成功");
					} else {
						ToastUtil.show(activity, "" + msg);
						if (callback != null) {
							callback.onFailure(data);
						}
					}
				} catch (JSONException e) {
					if (callback != null) {
						callback.onFailure(data);
					}
					e.printStackTrace();
					ToastUtil.show(activity, "请求数据出错");
					LogUtil.d("请求数据出错");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("采纳失败" + msg);
				ToastUtil.show(activity, "采纳失败");

				if (callback != null) {
					callback.onFailure(msg);
				}

			}
		});
	}

	/**
	 * 提交回答
	 * 
	 */
	public void submitAnswer(String qid, String answercontent, String askuserid, String images, final ResultCallback callback) {
		// Four text fields: each value goes through toParam, and the "" + prefix turns the result
		// into a String before it is put.
		RequestParams requestParams = new RequestParams();
		requestParams.put("qid", "" + ParamUtil.toParam(qid));
		requestParams.put("answercontent", "" + ParamUtil.toParam(answercontent));
		requestParams.put("askuserid", "" + ParamUtil.toParam(askuserid));
		requestParams.put("images", "" + ParamUtil.toParam(images));

		String data = requestParams.toString();
		LogUtil.d("提交回答" + data);
		// The reply is forwarded unparsed and no toast is shown, so the caller owns all user
		// feedback for this request.
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/NewAnswers", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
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

	/**
	 * 追加提问
	 * 
	 * @param qid
	 * @param answercontent
	 * @param answeruserid
	 * @param callback
	 */
	public void addQuestion(String qid, String answercontent, String answeruserid, String images, final ResultCallback callback) {
		// Same body shape as submitAnswer except that the third field is answeruserid instead of
		// askuserid.
		RequestParams requestParams = new RequestParams();
		requestParams.put("qid", "" + ParamUtil.toParam(qid));
		requestParams.put("answercontent", "" + ParamUtil.toParam(answercontent));
		requestParams.put("answeruserid", "" + ParamUtil.toParam(answeruserid));
		requestParams.put("images", "" + ParamUtil.toParam(images));

		String data = requestParams.toString();
		LogUtil.d("追加提问:" + data);
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/AddQuestion", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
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

	/**
	 * 提问举报
	 * 
	 * @param id
	 * @param tid
	 * @param callback
	 */
	public void tipQuestion(String id, String tid, final ResultCallback callback) {
		// Two fields: the question id under "id" and tid under "tid".
		String data = new RequestParams().put("id", ParamUtil.toParam(id)).put("tid", ParamUtil.toParam(tid)).toString();
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/TipQuestion", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtil.d("举报成功" + data);
				try {
					JSONObject obj = new JSONObject(data);
					String err = "" + obj.get("err");
					String msg = obj.getString("msg");
					if ("0".equals(err)) {

						if (callback != null) {
							callback.onSuccess(data);
						}

						ToastUtil.show(activity, "举报成功");
					} else {
						ToastUtil.show(activity, "" + msg);
						if (callback != null) {
							callback.onFailure(data);
						}
					}
				} catch (JSONException e) {
					if (callback != null) {
						callback.onFailure(data);
					}
					e.printStackTrace();
					ToastUtil.show(activity, "请求数据出错");
					LogUtil.d("请求数据出错");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("举报失败" + msg);
				ToastUtil.show(activity, "举报失败");

				if (callback != null) {
					callback.onFailure(msg);
				}

			}
		});
	}

	/**
	 * 获取用户问题回答详情
	 * 
	 * @param askid
	 * @param userid
	 * @param callback
	 */
	public void getUserAnswerDetail(String askid, String userid, final ResultCallback callback) {
		// askid and userid go under their own key names, not the shared "id" key.
		String data = new RequestParams().put("askid", ParamUtil.toParam(askid)).put("userid", ParamUtil.toParam(userid)).toString();
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/AskDetailForUser", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtil.d("获取用户回答成功" + data);
				if (callback != null) {
					callback.onSuccess(data);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("连接服务器失败" + msg);
				if (callback != null) {
					callback.onFailure(msg);
				}
			}
		});
	}

	/**
	 * 获取问题列表
	 * 
	 * @param pageindex
	 * @param pagesize
	 * @param classid
	 * @param keyword
	 * @param callback
	 */
	public void getAskList(int pageindex, int pagesize, String classid, String keyword, String uid, String curuid, final ResultCallback callback) {
		// Page values, ids and the keyword go through toParam. The response is passed through
		// unchecked.
		String data = new RequestParams().put("pageindex", ParamUtil.toParam(pageindex)).put("pagesize", ParamUtil.toParam(pagesize)).put("classid", ParamUtil.toParam(classid)).put("keyword", ParamUtil.toParam(keyword)).put("uid", ParamUtil.toParam(uid))
				.put("curuid", ParamUtil.toParam(curuid)).toString();
		requester.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/AskList", data, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String data) {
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

	/**
	 * Calls cancelRequest on the single requester every method here uses, including the post
	 * started inside getSignInfo's thread.
	 */
	public void release() {
		requester.cancelRequest();
	}

}
