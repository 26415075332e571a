/*
 * Changes the account password. One shared text watcher observes all three fields. The button runs
 * the checks in a fixed order, and the first failure shows its message and stops. If every check
 * passes, the old and new passwords are posted to /LoginReg/UpdatePwd. The server's msg is always
 * shown, and only err 0 stores the new password under "pass" and closes the screen.
 */
package com.bm.beimai.activity.user.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.beimai.BuildInfo;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.mode.listener.UpdatePwdTextWatcherImpl;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码 (账户设置 → 修改密码): the old password and the new one twice.
 */
public class UpdatePasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.et_oldpwd)
	public EditText oldPwdEdit;
	@ViewInject(R.id.et_pwd)
	public EditText pwdEdit;
	@ViewInject(R.id.et_surepwd)
	public EditText confirmPwdEdit;
	@ViewInject(R.id.btnSure)
	public Button sureButton;

	/**
	 * The new password is kept in a field because the asynchronous success callback needs it after
	 * onClick has returned.
	 */
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_pwd);
		// Injection must run before the fields are used below, or they are still null.
		ViewUtils.inject(this);
		sureButton.setOnClickListener(this);
		// A single watcher instance receives the text changes of all three fields.
		UpdatePwdTextWatcherImpl watcher = new UpdatePwdTextWatcherImpl(oldPwdEdit, pwdEdit, confirmPwdEdit);
		oldPwdEdit.addTextChangedListener(watcher);
		pwdEdit.addTextChangedListener(watcher);
		confirmPwdEdit.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btnSure) {
			return;
		}
		// Every value is trimmed, so input made only of spaces counts as empty, and surrounding
		// spaces are never sent.
		String oldPwd = oldPwdEdit.getText().toString().trim();
		newPwd = pwdEdit.getText().toString().trim();
		String confirmPwd = confirmPwdEdit.getText().toString().trim();
		// Only the first failing check reports. For example, a new password "abc" with
		// confirmation "abd" shows the length message, not the mismatch.
		if (oldPwd.length() == 0) {
			AppUtils.showToast("原密码不能为空");
		} else if (newPwd.length() == 0) {
			AppUtils.showToast("新密码不能为空");
		} else if (confirmPwd.length() == 0) {
			AppUtils.showToast("确认新密码不能为空");
		} else if (newPwd.length() < 6) {
			AppUtils.showToast("新密码长度至少6位");
		} else if (newPwd.length() > 20) {
			AppUtils.showToast("新密码长度不能大于20位");
		} else if (!newPwd.equals(confirmPwd)) {
			AppUtils.showToast(R.string.not_pwd_match);
		} else {
			AppUtils.hideKeyboard(this);
			String params = new RequestParams()
					.put("oldpass", ParamUtil.toParam(oldPwd))
					.put("pass", ParamUtil.toParam(newPwd))
					.toString();
			submit(params);
		}
	}

	private void submit(String params) {
		showLoading();
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/LoginReg/UpdatePwd", params, true,
				new NetRequestHelper.RequestCallback() {
					@Override
					public void onSuccess(String result) {
						hideLoading();
						try {
							JSONObject json = new JSONObject(result);
							// msg is shown whether or not the change succeeded. If msg or err is
							// missing, the JSONException is only logged and the screen stays open.
							AppUtils.showToast(json.getString("msg"));
							if (json.getInt("err") == 0) {
								// The stored password is replaced only after the server reports
								// err 0.
								PrefsUtils.setString(UpdatePasswordActivity.this, "pass", newPwd);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						hideLoading();
						AppUtils.showToast(R.string.request_failure);
					}
				});
	}
}
