/*
 * Login screen: it checks the typed phone number and password, then posts them with the device IP
 * to the login endpoint. It parses the reply and stores the token, user fields and car model in
 * preferences. When no car is chosen yet, it also seeds the app-wide car model, then closes
 * itself. Each instance is registered in ActivityManager under a key made of TAG plus a timestamp,
 * and finish() closes every entry with that prefix. Back opens MainActivity first only when the
 * screen was started with the "mypage" extra.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.config.TokenStore;
import com.bm.beimai.entity.login_reg.model.LoginSuccess;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.entity.login_reg.result.Result_Login;
import com.bm.beimai.entity.passport.model.UserCarModel;
import com.bm.beimai.mode.LoginMsgToJson;
import com.bm.beimai.mode.listener.LoginTextWatcherImpl;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.CacheUtil;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    @ViewInject(R.id.iv_back)
    public ImageView backView;
    @ViewInject(R.id.et_phone)
    public EditText phoneEdit;
    @ViewInject(R.id.et_pwd)
    public EditText passwordEdit;
    @ViewInject(R.id.btnLogin)
    public Button loginButton;
    @ViewInject(R.id.tv_freereg)
    public TextView freeRegView;
    @ViewInject(R.id.tv_forgetpwd)
    public TextView forgetPwdView;
    @ViewInject(R.id.rg_style)
    public RadioGroup rgStyle;
    @ViewInject(R.id.rb_car)
    public RadioButton rbCar;
    @ViewInject(R.id.rb_user)
    public RadioButton rbUser;

    private Intent intent;
    private String phone, password, userName, pass, nickName, token, lastTime, installId;
    private int userId;
    private List<LoginMsgToJson> loginMsgs = new ArrayList<LoginMsgToJson>();
    private String ip, requestParams;
    private TokenInfo tokenInfo;
    private JSONObject json;
    private boolean fromMyPage;
    private Result_Login loginResult;
    private String carYearIdValue="0", factoryIdValue="0", carModelIdValue="0", yearIdValue="0";
    private String year,factoryName,carModel;
    private String tokenInfoJson, carModelJson;
    private List<LoginSuccess> loginItems;

    public UserCarModel userCarModel;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long time = System.currentTimeMillis();
        // The timestamp suffix keeps keys unique when several login screens are open at once,
        // while the shared TAG prefix lets finish() close them all together.
        ActivityManager.getInstance().putActivity(TAG + time, this);
        ActivityManager.getInstance().putData(TAG + time, this);
        LogUtil.d(TAG + time);
        setContentView(R.layout.layout_login);
        // Defaults to false when the extra is missing; goBack reads it to decide whether to open
        // MainActivity before closing.
        fromMyPage = getIntent().getBooleanExtra("mypage", false);
        // Must run after setContentView because it resolves the @ViewInject fields from the
        // inflated layout; setListeners right below would hit null fields otherwise.
        ViewUtils.inject(this);
        activity = this;

        setListeners();
        initIp();
    }

    //注册响应事件
    private void setListeners() {
        rbCar.setOnClickListener(this);
        rbUser.setOnClickListener(this);
        backView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        freeRegView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);

        // One watcher instance gets both fields and the button, so it sees both inputs whichever
        // one changes.
        LoginTextWatcherImpl textWatcher = new LoginTextWatcherImpl(phoneEdit, passwordEdit, loginButton);
        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
    }

    private void initIp() {
        // Copies the static value once at creation; if MainActivity.ip is reassigned later, this
        // screen keeps the old string.
        ip = MainActivity.ip;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                hideKeyboard();
                goBack();
                break;
            case R.id.btnLogin:
                AppUtils.hideKeyboard(this);
                phone = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                // The checks run in order and the first one that fails shows its toast and stops
                // the login. The pattern needs a leading 1 followed by exactly ten digits, so
                // "13812345678" passes and "1381234567" fails.
                if (phone.length() == 0) {
                    AppUtils.showToast("手机号不能为空");
                } else if (!phone.matches("^[1]([0-9]{2})[0-9]{8}$")) {
                    AppUtils.showToast("请输入正确的手机号码");
                } else if (password.length() == 0) {
                    AppUtils.showToast("密码不能为空");
                } else {
                    // Reads the saved car selection; each key that is missing yields null, which
                    // replaces the "0" starting values.
                    year = PrefsUtils.getString(this, "year", null);
                    carYearIdValue = PrefsUtils.getString(this, "caryearid", null);
                    yearIdValue = PrefsUtils.getString(this, "year_id", null);
                    factoryName = PrefsUtils.getString(this, "factoryname", null);
                    factoryIdValue = PrefsUtils.getString(this, "factoryid", null);
                    carModel = PrefsUtils.getString(this, "carmodel", null);
                    carModelIdValue = PrefsUtils.getString(this, "carmodelid", null);
                    login();
                }
                break;
            case R.id.tv_freereg:
                intent = new Intent();
                intent.setClass(this, ForgetPwdActivity.RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forgetpwd:
                intent = new Intent();
                intent.setClass(this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
        }

    }

    private void login() {
        // Reads and trims the fields again instead of reusing the values from onClick.
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        RequestParams reqParams = new RequestParams();
        reqParams.put("username", ParamUtil.toParam(phone));
        reqParams.put("pass", ParamUtil.toParam(password));
        reqParams.put("ip", ParamUtil.toParam(ip));
        reqParams.put("usercarmodelpara", null);
        // The request body is the string form of the built params.
        requestParams = reqParams.toString();
        requestLogin(requestParams);
    }

    private void requestLogin(String jsonStr) {
        // The loading indicator is hidden in both callbacks, so every outcome clears it.
        showLoading();
        NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/LoginReg/Login",
                jsonStr, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.error(TAG, "accessNetWork", "onFailure error=" + msg);
                AppUtils.showToast("登录失败,请稍后重试");
                hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                // the response carries the login token, so it is not written to the log
                LogUtil.info(TAG, "accessNetWork", "onSuccess");
                hideLoading();
                // Parsing happens before caching, so the raw response is saved under "userinfo"
                // even when err is non-zero or the JSON cannot be parsed.
                handleLoginResult(result, 1);
                CacheUtil.save(LoginActivity.this, "userinfo", result);
            }

        });
    }

    /**
     * A null parse result is only logged, with no toast. An err of 0 stores the session and closes
     * the screen; any other err shows the server message and stays open.
     */
    protected void handleLoginResult(String result, int type) {
        String msg = "";
        loginResult = JsonUtil.fromJson(result, Result_Login.class);
        if (loginResult != null) {
            msg = loginResult.msg;
        }
        if (loginResult == null) {
            LogUtil.error("loginUserMode == null");
        } else {
            if (loginResult.err==0){
                loginItems = loginResult.item;
                // Each item overwrites the same fields, so the token data comes from the last
                // item. The car model is replaced only by a non-null one: with two items where
                // only the first carries a car, the token comes from the second and the car from
                // the first.
                for (int i = 0; i < loginItems.size(); i++) {
                    tokenInfo = loginItems.get(i).tokeninfo;
                    if(loginItems.get(i).usercarmodel!=null){
                        userCarModel = loginItems.get(i).usercarmodel;
                    }
                    nickName = tokenInfo.userniname;
                    userName = tokenInfo.username;
                    userId = tokenInfo.userid;
                    pass = tokenInfo.pass;
                    installId = tokenInfo.installid + "";
                   token = loginItems.get(i).tokenvalue;
                    lastTime = tokenInfo.lasttime;
                }
                // Both objects are turned into JSON strings so they can be stored as plain
                // preference values.
                tokenInfoJson=JsonUtil.toJson(tokenInfo).toString();
                carModelJson=JsonUtil.toJson(userCarModel).toString();
                PrefsUtils.setString(this, "usercarmodel", carModelJson);
                // The app-wide car is seeded only when none is set or its carmodelid is 0, so a
                // car the user already chose in the app is kept.
                if (App.createInstance().getCarModel() == null || App.createInstance().getCarModel().getCarmodelid() == 0)
                {
                    // the app's car (mode.UserCarModel) names the level carlevelid, the login answer carlevel
                    com.bm.beimai.mode.UserCarModel carModel = JsonUtil.fromJson(carModelJson, com.bm.beimai.mode.UserCarModel.class);
                    if (carModel != null) {
                        carModel.setCarlevelid(userCarModel.carlevel);
                        App.createInstance().saveCarModel(carModel);
                    }
                }
                // Each user field is stored under its own key, with the token stored under the key
                // defined by TokenStore.
                PrefsUtils.setString(this, "tokeninfo", tokenInfoJson);
                PrefsUtils.setString(this, TokenStore.tokenKey,token);
                PrefsUtils.setInt(this, "userid", userId);
                PrefsUtils.setString(this, "userniname", nickName);
                PrefsUtils.setString(this, "username", userName);
                PrefsUtils.setInt(this, "userid", userId);
                PrefsUtils.setString(this, "pass", pass);
                PrefsUtils.setString(this, "installid", installId);
                PrefsUtils.setString(this, "lasttime", lastTime);
                AppUtils.showToast(msg);
                // This override also closes every other registered login screen.
                finish();
            }else {
                AppUtils.showToast(msg);
            }

        }

    }

    /**
     * 返回按钮
     */
    private void goBack() {
        // When launched from the "my" page, MainActivity is started before this screen finishes,
        // so the user lands on it instead of a blank back stack entry.
        if (fromMyPage) {
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish runs first; the manager then closes every activity whose key starts with
        // TAG, this one's own entry included.
        ActivityManager.getInstance().finishActivitiesWithPrefix(TAG);
        LogUtil.d("执行ActivityTaskManager");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled and consumed by returning true; repeats from a held
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with the end call in onPause.
        MobclickAgent.onPageStart("登录页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面");
        MobclickAgent.onPause(this);
    }
}
