/*
 * Lets the user set a new password for the phone number passed in the phone extra, as part of a
 * forgotten-password flow. One text watcher is attached to both password fields, the confirm
 * button checks the input locally, and only then is a request posted with the phone number as key
 * and the new password as value. When the server reports success, the screen posts an OrderEvent
 * of type 1, opens the login screen and closes itself. The page is also reported to Umeng
 * analytics on resume and pause.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.util.NetworkUtils;
import com.bm.beimai.entity.base.Result_CommonKeyValueResult;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.mode.listener.ResetPwdTextWatcherImpl;
import com.bm.beimai.util.AppUtils;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * 
 * 重置密码
 * */
public class ResetPwdActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "ResetPwdActivity";
    @ViewInject(R.id.tvTitle)
    public TextView titleView;

    private Intent intent;
    private String phone;
    private String requestParams;

    /** 确认密码 */
    @ViewInject(R.id.et_surepwd)
    public EditText confirmPwdEdit;

    /** 确定按钮 */
    @ViewInject(R.id.btnSure)
    public Button sureButton;

    /** 输入新密码 */
    @ViewInject(R.id.et_pwd)
    public EditText pwdEdit;

    private String newPwd;
    private String confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_pwd);
        ViewUtils.inject(this);
        sureButton.setOnClickListener(this);
        
        intent = getIntent();
        // getExtras() is used directly, so the screen expects to be started with a Bundle that
        // holds phone.
        phone = intent.getExtras().getString("phone");
        addTextWatchers();

        setTitleText();
    }
    
    private void addTextWatchers() {
        // A single watcher instance receives changes from both fields and is also given the
        // confirm button.
        ResetPwdTextWatcherImpl resetPwdWatcher = new ResetPwdTextWatcherImpl(pwdEdit, confirmPwdEdit, sureButton);
        pwdEdit.addTextChangedListener(resetPwdWatcher);
        confirmPwdEdit.addTextChangedListener(resetPwdWatcher);
    }

    /**
     * 设置当前页的标题文字
     * 
     * 
     */
    private void setTitleText() {
        titleView.setText("重置密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSure:
                // Both inputs are trimmed, so leading and trailing spaces neither count toward the
                // length nor reach the server.
                newPwd = pwdEdit.getText().toString().trim();
                confirmPwd = confirmPwdEdit.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure: empty new password,
                // empty confirmation, length, then whether the two entries match.
                if (newPwd.length() == 0) {
                    AppUtils.showToast("登录新密码不能为空");
                    return;
                }
                if (confirmPwd.length() == 0) {
                    AppUtils.showToast("确认新密码不能为空");
                    return;
                }
                // The allowed length is 6 to 20 characters inclusive; for example "abc12" (5
                // characters) is rejected and a 20-character password passes.
                if (newPwd.length() < 6) {
                    AppUtils.showToast("登录新密码长度至少6位");
                    return;
                } else if (newPwd.length() > 20) {
                    AppUtils.showToast("登录新密码长度不能大于20位");
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    AppUtils.showToast("两次密码输入不一致");
                    return;
                }
                // The keyboard is hidden only after every check has passed.
                AppUtils.hideKeyboard(this);

                submitReset();

                break;

            default:
                break;
        }

    }

    /** 提交重置密码 */
    private void submitReset() {
        // Without a network connection nothing is sent and no message is shown.
        if (NetworkUtils.isNetworkConnected(this)) {

            // The phone number goes under key and the new password under value; each is passed
            // through ParamUtil.toParam and prefixed with an empty string so it becomes a String.
            requestParams = new RequestParams()
                    .put("key", "" + ParamUtil.toParam((Object) phone))
                    .put("value", "" + ParamUtil.toParam((Object) newPwd))
                    .toString();
            
            resetPassword(requestParams);

        }
        
    }
    
    private void resetPassword(String params) {
        // Both callbacks hide the loading view; on success this happens only after
        // handleResetResult has run.
        showLoading();
        NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/LoginReg/ForgetPwdEditPass", params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is logged. The user sees the loading view go away and gets a toast
                // saying the password was not reset.
                LogUtil.error(TAG, "onFailure", "error=" + msg);
                ResetPwdActivity.this.hideLoading();
                AppUtils.showToast("重置密码失败，请稍后重试");
            }
            
            @Override
            public void onSuccess(String json) {
                handleResetResult(json);
                ResetPwdActivity.this.hideLoading();
            }
        });
    }

    /** 提交重置密码回调 */
    protected void handleResetResult(String json) {
        LogUtil.info(TAG, "processLogin", "json=" + json);
        Result_CommonKeyValueResult result = JsonUtil.fromJson(json, Result_CommonKeyValueResult.class);
        // A response that cannot be parsed is only logged, so the user stays on this screen and
        // sees no toast.
        if (result == null) {
            LogUtil.warn("result==null");
        } else if (result.err != 0) {
            LogUtil.warn("result.err " + result.err);
            ToastUtil.show(getApplicationContext(), result.msg);
        } else {
            // An err of 0 means success; the server's msg is shown before the screen is left.
            ToastUtil.show(getApplicationContext(), result.msg);
            
            // The type 1 event closes the forgot-password screen before the login screen opens.
            OrderEvent event = new OrderEvent();
            event.type = 1;
            EventBus.getDefault().post(event);
            
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so pressing Back on the login screen does not return
            // here.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart matches the one passed to onPageEnd, so Umeng can
        // pair the start and end of the page visit.
        MobclickAgent.onPageStart("忘记密码");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("忘记密码");
        MobclickAgent.onPause(this);
    }

}
