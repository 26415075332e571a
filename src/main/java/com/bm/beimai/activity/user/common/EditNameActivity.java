/*
 * Lets the user edit either their nickname or their real name and saves the new value to the
 * server. The boolean "tag" extra chooses between the two modes. onCreate sets the hint and title
 * for the chosen mode, prefills the field from the "name" extra and wires the click listeners. The
 * save click passes the trimmed text to submitProfile, which builds a parameter string, encrypts
 * it with DesUtil and calls sendUpdateRequest. That method posts to /Passport/UpdateUser and
 * passes the reply to handleUpdateResponse, which closes the screen on success.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.util.NetworkUtils;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class EditNameActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_id)
    public LinearLayout llId;
    @ViewInject(R.id.tv_save)
    public TextView tvSave;
    @ViewInject(R.id.et_inputname)
    public EditText etInput;
    @ViewInject(R.id.iv_clean)
    public ImageView ivClean;
    @ViewInject(R.id.tv_title)
    public TextView tvTitle;

    /**
     * These are the profile values sent alongside the edited one. Nothing in this class assigns
     * them after construction, so the untouched fields go out as empty strings and sex goes out as
     * 0.
     */
    private String userName = "";
    private String tel = "";
    private String email = "";
    private String avatar = "";
    private String realName = "";
    private int sex = 0;

    private Intent intent;
    private String name;
    /**
     * This flag decides the hint, the title, the empty-input toast and which argument of
     * submitProfile receives the input.
     */
    private boolean isRealName;

    /**
     * submitProfile fills this field and sendUpdateRequest reads it, so the plain string must be
     * encrypted before the request is built.
     */
    private String requestParams;
    private String encryptedParams;
    private String inputValue;

    /**
     * Both values are read from preferences in onCreate and sent as the BMSessionId and Token
     * headers. Either may be null when the preference is absent.
     */
    private String uuid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_name);
        ViewUtils.inject(this);

        intent = getIntent();
        // getExtras() is called without a null check, so this screen must be started with extras.
        isRealName = intent.getExtras().getBoolean("tag");

        uuid = PrefsUtils.getString(getApplicationContext(), "uuid", null);
        token = PrefsUtils.getString(getApplicationContext(), "token", null);

        if (isRealName) {
            etInput.setHint("请输入真实姓名");
            tvTitle.setText("真实姓名");
        } else {
            etInput.setHint("请输入昵称");
            tvTitle.setText("昵称");
        }
        name = intent.getExtras().getString("name");
        if (!TextUtils.isEmpty(name)) {
            etInput.setText(name);
        }
        llId.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivClean.setOnClickListener(this);

        // The watcher is registered after the prefill above, so setting the initial text does not
        // run it and the clear icon's first visibility comes from the layout.
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivClean.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(EditNameActivity.this);
                } else {
                    ivClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_id:
                AppUtils.hideKeyboard(this);
                break;
            case R.id.tv_save:
                // Trimming makes whitespace-only input count as empty, so it shows the prompt
                // toast instead of sending a request.
                inputValue = etInput.getText().toString().trim();
                if (!TextUtils.isEmpty(inputValue)) {
                    // In real-name mode the input fills the realname slot and userName fills the
                    // user slot. In nickname mode the input fills the user slot and realName is
                    // sent as it stands.
                    if (isRealName) {
                        submitProfile(userName, tel, email, avatar, inputValue, sex);
                    } else {
                        submitProfile(inputValue, tel, email, avatar, realName, sex);
                    }
                    AppUtils.hideKeyboard(this);
                } else {
                    AppUtils.showToast(isRealName ? "请输入真实姓名" : "请输入昵称");
                    AppUtils.hideKeyboard(this);
                }

                break;
            case R.id.iv_clean:
                // Clearing the text also fires the watcher, which hides the clear icon.
                etInput.setText("");
                AppUtils.hideKeyboard(this);
                break;
            default:
                break;
        }
    }

    /**
     * The request is built from all six profile values, each passed through ParamUtil.toParam. The
     * app's own RequestParams is named in full here because the xutils class of the same name is
     * imported for the HTTP call.
     */
    private void submitProfile(String user, String tel, String email, String avatar, String realname, int sex) {
        showLoading();
        requestParams = new com.bm.beimai.RequestParams()
                .put("user", "" + ParamUtil.toParam((Object) user))
                .put("tel", "" + ParamUtil.toParam((Object) tel))
                .put("email", "" + ParamUtil.toParam((Object) email))
                .put("avatar", "" + ParamUtil.toParam((Object) avatar))
                .put("realname", "" + ParamUtil.toParam((Object) realname))
                .put("sex", ParamUtil.toParam(sex)).toString();
        // If encryption throws, the exception is only printed and encryptedParams keeps its
        // earlier value, which is null on the first attempt. sendUpdateRequest still runs
        // afterwards.
        try {
            encryptedParams = DesUtil.EncryptAsDoNet(requestParams, "YOUR_KEY");
            System.out.println("adffsfdsf" + requestParams + "dsfdsfdsfdsf" + encryptedParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendUpdateRequest();
    }

    private void sendUpdateRequest() {
        // Every branch below hides the loading indicator that submitProfile showed. With no
        // connection, no request is made and a toast reports the network as unavailable.
        if (NetworkUtils.isNetworkConnected(this)) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("BMSessionId", uuid);
            params.addHeader("Token", token);
            // The encrypted payload travels as the "p" query parameter even though the method is
            // POST.
            params.addQueryStringParameter("p", encryptedParams);
            params.addHeader("BMDeviceType", "3");
            httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Passport/UpdateUser", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String msg) {
                            hideLoading();
                            AppUtils.showToast("修改用户信息失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            handleUpdateResponse(responseInfo.result);
                            hideLoading();
                        }
                    });
        } else {
            hideLoading();
            AppUtils.showToast("网络连接不可用");
        }
    }

    /**
     * 处理修改的来自服务器的响应
     */
    protected void handleUpdateResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String err = jsonObject.getString("err");
            // Only an "err" of "0" counts as success; any other code shows the server's "msg".
            // When "msg" is missing, optString returns an empty string and the generic failure
            // text is shown instead.
            if (err.equals("0")) {
                AppUtils.showToast("修改用户信息成功");
                finish();
            } else {
                String msg = jsonObject.optString("msg");
                AppUtils.showToast(TextUtils.isEmpty(msg) ? "修改用户信息失败" : msg);
            }
        } catch (JSONException e) {
            // A body that is not JSON, or that has no "err" key (getString throws for a missing
            // key), ends here with the generic failure toast.
            e.printStackTrace();
            AppUtils.showToast("修改用户信息失败");
        }
    }
}
