/*
 * Holds three screens. ForgetPwdActivity takes a phone number, asks the server to send a code,
 * keeps the code value returned in that response, compares the typed code with it, and then opens
 * ResetPwdActivity with the phone. RegisterActivity does the same code exchange, checks phone and
 * password rules, encrypts the form with DesUtil and posts it, and opens LoginActivity on success.
 * SettingsActivity shows the version, the cache size and a QR code of the update path, and handles
 * cache clearing, update checks, feedback and logout. Both code screens share a pattern: a
 * Handler-driven 60-second countdown keeps the code button disabled until it reaches zero.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.beimai.App;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.api.LogoutApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.entity.app_version.Result_GetAndNewVersion;
import com.bm.beimai.entity.base.CommonKeyValueResult;
import com.bm.beimai.entity.base.Result_CommonKeyValueResult;
import com.bm.beimai.util.NetworkUtils;
import com.bm.beimai.util.AppInitHelper;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.DialogHelper;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.NetRequestHelper.RequestCallback;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.util.QrCodeUtils;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.LoginMsgToJson;
import com.bm.beimai.mode.listener.ForgetPwdTextWatcherImpl;
import com.bm.beimai.mode.listener.RegisterTextWatcherImpl;
import com.bm.beimai.upgrade.UpdateChecker;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.app.common.util.DeviceUtil;
import org.app.common.util.FeedbackUtil;
import org.app.common.util.FileUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//找回密码
public class ForgetPwdActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Log tag passed to LogUtil when an OrderEvent closes this screen.
	 */
	private static final String TAG = "ForgetPwdActivity";
	/**
	 * Seconds the code button stays disabled after a successful send; countdown returns to this
	 * value when the timer ends.
	 */
	private static final int COUNTDOWN_SECONDS = 60;
	private String code;
	private String phone;
	/**
	 * Code value taken from the last successful send response. btnNext compares the typed code
	 * against it, so before any send it is null and every comparison fails.
	 */
	private String verifyCode;

	@ViewInject(R.id.tvTitle)
	public TextView titleView;

	@ViewInject(R.id.et_phone)
	public EditText etPhone;

	@ViewInject(R.id.et_code)
	public EditText etCode;

	@ViewInject(R.id.tv_getcode)
	public TextView tvGetCode;

	@ViewInject(R.id.btnNext)
	public Button btnNext;

	/**
	 * Key/value entries from the send-code response; replaced only when the response's item list
	 * is non-null.
	 */
	public List<CommonKeyValueResult> items = new ArrayList<>();
	private Result_CommonKeyValueResult result;
	/**
	 * Seconds remaining. startCountdown decrements it before showing it, so the first label reads
	 * 59.
	 */
	private int countdown = COUNTDOWN_SECONDS;
	/**
	 * False from a successful send until the countdown reaches zero; code-button clicks while it
	 * is false send nothing.
	 */
	private boolean canSendCode=true;
	/**
	 * Created on the first startCountdown and reused for later sends; onDestroy drops its pending
	 * messages.
	 */
	private Handler countdownHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forget_pwd);
		// ViewUtils.inject fills the @ViewInject fields, so the listener setup below depends on it
		// running first.
		ViewUtils.inject(this);
		tvGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// greenrobot EventBus throws if the same subscriber registers twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		addTextWatchers();
		initTitle();
	}

	private void addTextWatchers() {
		// One watcher instance serves both fields and is handed btnNext together with them.
		ForgetPwdTextWatcherImpl impl = new ForgetPwdTextWatcherImpl(etPhone, etCode, btnNext);
		etPhone.addTextChangedListener(impl);
		etCode.addTextChangedListener(impl);
	}

	private void initTitle() {
		titleView.setText("忘记密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			//获取输入文本
			phone = etPhone.getText().toString().trim();
			code = etCode.getText().toString().trim();
			//输入手机号和验证码不能为空
			if (phone.length() == 0) {
				AppUtils.showToast("手机号不能为空");
				break;
			}
			if (code.length() == 0) {
				AppUtils.showToast("验证码不能为空");
				break;
			}
			// 检验验证码是否正确
			if (!code.equals(verifyCode)) {
				// Reached when no code has been sent yet (verifyCode is null) or when the typed
				// code differs from the one in the send response; the code is checked before the
				// phone format, so a wrong code is reported first.
				AppUtils.showToast("验证码不正确");
				break;
			}
			//检验手机号格式
			if (!checkPhoneFormat(phone)) {
				// checkPhoneFormat has already shown its own toast and moved focus to the phone
				// field, so only the break is needed.
				break;
			}
			//隐藏软键盘
			AppUtils.hideKeyboard(this);
			// 下一步，重置密码
			jumpToResetPwd(phone);
			break;

		case R.id.tv_getcode:
			//获取输入的手机号
			phone = etPhone.getText().toString().trim();
			//输入为空
			if (phone.length() == 0) {
				AppUtils.showToast("手机号不能为空");
				break;
			}
			//输入不满足正则表达式的手机号格式
			if (!phone.matches("^[1]([0-9]{2})[0-9]{8}$")) {
				// This pattern accepts 1 followed by any ten digits. For example, 10012345678
				// passes here but is rejected later by checkPhoneFormat, whose second digit must
				// be 3–9.
				AppUtils.showToast("请输入正确的手机号码");
				break;
			}
			//发送验证码
			if (canSendCode) {
				// Restores the full count before each send; the timer itself starts only after the
				// server accepts the request.
				countdown = 60;
				sendVerifyCode(phone);
			}
			// The analytics event is recorded on every valid-number click, including clicks made
			// while the countdown blocks a new send.
			MobclickAgent.onEvent(this,"验证码");
			//隐藏软件盘
			AppUtils.hideKeyboard(this);
			break;
		}
	}

	private void jumpToResetPwd(String phone) {
		Intent forgetIntent = new Intent();
		forgetIntent.setClass(this, ResetPwdActivity.class);
		// ResetPwdActivity receives the number under the "phone" extra.
		forgetIntent.putExtra("phone", phone);
		startActivity(forgetIntent);
	}

	private void sendVerifyCode(String phone) {
		// Each callback below calls hideLoading, so the indicator closes whether the request
		// succeeds or fails.
		showLoading();
		// Request body: a JSON object whose "str" key holds the phone after ParamUtil.toParam.
		String params_json = new RequestParams().put("str", "" + ParamUtil.toParam((Object) phone)).toString();
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/LoginReg/ForgetPwdSendCode",
				params_json, true, new RequestCallback() {
					@Override
					public void onSuccess(String result) {
						hideLoading();
						onSendCodeResponse(result);
						// 响应中含有验证码，不输出内容
						System.out.println("-=-=-=-=-=sdsdsds");
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						System.out.println("-=-=-=-=-=sdsdsds" + exception);
						ToastUtil.show(getApplicationContext(), R.string.request_failure);
						hideLoading();
					}
				});
	}

	protected void onSendCodeResponse(String result) {
		JSONArray jsonArray = new JSONArray();
		try {
			// err is compared as the string "0". A missing err or msg key throws JSONException,
			// which is only printed, so no toast appears and no countdown starts.
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("err").equals("0")) {
				this.result = JsonUtil.fromJson(result, Result_CommonKeyValueResult.class);
				if (this.result.item != null) {
					items = this.result.item;
				}
				// Keeps the value of the last entry. With two items, the second entry's value
				// becomes verifyCode; an empty list leaves the previous verifyCode in place.
				for (int i = 0; i < items.size(); i++) {
					verifyCode = items.get(i).value;
				}
				AppUtils.showToast(jsonObject.getString("msg"));
				// The countdown starts only after the server reports success, so a failed send
				// leaves the button usable at once.
				startCountdown();
			} else {
				AppUtils.showToast(jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startCountdown() {
		// Disables the button and schedules the first tick one second out. Each handled message
		// schedules the next one, so the label counts 59, 58 … 0, and about 60 seconds after the
		// start the button is re-enabled and countdown reset to 60.
		canSendCode = false;
		tvGetCode.setClickable(false);
		if (countdownHandler == null) {
			// handleMessage shares the countdown field with the first tick below, and it stops
			// scheduling when the count reaches zero.
			countdownHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (countdown > 0) {
						countdownHandler.sendEmptyMessageDelayed(1, 1000);
						countdown--;
						tvGetCode.setText("获取验证码" + "\r\n" + "(" + countdown + "秒)");
					} else {
						tvGetCode.setText("重取验证码" + "\r");
						tvGetCode.setClickable(true);
						canSendCode = true;
						countdown = COUNTDOWN_SECONDS;
					}
				}
			};
		}
		// Skips scheduling when countdown is already zero.
		if (countdown > 0) {
			countdownHandler.sendEmptyMessageDelayed(1, 1000);
			countdown--;
			tvGetCode.setText("获取验证码" + "\r\n" + "(" + countdown + "秒)");
		}
	}

	/**
	 * 检验手机号格式
	 * @param phone
	 */
	private boolean checkPhoneFormat(String phone) {
		// matches() must cover the whole string, so only 11 digits starting with 1 and a second
		// digit of 3–9 pass.
		if (!phone.matches("^(1[3-9][0-9]{9})")) {
			AppUtils.showToast("手机号格式不正确");
			etPhone.requestFocus();
			return false;
		}
		return true;
	}

	@Subscribe
	public void onEventMainThread(OrderEvent event) {
		// Only event type 1 closes this screen; other types are ignored.
		switch (event.type) {
		case 1:
			LogUtil.info(TAG, "onEventMainThread", "LOGIC_MANAGE_ACTIVITY_FINISH");
			this.finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired across onResume and onPause, so the analytics page
		// span covers the time the screen is visible.
		MobclickAgent.onPageStart("忘记密码");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("忘记密码");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countdownHandler != null) {
			// Dropping queued ticks stops the countdown from updating the button after the
			// activity is gone.
			countdownHandler.removeCallbacksAndMessages(null);
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	
	/**
	 * 个人中心-设置
	 *
	 */
	public static class SettingsActivity extends BaseFragmentActivity implements View.OnClickListener {

		private static final String TAG = "SettingsActivity";
		@ViewInject(R.id.rl_clean)
		public RelativeLayout rlClean;// 清除缓存
		@ViewInject(R.id.rl_checkVersion)
		public RelativeLayout rlCheckVersion; // 版本更新
		@ViewInject(R.id.rl_about)
		public RelativeLayout rlAbout;// 关于
		@ViewInject(R.id.tv_sign)
		public TextView tvSign;// 退出登录
		@ViewInject(R.id.tv_cachenum)
		public TextView tvCacheNum;// 缓存大小
		private View itemView;// 布局View
		private FragmentActivity activity;
		@ViewInject(R.id.fr_content)
		public FrameLayout frContent;
		@ViewInject(R.id.iv_back)
		public ImageView ivBack;
		@ViewInject(R.id.iv_code)
		public ImageView ivCode;
		@ViewInject(R.id.tv_versionnumber)
		public TextView tvVersionNumber;
		@ViewInject(R.id.rl_feek)
		public RelativeLayout rlFeedback;// 意见反馈
		/**
		 * Key under which AppInitHelper stores the update path; loadQrCode reads it, and a
		 * successful version request writes it.
		 */
		final String updatePathKey = "updataPath";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.center_set_activity);
			// initContentView runs a second injection against the inflated item layout, so fields
			// from that layout are only filled after it runs; showVersionAndCache comes after
			// both.
			ViewUtils.inject(this);
			activity = this;
			ivBack.setOnClickListener(this);
			initContentView();
			showVersionAndCache();
		}

		/**
		 * 显示版本和缓存
		 */
		private void showVersionAndCache() {
			tvVersionNumber.setText("V" + DeviceUtil.getVersionName(activity));
			try {
				// If reading the cache size throws, the exception is printed and the label keeps
				// its previous text.
				tvCacheNum.setText(FileUtil.getCacheSize(getApplicationContext()) + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadQrCode();
		}

		/**
		 * 加载二维码
		 */
		private void loadQrCode() {
			// When a path was stored earlier, a QR code is drawn from it right away; the request
			// below then redraws it from fresh data, so the image can be set twice.
			if (!TextUtils.isEmpty(AppInitHelper.getInstance().getString(updatePathKey))) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String updatePath = AppInitHelper.getInstance().getString(updatePathKey);
						LogUtil.d("更新地址:" + updatePath);
						// Decoding the logo and encoding the QR code run on a new thread; only
						// setImageBitmap is posted back to the UI thread.
						Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
						// Encodes the path as a 400-pixel black-on-white code with the launcher
						// icon as its logo.
						final Bitmap qrCodeBitmap = QrCodeUtils.getInstance().encodeQrCodeWithLogo(updatePath, 400,
								logoBitmap, Color.BLACK, Color.WHITE);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ivCode.setImageBitmap(qrCodeBitmap); // 显示二维码
							}
						});

					}
				}).start();
			}

			NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/AppVersion/GetAndNewVersion", "", true,
					new RequestCallback() {

						@Override
						public void onSuccess(final String result) {
							// Parsing and encoding run on a separate thread, and the ImageView
							// update is posted back through runOnUiThread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									LogUtil.d("版本更新获取成功" + result);
									// Stays empty unless the response has at least one item; the
									// stored path is updated only in that case.
									String updatePath = "";
									Result_GetAndNewVersion resultCallbackData = JsonUtil.fromJson(result,
											Result_GetAndNewVersion.class);
									if (resultCallbackData != null && resultCallbackData.item != null
											&& resultCallbackData.item.size() > 0) {
										updatePath = resultCallbackData.item.get(0).updatepath;
										// 缓存更新地址
										AppInitHelper.getInstance().putString(updatePathKey, updatePath);
									}
									LogUtil.d("更新地址:" + updatePath);
									Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
									LogUtil.info(TAG, "getTwoCode", "logoBitmap=" + logoBitmap);
									final Bitmap qrCodeBitmap = QrCodeUtils.getInstance().encodeQrCodeWithLogo(updatePath,
											400, logoBitmap, Color.BLACK, Color.WHITE);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ivCode.setImageBitmap(qrCodeBitmap);// 显示二维码
										}
									});
								}
							}).start();

						}

						@Override
						public void onFailure(HttpException exception, String msg) {
							// A failure is only logged, so any QR code already drawn from the
							// stored path remains.
							LogUtil.d("版本更新获取失败" + msg);
						}
					});

		}

		private void initContentView() {
			// center_set_item is inflated, injected, and then placed in frContent in place of any
			// earlier content; the row listeners are attached only after that injection.
			itemView = View.inflate(this, R.layout.center_set_item, null);
			ViewUtils.inject(this, itemView);
			frContent.removeAllViews();
			frContent.addView(itemView);
			rlFeedback.setOnClickListener(this);// 意见反馈
			rlClean.setOnClickListener(this);
			rlCheckVersion.setOnClickListener(this);
			rlAbout.setOnClickListener(this);
			tvSign.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.rl_feek:// 意见反馈
				Intent intent = FeedbackUtil.createIntent(activity);
				// The feedback screen opens only when some activity can handle the intent.
				if (FeedbackUtil.canResolve(activity, intent)) {
					activity.startActivity(intent);
				}
				break;
			case R.id.rl_clean:// 清除缓存
				final DialogHelper dialog = DialogHelper.create(activity);
				dialog.setTitle("确定要清除缓存的图片和文件吗？");
				dialog.addPositiveButton("确定", new com.bm.beimai.util.DialogHelper.OnButtonClickListener() {
					@Override
					public void onButtonClick(View v, String inputMsg) {
						// Clearing runs on a worker thread once the user confirms; the loading
						// indicator stays up until the UI-thread runnable finishes.
						showLoading();
						dialog.dismiss();
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileUtil.clearCache(getApplicationContext());
								runOnUiThread(new Runnable() {
									public void run() {
										// showVersionAndCache also calls loadQrCode again, so a
										// cache clear redraws the QR code and repeats the version
										// request.
										showVersionAndCache();
										ToastUtil.show(getApplicationContext(), "清除完成");
										hideLoading();
									};
								});

							}
						}).start();
					}
				});
				dialog.addButton("取消", null);
				break;
			case R.id.rl_checkVersion:// 版本更新
				requestLatestVersion();
				
				break;
			case R.id.rl_about:
				startActivity(new Intent(this, AboutBeimaiActivity.class));// 关于
				break;
			case R.id.tv_sign:// 退出登录
				final DialogHelper dialog2 = DialogHelper.create(activity);
				dialog2.setTitle("确定要退出登录吗？");
				dialog2.addPositiveButton("确定", new com.bm.beimai.util.DialogHelper.OnButtonClickListener() {
					@Override
					public void onButtonClick(View v, String inputMsg) {
						// Logout starts before the dialog closes; its callbacks handle the
						// indicator and navigation.
						logout();
						dialog2.dismiss();
					}
				});
				dialog2.addButton("取消", null);
				break;
			}
		}

		private void logout() {
			// On success the token is cleared from preferences and from MainActivity's static
			// fields, MainActivity is started, and this screen finishes. On failure the login
			// state is left unchanged and a no-network toast is shown.
			showLoading();
			LogoutApi api = LogoutApi.create(activity);
			api.signOut(new ResultCallback() {
				@Override
				public void onSuccess(String data) {
					// clear the token info from SharePreferences
					PrefsUtils.setString(App.instance, "tokeninfo", "");
					// clear the memory data in MainActivity
					MainActivity.token = "";
					MainActivity.tokenInfo = null;
					// clear the token and token info from SharePreferences
					PrefsUtils.setString(activity, "token", null);
					PrefsUtils.setString(activity, "tokeninfo", null);
					hideLoading();
					Intent intent = new Intent(activity, MainActivity.class);
					startActivity(intent);
					finish();
				}
				@Override
				public void onFailure(String msg) {
					AppUtils.showToast(R.string.no_network_toast);
					hideLoading();
				}
			});
		}

		/**
		 * 检查版本更新
		 */
		public void requestLatestVersion() {
			// Unlike loadQrCode, this request shows the loading indicator and ends in a prompt to
			// the user rather than a QR image.
			showLoading();
			NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/AppVersion/GetAndNewVersion", "", true,
					new RequestCallback() {

						@Override
						public void onSuccess(String result) {
							LogUtil.d("版本更新获取成功" + result);
							compareVersionAndPrompt(result);
							// The raw response is stored under "appVersionsInfo" after the prompt,
							// whatever compareVersionAndPrompt concluded.
							PrefsUtils.setString(activity, "appVersionsInfo", result);
							hideLoading();
						}

						@Override
						public void onFailure(HttpException exception, String msg) {
							LogUtil.d("版本更新获取失败" + msg);
							AppUtils.showToast("连接服务器异常");
							hideLoading();
						}
					});

		}

		/**
		 * 与本地版本比较弹出相应提示信息
		 * 
		 * @param updateInfo
		 */
		public void compareVersionAndPrompt(String updateInfo) {
			// Needs a parsed result with err 0 and at least one item; otherwise a failure toast is
			// shown. Only the first item is used.
			final Result_GetAndNewVersion result = JsonUtil.fromJson(updateInfo, Result_GetAndNewVersion.class);
			if (result != null && result.item != null && result.item.size() > 0 && result.err == 0) {
				final String number = result.item.get(0).number;// 版本号
				int versionid = result.item.get(0).versionid;
				int localCode = DeviceUtil.getVersionCode(getApplicationContext());
				String localVersionName = DeviceUtil.getVersionName(getApplicationContext());
				LogUtil.info(TAG, "compareVersions", "localCode=" + localCode + " versionid=" + versionid);
				// Compares the integer version code of the install with versionid. For example,
				// local 12 and server 13 opens the update dialog, while 13 and 13 shows the
				// already-latest toast.
				if (localCode < versionid) {// 有新版本
					final DialogHelper dialog = new DialogHelper(this);
					dialog.setTitle("提示更新");
					dialog.setMessage("检查到有最新版本,是否更新");
					dialog.addPositiveButton("确定更新", new com.bm.beimai.util.DialogHelper.OnButtonClickListener() {
						@Override
						public void onButtonClick(View v, String inputMsg) {
							AppUtils.showToast("正在更新");
							String id = "";
							String path = result.item.get(0).updatepath;
							// The download itself is handed to UpdateChecker with the item's
							// updatepath.
							UpdateChecker.getInstance().download(id, path);
							dialog.dismiss();
						}
					});
					dialog.addButton("下次更新", null);
				} else {
					AppUtils.showToast("当前版本已是最新版本");
				}
			} else {
				ToastUtil.show(getApplicationContext(), "获取版本信息失败");
			}
		}

		private void downloadApk(String url) {
			// Shows a horizontal progress dialog and downloads url to update.apk at the external
			// storage root; on success the file goes to installApk.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// 设置进度提示
			pd.setTitle("正在下载..");
			pd.setIndeterminate(false);
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						AppUtils.showToast("进入后台下载中");
					}
					// Returning false lets the back key keep its default handling after the toast.
					return false;
				}
			});
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			FinalHttp finalHttp = new FinalHttp();
			LogUtil.d("存储路径" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
			finalHttp.download(url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk",
					new AjaxCallBack<File>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							t.printStackTrace();
							super.onFailure(t, errorNo, strMsg);
							AppUtils.showToast("下载失败");
							pd.dismiss();

						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// Multiplies before dividing, in long arithmetic, so the fraction is
							// not lost. For example, 512 of 2048 bytes gives 25.
							int progress = (int) ((current * 100) / count);
							pd.setProgress(progress);
							LogUtil.d("当前" + progress);

						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							installApk(t);
							LogUtil.d("下载完成:" + t);
							pd.dismiss();

						}
					});

		}

		private void installApk(File file) {
			Intent installIntent = new Intent();
			installIntent.setAction(Intent.ACTION_VIEW);
			installIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// The package-archive MIME type makes the system installer the handler for the file
			// URI.
			installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(installIntent);

		}

}



	/**
	 * 注册
	 */
	public static class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

		private static final String TAG = "RegisterActivity";
		/**
		 * Seconds the code button stays disabled after a successful send; the handler restores
		 * countdown to this value.
		 */
		private static final int COUNTDOWN_SECONDS = 60;

		@BindView(R.id.ch_select)
		public CheckBox ch_select;

		@BindView(R.id.iv_back)
		public ImageView iv_back;

		@BindView(R.id.et_phone)
		public EditText et_phone;

		@BindView(R.id.et_pwd)
		public EditText et_pwd;

		@BindView(R.id.et_surepwd)
		public EditText et_surepwd;

		@BindView(R.id.et_code)
		public EditText et_code;

		@BindView(R.id.tv_getcode)
		public TextView tv_getcode;

		@BindView(R.id.btnRegister)
		public Button btnRegister;

		@BindView(R.id.rb_car)
		public RadioButton rb_car;

		public List<CommonKeyValueResult> items = new ArrayList<>();
		private Result_CommonKeyValueResult result;
		private int countdown = COUNTDOWN_SECONDS;
		private Handler countdownHandler;
		private boolean canSendCode=true;

		private String phone;
		private String password;
		private String confirmPassword;
		private String code;
		/**
		 * Code value from the last send response; submitRegister compares the typed code with it,
		 * so registration cannot go ahead before a code has been sent.
		 */
		private String verifyCode;
		/**
		 * Copied from MainActivity.ip in initViews and included in the encrypted registration
		 * form.
		 */
		private String ip;
		/**
		 * Read from preferences under "uuid" and sent as the BMSessionId header on registration.
		 */
		private String uuid;
		private List<LoginMsgToJson> obj = new ArrayList<>();
		private JSONObject jsonObject;
		private LoginMsgToJson msg;
		/**
		 * Plain registration JSON, built in submitRegister; en holds its encrypted form, which is
		 * what postRegister sends.
		 */
		private String params_json;
		private String en;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_register);
			// ButterKnife fills the @BindView fields and the @OnClick handlers, so the listener
			// setup below must follow it.
			ButterKnife.bind(this);
			addInputListeners();
			initViews();
		}

		/**
		 * 设置输入监听和协议勾选监听
		 */
		private void addInputListeners() {
			// One watcher is shared by the four inputs and also receives the checkbox and the
			// register button.
			RegisterTextWatcherImpl impl = new RegisterTextWatcherImpl(et_phone, et_pwd, et_surepwd, et_code,
					ch_select, btnRegister);
			et_phone.addTextChangedListener(impl);
			et_pwd.addTextChangedListener(impl);
			et_surepwd.addTextChangedListener(impl);
			et_code.addTextChangedListener(impl);
			ch_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String password2 = et_pwd.getText().toString();
					boolean isPass = false;
					// Checking the box enables the button only if isInputFilled finds all four
					// fields non-empty; unchecking always disables it and shows a warning.
					if (isChecked) {
						isPass = isInputFilled();
					} else {
						ToastUtil.show(getApplicationContext(), "取消勾选协议，将无法完成注册");
						isPass = false;
					}
					// 如果协议勾选并且输入框都已填写则注册按钮可点击
					if (isPass) {
						btnRegister.setBackgroundColor(getResources().getColor(R.color.beimai_color));
						btnRegister.setEnabled(true);
					} else {
						btnRegister.setBackgroundColor(getResources().getColor(R.color.bg_Gray));
						btnRegister.setEnabled(false);
					}

				}
			});
		}

		/**
		 * 初始化控件等
		 */
		private void initViews() {
			ip = MainActivity.ip;
			tv_getcode.setOnClickListener(this);
			iv_back.setOnClickListener(this);
			uuid = PrefsUtils.getString(this, "uuid", null);
			// The car option starts selected.
			rb_car.setChecked(true);
		}

		/**
		 * 注册按钮上的点击事件
		 */
		@OnClick(R.id.btnRegister)
		public void btnRegister() {
			// 隐藏软键盘
			AppUtils.hideKeyboard(this);
			// 获取输入的文本
			phone = et_phone.getText().toString().trim();
			password = et_pwd.getText().toString().trim();
			confirmPassword = et_surepwd.getText().toString().trim();
			code = et_code.getText().toString().trim();
			// Checks run in order: phone empty, phone pattern, password empty, password character
			// rules, confirmation empty, match, length 6–20, code empty. The first failure shows
			// its toast, and only input that passes every check reaches submitRegister. For
			// example, "Abc12" passes the character rules and the match but fails the 6-character
			// minimum.
			if (phone.length() == 0) {
				ToastUtil.show(getApplicationContext(), "手机号不能为空");
			} else if (!phone.matches("^[1]([0-9]{2})[0-9]{8}$")) {
				ToastUtil.show(getApplicationContext(), "请输入正确的手机号码");
			} else if (password.length() == 0) {
				ToastUtil.show(getApplicationContext(), "密码不能为空");
			} else if (isPasswordValid(password)) {
				if (confirmPassword.length() == 0) {
					ToastUtil.show(getApplicationContext(), "确认密码不能为空");
				} else if (!(password.equals(confirmPassword))) {// 判断两次密码是否一致
					AppUtils.showToast(R.string.not_pwd_match);
				} else if (password.length() < 6) {
					ToastUtil.show(getApplicationContext(), "密码长度至少6位");
				} else if (password.length() > 20) {
					ToastUtil.show(getApplicationContext(), "密码长度不能多于20位");
				} else if (code.length() == 0) {
					ToastUtil.show(getApplicationContext(), "验证码不能为空");
				}
				else {
					submitRegister();// 判断网络是否连接，连接则可以提交注册
				}
			}
		}

		/**
		 * 判断输入文本框是否填满
		 * 
		 * @return false表示未填满，true表示填满
		 */
		private boolean isInputFilled() {
			// Overwrites the same fields btnRegister uses, and checks only for emptiness, not
			// format.
			phone = et_phone.getText().toString().trim();
			password = et_pwd.getText().toString().trim();
			confirmPassword = et_surepwd.getText().toString().trim();
			code = et_code.getText().toString().trim();
			if (phone.length() == 0 || password.length() == 0 || confirmPassword.length() == 0
					|| code.length() == 0) {

				return false;
			} else {

				return true;
			}
		}

		/**
		 * 服务条款
		 */
		@OnClick(R.id.tvLicense)
		public void tvLicense() {
			startActivity(new Intent(this, LicenseActivity.class));
		}

		//控件点击事件
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back://返回
				AppUtils.hideKeyboard(this);
				// Hides the keyboard before leaving so it does not stay open over the previous
				// screen.
				onBackPressed();
				break;
			case R.id.tv_getcode://获取验证码
				//获取输入的手机号
				phone = et_phone.getText().toString().trim();
				//输入手机号不能为空
				if (phone.length() == 0) {
					AppUtils.showToast("手机号不能为空");
				} 
				//必须是正则表达式中的手机号格式
				else if (!phone.matches("^[1]([0-9]{2})[0-9]{8}$")) {
					AppUtils.showToast("请输入正确的手机号码");
				} else if (canSendCode) {
					// Same flow as the code button on the forgot-password screen: the send is
					// skipped while a countdown runs, and the analytics event is still recorded.
					countdown = 60;
					//发送验证码
					sendVerifyCode(phone);
				}
				MobclickAgent.onEvent(this,"验证码");
				//隐藏软键盘
				AppUtils.hideKeyboard(this);
				break;
			}
		}

		/**
		 * 密码不能只由一类字符组成，且只能含数字、大小写字母和特殊字符
		 * 
		 * @param password
		 */
		public boolean isPasswordValid(String password) {
			// Rejects a password made only of digits, only of uppercase letters, only of lowercase
			// letters, or only of the listed symbols, and rejects any other character. Examples:
			// "123456" and "abcdef" fail, "abc 123" fails because of the space, and "Abc123" or
			// "ABC!@#" pass. matches() must cover the whole string even where the pattern has no
			// ^.
			boolean isPassword = false;
			if (password.matches("^\\d+$")) {// 全是数字
				AppUtils.showToast("密码不能全是数字");
			} else if (password.matches("^[A-Z]+$")) {// 全是大写
				AppUtils.showToast("密码不能全是大写字母");
			} else if (password.matches("^[a-z]+$")) {// 全是小写
				AppUtils.showToast("密码不能全是小写字母");
			} else if (password.matches("^[!@#\\$\\%\\^&\\*\\(\\)]+$")) {// 全是特殊字符
				AppUtils.showToast("密码不能全是特殊符号");
			} else if (!password.matches("[0-9a-zA-Z!@#\\$\\%\\^&\\*\\(\\)]*$")) {// 包含某个位置不是正确的字符
				AppUtils.showToast("密码必须是数字、大小写字母、特殊字符（标点除外）");
			} else {
				isPassword = true;
			}
			return isPassword;
		}

		/**
		 * 发送验证码
		 * 
		 * @param phone
		 */
		private void sendVerifyCode(String phone) {
			// Unlike the forgot-password screen, no loading indicator is shown, and a failure is
			// only logged.
			String params_json = new RequestParams().put("str", "" + ParamUtil.toParam((Object) phone)).toString();
			NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/LoginReg/RegSendCode",
					params_json, true, new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							onSendCodeResponse(result);
						}

						@Override
						public void onFailure(HttpException exception, String msg) {
							LogUtil.info(TAG, "onFailure", "describe=" + msg);
						}
					});
		}

		/**
		 * 验证码获取后的响应
		 * 
		 * @param result
		 */
		protected void onSendCodeResponse(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Same handling as the forgot-password screen: the last item's value becomes
				// verifyCode, and a missing key ends in a printed JSONException with no countdown.
				if (jsonObject.getString("err").equals("0")) {
					this.result = JsonUtil.fromJson(result, Result_CommonKeyValueResult.class);
					if (this.result.item != null) {
						items = this.result.item;
					}
					for (int i = 0; i < items.size(); i++) {// 获取验证码
						verifyCode = items.get(i).value;
					}
					AppUtils.showToast(jsonObject.getString("msg"));

					// 开始倒计时
					startCountdown();
				} else {
					AppUtils.showToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 倒计时
		 */
		private void startCountdown() {
			// Same timing as the forgot-password countdown: 59 is shown at once, then one tick per
			// second down to 0, then the button is re-enabled.
			canSendCode = false;
			tv_getcode.setClickable(false);
			if (countdownHandler == null) {
				countdownHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (countdown > 0) {
							countdownHandler.sendEmptyMessageDelayed(1, 1000);
							countdown--;
							tv_getcode.setText("获取验证码" + "\r\n" + "(" + countdown + "秒)");
						} else {
							tv_getcode.setText("重取验证码" + "\r");
							tv_getcode.setClickable(true);
							canSendCode = true;
							countdown = COUNTDOWN_SECONDS;
						}
					}
				};
			}
			if (countdown > 0) {
				countdownHandler.sendEmptyMessageDelayed(1, 1000);
				countdown--;
				tv_getcode.setText("获取验证码" + "\r\n" + "(" + countdown + "秒)");
			}

		}

		/**
		 * 提交注册，并加密数据
		 */
		private void submitRegister() {
			// 判断网络是否连接，连接则可以提交注册
			if (NetworkUtils.isNetworkConnected(this)) {
				// 判断验证码是否输入正确
				if (et_code.getText().toString().trim().equals(verifyCode)) {
					// The form holds username, pass and ip; the whole JSON string is encrypted
					// into en before posting.
					params_json = new RequestParams().put("username", "" + ParamUtil.toParam((Object) phone))
							.put("pass", ParamUtil.toParam((Object) password))
							.put("ip", "" + ParamUtil.toParam((Object) ip)).toString();
					try {
						en = DesUtil.EncryptAsDoNet(params_json, "YOUR_KEY");
					} catch (Exception e) {
						e.printStackTrace();
					}
					postRegister();// 提交注册
				} else {
					AppUtils.showToast("验证码不正确");
				}
			}
		}

		/**
		 * 提交注册
		 */
		private void postRegister() {
			showLoading();
			// 设置Httputils
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			// The request goes out through xUtils HttpUtils with two headers, and its body has a
			// single "p" parameter carrying the encrypted form.
			params.addHeader("BMSessionId", uuid);
			params.addBodyParameter("p", en);
			params.addHeader("BMDeviceType", "3");
			HttpUtils htpUtils = new HttpUtils();
			htpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/LoginReg/Reg", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The indicator is hidden after the response is handled, including
							// when that handler opens LoginActivity.
							onRegisterResponse(responseInfo.result, 1);
							hideLoading();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure is only logged; the user sees no toast.
							LogUtil.error(TAG, "onFailure", "error=" + msg);
							hideLoading();
						}
					});

		}

		/**
		 * 注册后的响应状态
		 * 
		 * @param result
		 * @param flag
		 */
		protected void onRegisterResponse(String result, int flag) {
			try {
				jsonObject = new JSONObject(result);
				String err = jsonObject.getString("err");
				// err "0" shows the server message, opens LoginActivity and finishes this screen;
				// any other err only shows the message. A malformed body throws JSONException,
				// which is only printed.
				if ("0".equals(err)) {
					AppUtils.showToast(jsonObject.getString("msg"));
					// 跳转登入页
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					AppUtils.showToast(jsonObject.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("注册页面");
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("注册页面");
			MobclickAgent.onPause(this);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Clears queued countdown ticks so they stop updating the button after destroy.
			if (countdownHandler != null) {
				countdownHandler.removeCallbacksAndMessages(null);
			}
		}
	}


}
