/*
 * Runs the account settings screen: it shows the user's avatar, user name, real name, nickname and
 * sex, and lets the user change them. onCreate binds the views and reads the session uuid and
 * token, and each onResume fills the screen from cached user JSON before refreshing it with a POST
 * that also rewrites the cache. The gender popup posts an encrypted update, and a successful
 * update triggers another reload. The avatar flow goes from a photo popup to the camera or
 * gallery, then to a system crop, a JPEG save and an upload. Two nested screens are also defined
 * here: a personal-centre fragment whose menus depend on the user type, and an address detail
 * screen that can mark its address as the default.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.MyShopingCarActivity;
import com.bm.beimai.activity.order.installorder.InstallationOrderActivity;
import com.bm.beimai.activity.order.myorder.MyOrderActivity;
import com.bm.beimai.activity.user.installshop.InstallationSet_Activity;
import com.bm.beimai.activity.user.installshop.InstallationShopSettlement;
import com.bm.beimai.activity.user.installshop.InventoryManagementActivity;
import com.bm.beimai.api.OrderApi2;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.entity.base.Result_CommonCountResult;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.entity.passport.model.Address;
import com.bm.beimai.entity.passport.model.UserInfo;
import com.bm.beimai.entity.passport.result.Result_UserAddress;
import com.bm.beimai.entity.passport.result.Result_UserInfo;
import com.bm.beimai.image.ImageDownloader;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.PersonalMenu;
import com.bm.beimai.util.NetworkUtils;
import com.bm.beimai.popup.GenderPopup;
import com.bm.beimai.popup2.PhotoPickPopup;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bm.beimai.util.AppInitHelper;
import com.bm.beimai.util.DialogHelper;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.app.common.util.AppUtil;
import org.app.common.util.BitmapUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：账户设置页面 Activity
 */
public class AccountSettingsActivity extends BaseFragmentActivity {
    private static final String TAG = "AccountSettingsActivity";
    @BindView(R.id.tvTitle)
    public TextView tvTitle;  //标题
    @BindView(R.id.rl_logo)
    public RelativeLayout rl_logo;
    @BindView(R.id.tv_real_name)
    public TextView tv_real_name;//真实姓名
    @BindView(R.id.imgAvatar)
    public CircleImageView imgAvatar;
    @BindView(R.id.rl_sex)
    public RelativeLayout rl_sex;
    @BindView(R.id.et_sex)
    public TextView et_sex;
    @BindView(R.id.rl_pwd)
    public RelativeLayout rl_pwd;
    @BindView(R.id.rl_name)
    public RelativeLayout rl_name;
    @BindView(R.id.rl_nickname)
    public RelativeLayout rl_nickname;
    @BindView(R.id.nickname)
    public TextView nickname;//昵称
    @BindView(R.id.rl_zp)
    public RelativeLayout rl_zp;
    @BindView(R.id.tv_access)
    public TextView tv_access;

    /**
     * Alias for this activity, used where inner listeners and the background thread need it as a
     * Context.
     */
    private Activity hostActivity = this;
    /**
     * Session values read in initTitleAndSession and sent as the Token and BMSessionId headers on
     * the info and update requests.
     */
    private String token;
    private String uuid;
    /**
     * Last choice made in the gender popup. A click on neither button leaves both values
     * unchanged, so sexValue starts at 0 and sexText starts at null.
     */
    private String sexText;
    private int sexValue;
    private Result_UserInfo userInfoResult;
    /**
     * Key under which the last successful user info JSON is stored, so the next loadUserInfo can
     * show it before the network answers.
     */
    final String userInfoCacheKey = "UserInfoUrlJson";
    public List<UserInfo> userInfos = new ArrayList<UserInfo>();
    /**
     * Plain body built by submitUserInfo and its encrypted form from DesUtil.EncryptAsDoNet.
     * postUserInfo sends the encrypted form as the p parameter.
     */
    private String requestBody;// 加密之前
    private String encryptedData;//加密之后
    /**
     * Set from each parsed record that has a non-empty email, so with several records the last
     * such record wins.
     */
    public String email;// 邮箱

    /**
     * Request codes that let onActivityResult tell the three steps apart. Capture and pick both
     * lead to cropImage, whose result is saved and uploaded.
     */
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * File in the external storage root that receives the camera output and, later, the cropped
     * JPEG, so saving the crop overwrites the captured photo.
     */
    private String avatarFileName = "head.jpg";
    public static final String IMAGE_MIME_TYPE = "image/*";
    /**
     * Both popups are created on their first click and reused afterwards.
     */
    private PhotoPickPopup photoPopup;
    private GenderPopup sexPopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_settings);
        ButterKnife.bind(this);//加入ButterKnife
        initTitleAndSession();

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }


    public void initTitleAndSession() {
        tvTitle.setText("账户设置");
        uuid = PrefsUtils.getString(getApplicationContext(), "uuid", null);
        token = PrefsUtils.getString(getApplicationContext(), "token", null);
    }

    //加载用户信息
    private void loadUserInfo() {
        // Cached JSON fills the fields at once, and the network result below overwrites them when
        // it arrives. Only parseUserInfo writes this cache, and only on a response whose err is 0.
        String cached_json = AppInitHelper.getInstance().getString(userInfoCacheKey);
        if (!TextUtils.isEmpty(cached_json)) {
            //缓存中读取用户信息
            parseUserInfo(cached_json);
        }
        // The loading indicator is hidden in both the success and failure callbacks.
        showLoading();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("BMSessionId", uuid);
        params.addHeader("Token", token);
        params.addHeader("BMDeviceType", "3");
        final String URL = BuildInfo.API_BASE_URL + "/Passport/UserInfo";
        // The POST carries only the session headers and no body; the user is identified by the
        // token and session id.
        httpUtils.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseUserInfo(responseInfo.result);
                hideLoading();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hideLoading();
            }
        });
    }


    //解析用户信息
    protected void parseUserInfo(String responseInfo) {
        // The token info is read once up front and serves as the avatar fallback for every record
        // in the list.
        LogUtil.d(TAG, "processLogin", "json=" + responseInfo);
        TokenInfo tokenInfo = App.createInstance().getTokenInfo();
        JSONObject json;
        try {
            json = new JSONObject(responseInfo);
            // Only a response whose err reads as 0 is cached and shown. A missing err key or JSON
            // that cannot be parsed throws JSONException, which is logged and leaves the views as
            // they were.
            if (json.getString("err").equals("0")) {
                AppInitHelper.getInstance().putString(userInfoCacheKey, responseInfo);
                userInfoResult = JsonUtil.fromJson(responseInfo, Result_UserInfo.class);
                // Every item is applied in turn, so with several records the last one's values
                // stay on screen. An empty username, realname or user field leaves the current
                // text untouched.
                if (userInfoResult.item != null && userInfoResult.item.size() != 0) {
                    userInfos = userInfoResult.item;
                    for (int i = 0; i < userInfos.size(); i++) {
                        // The avatar source falls back in order: the record's own avatar, then the
                        // login token's avatar, then the bundled person_normal drawable.
                        if (!TextUtils.isEmpty(userInfos.get(i).avatar)) {
                            LogUtil.d(TAG, "processLogin", "item.avatar=" + userInfos.get(i).avatar);
                            ImageDownloader.getInstance().displayDefault(userInfos.get(i).avatar, imgAvatar);
                        } else if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.avatar)) {
                            LogUtil.d(TAG, "processLogin", "token.avatar=" + App.createInstance().getTokenInfo().avatar);
                            ImageDownloader.getInstance().displayDefault(tokenInfo.avatar, imgAvatar);
                        } else {
                            imgAvatar.setImageResource(R.drawable.person_normal);
                        }
                        if (!TextUtils.isEmpty(userInfos.get(i).username)) {
                            tv_access.setText(userInfos.get(i).username);//用户名
                        }
                        if (!TextUtils.isEmpty(userInfos.get(i).realname)) {
                            tv_real_name.setText(userInfos.get(i).realname);//真实姓名
                        }
                        if (!TextUtils.isEmpty(userInfos.get(i).user)) {
                            nickname.setText(userInfos.get(i).user);//昵称
                        }
                        // Sex codes map 0 to 男, 1 to 女 and 2 to 保密; any other value leaves the
                        // label unchanged.
                        if (userInfos.get(i).sex == 0) {
                            et_sex.setText("男");
                        } else if (1 == userInfos.get(i).sex) {
                            et_sex.setText("女");
                        } else if (2 == userInfos.get(i).sex) {
                            et_sex.setText("保密");
                        }
                        if (!TextUtils.isEmpty(userInfos.get(i).email)) {
                            email = userInfos.get(i).email;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the avatar from the cache file first when it decodes, then downloads path on a new
     * thread, shows the result and saves it back to the same cache file. Views are touched only
     * through runOnUiThread because this work runs off the main thread.
     */
    private void loadAvatar(final String path, final CircleImageView imageView) {
        LogUtil.d("avatarPath" + path);
        new Thread(new Runnable() {

            @Override
            public void run() {

                // The cache file sits at a fixed name under the app cache directory, so there is
                // one cached avatar per install.
                final String cachePath = hostActivity.getCacheDir().getPath() + "/avatar";
                LogUtil.d("path = " + cachePath);
                Bitmap bitmap = BitmapUtil.decodeFile(cachePath);
                if (bitmap != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    LogUtil.d("avatar bitmap is null");
                }

                // The download runs whether or not a cached bitmap was found, so the cached image
                // is only a placeholder until the fresh one replaces it.
                final Bitmap bm = BitmapUtil.downloadBitmap(path);
                runOnUiThread(new Runnable() {
                    public void run() {
                        imageView.setImageBitmap(bm);
                    }
                });

                try {
                    BitmapUtil.saveBitmap(bm, cachePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }


    @OnClick(R.id.rl_logo)
    public void rl_logo() {
        // The isShowing check stops a second tap from showing the popup again while it is open.
        // The popup is anchored at the bottom centre of the ll_id view.
        if (photoPopup == null) {
            photoPopup = new PhotoPickPopup(this, mPhotoClickListener);
        }
        if (!photoPopup.isShowing()) {
            photoPopup.showAtLocation((View) findViewById(R.id.ll_id), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @OnClick(R.id.rl_name)
    public void rl_name() {
        Intent intent = new Intent();
        intent.setClass(this, EditNameActivity.class);
        // Real name and nickname share EditNameActivity: tag true goes with the real name and tag
        // false (below) with the nickname, and name pre-fills the current text.
        intent.putExtra("tag", true);
        intent.putExtra("name", tv_real_name.getText().toString().trim() + "");
        startActivity(intent);
    }

    @OnClick(R.id.rl_nickname)
    public void rl_nickname() {
        Intent intent = new Intent();
        intent.setClass(this, EditNameActivity.class);
        intent.putExtra("tag", false);
        intent.putExtra("name", nickname.getText().toString().trim() + "");
        startActivity(intent);
    }


    @OnClick(R.id.rl_sex)
    public void rl_sex() {
        // The listener is set only when the popup is first created, because the same instance is
        // reused on later taps.
        if (sexPopup == null) {
            sexPopup = new GenderPopup(this);
            sexPopup.setListener(sexClickListener);
        }
        if (!sexPopup.isShowing()) {
            sexPopup.showAtLocation((View) findViewById(R.id.ll_id), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    @OnClick(R.id.rl_pwd)
    public void rl_pwd() {
        Intent intent = new Intent();
        intent.setClass(this, UpdatePasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_zp)
    public void rl_zp() {
        // Opens MessageActivity.ValueAddedInvoiceActivity with no extras.
        startActivity(new Intent(this, MessageActivity.ValueAddedInvoiceActivity.class));
    }

    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * 性别选择器
     */
    private View.OnClickListener sexClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sexPopup.dismiss();
            switch (v.getId()) {
                case R.id.btnMale://选择男
                    sexText = "男";
                    sexValue = 0;
                    break;
                case R.id.btnFemale://选择女
                    sexText = "女";
                    sexValue = 1;
                    break;
            }
            // The label changes locally before the server answers, and a successful update reloads
            // the record from the server. The submit runs on every click, with empty strings for
            // the other five fields and only the sex value set.
            if (!TextUtils.isEmpty(sexText)) {
                et_sex.setText(sexText);
            }
            // 提交性别修改
            submitUserInfo("", "", "", "", "", sexValue);

        }
    };


    /**
     * 照片选择器
     */
    private View.OnClickListener mPhotoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed for every button, so btn_cancel needs no further work.
            photoPopup.dismiss();
            switch (v.getId()) {

                case R.id.btn_take_photo:
                    takePhoto();
                    break;

                case R.id.btn_pick_photo:
                    pickPhoto();
                    break;

                case R.id.btn_cancel:
                    photoPopup.dismiss();
                    break;
            }
        }

        // Gallery pick: the chosen image's Uri comes back in data and goes straight to cropImage.
        private void pickPhoto() {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK);
        }

        // Capture starts only when external storage is mounted, because the camera writes to the
        // storage root; otherwise the tap does nothing.
        private void takePhoto() {
            // 检查SDCard状态（是否安装）
            String sdState = Environment.getExternalStorageState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                //判断相机权限
                if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    final DialogHelper dialog = DialogHelper.create(hostActivity);
                    dialog.setMessage(R.string.no_permission_camera);
                    dialog.addButton("取消", null);
                    dialog.addPositiveButton("去设置", new DialogHelper.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(View v, String text) {
                            dialog.dismiss();
                            AppUtil.openAppSettings(hostActivity, "com.bm.beimai");
                        }
                    });
                    LogUtil.d("No permission CAMERA");
                    return;
                }
                try {
                    // Resetting the name keeps capture and crop on the same file. EXTRA_OUTPUT
                    // makes the camera write the full image there instead of returning it in the
                    // result Intent. Any exception while starting the camera is caught and logged.
                    avatarFileName = "head.jpg";
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), avatarFileName)));
                    startActivityForResult(i, REQUEST_CAPTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE:
                    // 切图
                    Uri fromFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + avatarFileName));
                    cropImage(fromFile);
                    break;

                case REQUEST_PICK:
                    // 切图
                    cropImage(data.getData());
                    break;
                case REQUEST_CROP:
                    // 保存裁剪图片并且提交服务器
                    saveCroppedAvatar(data);
                    break;
            }
        }
    }

    /**
     * 编辑用户个人信息
     */
    private void submitUserInfo(String user, String tel, String email, String Avatar, String realname, int sex) {
        // Builds the body with the six fields in this order, each converted by ParamUtil.toParam.
        // The string fields are prefixed with an empty string so the map always receives a String,
        // and sex is passed through directly.
        requestBody = new com.bm.beimai.RequestParams().put("user", "" + ParamUtil.toParam((Object) user))
                .put("tel", "" + ParamUtil.toParam((Object) tel))
                .put("email", "" + ParamUtil.toParam((Object) email))
                .put("avatar", "" + ParamUtil.toParam((Object) Avatar))
                .put("realname", "" + ParamUtil.toParam((Object) realname))
                .put("sex", ParamUtil.toParam(sex)).toString();
        // If encryption throws, the error is logged and postUserInfo still runs, sending whatever
        // encryptedData held before, which is null on the first call.
        try {
            encryptedData = DesUtil.EncryptAsDoNet(requestBody, "YOUR_KEY");
            LogUtil.d(TAG, "updateToJson", "entyData=" + encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 提交服务器
        postUserInfo();
    }

    /**
     * 提交服务器
     */
    private void postUserInfo() {
        // Without a connection nothing is sent and nothing is shown. The encrypted body goes as
        // form parameter p; success hands the body to onUpdateResult, and failure is only logged.
        boolean isNet = NetworkUtils.isNetworkConnected(this);
        if (isNet) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams entity = new RequestParams();
            entity.addHeader("BMSessionId", uuid);
            entity.addHeader("Token", token);
            entity.addBodyParameter("p", encryptedData);
            entity.addHeader("BMDeviceType", "3");
            final String POST_URL = BuildInfo.API_BASE_URL + "/Passport/UpdateUser";
            httpUtils.send(HttpRequest.HttpMethod.POST, POST_URL, entity, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    //解析修改结果
                    onUpdateResult(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtil.warn(TAG, "getDataFromNet", "UPDATE_USER_MSG_URL onFailure desc=" + msg);

                }
            });
        }
    }

    /**
     * 处理编辑用户个人信息的结果
     */
    protected void onUpdateResult(String response) {
        // Only err 0 triggers loadUserInfo, which shows the loading indicator, re-requests the
        // record and rewrites the cache. Other codes and JSON that cannot be parsed change nothing
        // on screen.
        JSONObject json;
        try {
            json = new JSONObject(response);
            if (json.getString("err").equals("0")) {
                //刷新用户信息
                loadUserInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        // Asks any app that handles com.android.camera.action.CROP for a square crop (aspect 1:1)
        // scaled to 250 by 250 pixels. Because return-data is true, the bitmap comes back in the
        // result extras under data, which is where saveCroppedAvatar reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_MIME_TYPE);
        // 宽高
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 保存裁剪之后的图片
     */
    private void saveCroppedAvatar(Intent picdata) {
        // With no extras nothing happens. The bitmap is written over the capture file, so that one
        // path holds the image to upload.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            File file = new File(Environment.getExternalStorageDirectory() + "/" + avatarFileName);

            try {
                file.createNewFile();
                FileOutputStream fout = new FileOutputStream(file);
                // JPEG quality 50 trades image detail for a smaller upload; a 250 by 250 crop at
                // this quality stays small.
                photo.compress(Bitmap.CompressFormat.JPEG, 50, fout);
                fout.flush();
                fout.close();

                LogUtil.info("裁剪后的图片地址:" + Environment.getExternalStorageDirectory() + "/" + avatarFileName);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.info("保存裁剪图片失败");
                // Returning here skips the upload, so a failed write never sends a stale or
                // partial file.
                return;
            }

            // Uploads the saved file to the passport avatar endpoint. An err of 0 with a non-empty
            // msg is taken as the new image location: it is shown in imgAvatar and followed by a
            // full user info reload. Other codes are logged together with the response.
            NetRequestHelper.newInstance().uploadFileByAppId(BuildInfo.PASSPORT_BASE_URL + "/ajaxget/avatarapp.ashx", Environment.getExternalStorageDirectory() + "/" + avatarFileName, new NetRequestHelper.RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject != null) {
                            if ("0".equals(jsonObject.get("err").toString())) {
                                // 显示图片地址
                                String uri = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(uri)) {
                                    String path = uri;
                                    LogUtil.info("设置图片地址" + path);
                                    NetRequestHelper.newInstance().refreshImage(imgAvatar, path);
                                    loadUserInfo();
                                }
                            } else {
                                LogUtil.warn(TAG, "onSuccess", "result=" + result + " UP_AVATAR_URL=" + BuildInfo.PASSPORT_BASE_URL + "/ajaxget/avatarapp.ashx");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String describe) {
                    LogUtil.warn(TAG, "onFailure", "describe=" + describe + " UP_AVATAR_URL=" + BuildInfo.PASSPORT_BASE_URL + "/ajaxget/avatarapp.ashx");
                }
            });
        }
    }


    //个人中心
    public static class PersonalFragment extends Fragment {
        private static final String TAG = "PersonalFragment";
        /**
         * The inflated view is kept across onCreateView calls, so injection and click wiring
         * happen once per fragment instance and later calls return the same view.
         */
        private View rootView;
        private Activity activity = null;

        @ViewInject(R.id.tvPersonal)
        public TextView tvPersonal;
        @ViewInject(R.id.imgHead)
        public CircleImageView imgHead;
        @ViewInject(R.id.tvUserName)
        public TextView tvUserName;
        @ViewInject(R.id.tvUserLevel)
        public TextView tvUserLevel;
        @ViewInject(R.id.tvMessageNum)
        public TextView tvMessageNum;
        //个人菜单
        @ViewInject(R.id.llPersonalMenu)
        public LinearLayout llPersonalMenu;
        //安装菜单
        @ViewInject(R.id.llInstallMenu)
        public LinearLayout llInstallMenu;

        /**
         * Menu entries are built on first use and kept; each entry's mMenuType selects the screen
         * its row opens.
         */
        private List<PersonalMenu> personalMenuList;
        private List<PersonalMenu> installMenuList;

        //用户类型：0-会员，1-安装店，2-其他(没登录)
        private String userType = "2";
        private String token;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Refreshed on every onCreateView and used as the Context for each inflate and launch
            // in this fragment.
            activity = getActivity();
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.me_page, container, false);
                ViewUtils.inject(this, rootView);
                bindClicks();
            }

            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // With no stored token, the login screen opens with mypage true and the header
            // switches to the login prompt. With a token, the header and menus are rebuilt from
            // the current token info.
            String tk = PrefsUtils.getString(App.instance, "token", null);
            if (TextUtils.isEmpty(tk)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("mypage", true);
                activity.startActivity(intent);
                showLoginPrompt();
            } else {
                refreshUserInfo();
            }
        }

        private void bindClicks() {
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is re-read at click time, so a login or logout since the last
                    // resume is honoured: no token opens login, otherwise account settings.
                    Intent intent = new Intent();
                    token = PrefsUtils.getString(activity, "token", null);
                    if (TextUtils.isEmpty(token)) {
                        intent.setClass(activity, LoginActivity.class);
                    } else {
                        intent.setClass(activity, AccountSettingsActivity.class);
                    }
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            });
        }

        /**
         * The message count loads asynchronously while the header fills from the cached token
         * info. isinstall becomes the type string, so a value other than 0, 1 or 2 matches no case
         * in updateUserState and leaves the header as it was.
         */
        private void refreshUserInfo() {
            loadMessageCount();
            if (App.createInstance().getTokenInfo() != null) {
                userType = "" + App.createInstance().getTokenInfo().isinstall;
                tvUserName.setText(App.createInstance().getTokenInfo().userniname);
                LogUtil.d(TAG, "initData", "avatar=" + App.createInstance().getTokenInfo().avatar);
                if (!TextUtils.isEmpty(App.createInstance().getTokenInfo().avatar)) {
                    ImageDownloader.getInstance().displayDefault(App.createInstance().getTokenInfo().avatar, imgHead);
                }
            } else {
                // Missing token info is treated as logged out, which shows the login prompt.
                userType = "2";

            }
            updateUserState();
        }

        private void showLoginPrompt() {
            tvPersonal.setVisibility(View.GONE);
            tvUserName.setText("点此登录");
            tvUserLevel.setVisibility(View.GONE);
        }


        //加载未读消息数量
        private void loadMessageCount() {
            // The badge becomes visible with the first item's count only when that count is above
            // zero, and is hidden at zero or below. A missing or empty result, or a failure,
            // leaves it as it was.
            OrderApi2.withActivity(activity).fetchNewMsgCount(new ResultCallback() {
                @Override
                public void onSuccess(String json) {
                    Result_CommonCountResult resultCountResult = JsonUtil.fromJson(json, Result_CommonCountResult.class);
                    if (resultCountResult != null && resultCountResult.item != null && !resultCountResult.item.isEmpty()) {
                        if (resultCountResult.item.get(0).count > 0) {
                            tvMessageNum.setVisibility(View.VISIBLE);
                            tvMessageNum.setText(resultCountResult.item.get(0).count + "");
                        } else {
                            tvMessageNum.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(String json) {

                }
            });
        }

        @com.lidroid.xutils.view.annotation.event.OnClick(R.id.imgMassage)
        public void onMessageClick(View view) {
            Intent intent = new Intent(activity, MessageActivity.class);
            activity.startActivity(intent);
        }

        @com.lidroid.xutils.view.annotation.event.OnClick(R.id.imgSetting)
        public void onSettingsClick(View view) {
            Intent intent = new Intent(activity, ForgetPwdActivity.SettingsActivity.class);
            activity.startActivity(intent);
        }

        @com.lidroid.xutils.view.annotation.event.OnClick(R.id.imgOrder)
        public void onOrderClick(View view) {
            Intent intent = new Intent(activity, MyOrderActivity.class);
            activity.startActivity(intent);
        }

        //更新界面
        private void updateUserState() {
            // Personal menu data is prepared for every type. Type 1 draws both menus, type 0 draws
            // only the personal menu, and type 2 only shows the login prompt.
            initPersonalMenuData();
            switch (userType) {
                case "1"://安装店
                    tvPersonal.setText("安装店");
                    tvPersonal.setVisibility(View.VISIBLE);
                    tvUserLevel.setVisibility(View.GONE);
                    //菜单初始化
                    initInstallMenuData();
                    //显示安装菜单
                    buildInstallMenu();
                    //显示用户菜单
                    buildPersonalMenu();
                    break;
                case "0"://会员
                    tvPersonal.setText("个人中心");
                    tvPersonal.setVisibility(View.VISIBLE);
                    tvUserLevel.setVisibility(View.GONE);
                    //显示用户菜单
                    buildPersonalMenu();
                    break;
                case "2"://未登录
                    showLoginPrompt();
                    break;
            }
        }

        //创建安装菜单
        private void buildInstallMenu() {
            // Rows are cleared first so that repeated resumes do not stack duplicate items. An
            // mMenuType outside 1 to 4 leaves intent null, and the tap does nothing.
            llInstallMenu.removeAllViews();
            for (final PersonalMenu menu : installMenuList) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.item_personal_menu, null);
                ImageView imgMenuIcon = (ImageView) itemView.findViewById(R.id.imgMenuIcon);
                TextView tvMenuName = (TextView) itemView.findViewById(R.id.tvMenuName);
                imgMenuIcon.setImageResource(menu.mMenuIcon);
                tvMenuName.setText(menu.mMenuName);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        switch (menu.mMenuType) {
                            case 1://安装订单
                                intent = new Intent(App.instance, InstallationOrderActivity.class);
                                break;
                            case 2://安装库存管理
                                intent = new Intent(activity, InventoryManagementActivity.class);
                                intent.putExtra("tag", false);
                                break;
                            case 3://安装店设置
                                intent = new Intent(App.instance, InstallationSet_Activity.class);
                                break;
                            case 4://安装店结算
                                intent = new Intent(App.instance, InstallationShopSettlement.class);
                                intent.putExtra("tag", false);
                                break;
                        }
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                });
                llInstallMenu.addView(itemView);
            }
        }

        //创建个人菜单
        private void buildPersonalMenu() {
            // Cleared and rebuilt on every updateUserState for the same reason as the install
            // menu.
            llPersonalMenu.removeAllViews();
            for (final PersonalMenu menu : personalMenuList) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.item_personal_menu, null);
                ImageView imgMenuIcon = (ImageView) itemView.findViewById(R.id.imgMenuIcon);
                TextView tvMenuName = (TextView) itemView.findViewById(R.id.tvMenuName);
                imgMenuIcon.setImageResource(menu.mMenuIcon);
                tvMenuName.setText(menu.mMenuName);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the inquiry entry checks the token and sends users without one to
                        // login; the other entries open directly.
                        token = PrefsUtils.getString(activity, "token", null);
                        final Intent intent = new Intent();
                        switch (menu.mMenuType) {
                            case 1://询价记录
                                if (TextUtils.isEmpty(token)) {
                                    intent.setClass(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    intent.setClass(activity, InquiryRecordActivity.class);
                                    intent.putExtra("tag", false);
                                    activity.startActivity(intent);
                                }
                                break;
                            case 2://我的购物车
                                intent.setClass(activity, MyShopingCarActivity.class);
                                intent.setClass(activity, MyShopingCarActivity.class);
                                activity.startActivity(intent);
                                break;
                            case 3://我的订单
                                intent.setClass(activity, MyOrderActivity.class);
                                intent.putExtra("tag", false);
                                activity.startActivity(intent);
                                break;
                            case 4://账户设置
                                intent.setClass(activity, AccountSettingsActivity.class);
                                activity.startActivity(intent);
                                break;
                            case 5://收货地址
                                //地址管理
                                Intent intent2 = new Intent(App.instance, ReceivingAddressActivity.class);
                                // The address entry uses its own Intent, built on the application
                                // context, with requestCode 1 as an extra.
                                intent2.putExtra("requestCode", 1);
                                activity.startActivity(intent2);
                                break;
                            case 6://车型数据
                                intent.setClass(activity, CarDataActivity.class);
                                activity.startActivity(intent);
                                break;
                        }

                    }
                });
                llPersonalMenu.addView(itemView);
            }
        }

        /**
         * Builds the four install-shop entries, types 1 to 4, matching the cases in
         * buildInstallMenu. The entries are built only while the list is null or empty, so later
         * calls reuse them.
         */
        private void initInstallMenuData() {
            if (null == installMenuList || installMenuList.size() <= 0) {
                installMenuList = new ArrayList<>();
                PersonalMenu order = new PersonalMenu();
                order.mMenuName = "安装订单";
                order.mMenuIcon = R.drawable.icon_personal1;
                order.mMenuType = 1;
                installMenuList.add(order);

                PersonalMenu installStore = new PersonalMenu();
                installStore.mMenuName = "安装店库存管理";
                installStore.mMenuIcon = R.drawable.icon_personal9;
                installStore.mMenuType = 2;
                List<PersonalMenu> subList = new ArrayList<>();
                PersonalMenu sub = new PersonalMenu();
                sub.mMenuName = "库存管理";
                subList.add(sub);
                installStore.mSecondMenuList = subList;
                installMenuList.add(installStore);

                PersonalMenu storeSet = new PersonalMenu();
                storeSet.mMenuName = "安装店设置";
                storeSet.mMenuIcon = R.drawable.icon_personal10;
                storeSet.mMenuType = 3;
                installMenuList.add(storeSet);

                PersonalMenu settlement = new PersonalMenu();
                settlement.mMenuName = "安装店结算";
                settlement.mMenuIcon = R.drawable.icon_personal11;
                settlement.mMenuType = 4;
                installMenuList.add(settlement);
            }
        }

        /**
         * Builds the six personal entries, types 1 to 6, matching the cases in buildPersonalMenu;
         * like the install list, they are built once and reused.
         */
        private void initPersonalMenuData() {
            if (null == personalMenuList || personalMenuList.size() <= 0) {
                personalMenuList = new ArrayList<>();

                PersonalMenu inquiry = new PersonalMenu();
                inquiry.mMenuName = "询价记录";
                inquiry.mMenuIcon = R.drawable.icon_personal12;
                inquiry.mMenuType = 1;
                personalMenuList.add(inquiry);

                PersonalMenu cart = new PersonalMenu();
                cart.mMenuName = "我的购物车";
                cart.mMenuIcon = R.drawable.center_shop;
                cart.mMenuType = 2;
                personalMenuList.add(cart);

                PersonalMenu order = new PersonalMenu();
                order.mMenuName = "我的订单";
                order.mMenuIcon = R.drawable.xunjia;
                order.mMenuType = 3;
                personalMenuList.add(order);

                PersonalMenu accountSettings = new PersonalMenu();
                accountSettings.mMenuName = "账户设置";
                accountSettings.mMenuIcon = R.drawable.zh;
                accountSettings.mMenuType = 4;
                personalMenuList.add(accountSettings);

                PersonalMenu address = new PersonalMenu();
                address.mMenuName = "收货地址";
                address.mMenuIcon = R.drawable.sh;
                address.mMenuType = 5;
                personalMenuList.add(address);

                PersonalMenu carData = new PersonalMenu();
                carData.mMenuName = "车型数据";
                carData.mMenuIcon = R.drawable.center_car;
                carData.mMenuType = 6;
                personalMenuList.add(carData);
            }
        }

    }


    /**
     * Shows one address chosen by the addressId extra and lets the user edit it or set it as the
     * default. The detail fields live in messageaddress_item, which is inflated into fr_content.
     */
    public static class MessageAddress_Activity extends Activity implements View.OnClickListener {
        @ViewInject(R.id.iv_back)
        public ImageView ivBack;

        @ViewInject(R.id.tv_update)
        public TextView tvUpdate;

        @ViewInject(R.id.fr_content)
        public FrameLayout frContent;

        private View itemView;

        @ViewInject(R.id.tv_person)
        public TextView tvPerson;
        @ViewInject(R.id.tv_phone)
        public TextView tvPhone;
        @ViewInject(R.id.tv_postcode)
        public TextView tvPostcode;
        @ViewInject(R.id.tv_email)
        public TextView tvEmail;

        @ViewInject(R.id.tv_area)
        public TextView tvArea;
        @ViewInject(R.id.tv_detialaddress)
        public TextView tvDetailAddress;
        @ViewInject(R.id.tv_setaddress)
        public TextView tvSetAddress;

        private Address address;
        private int addressId;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.messageaddress_activity);
            // This call binds views from the activity layout; the address fields come from the
            // item layout and are bound by the second inject in initViews.
            ViewUtils.inject(this);
            // A missing extra gives 0, and onResume still sends that id to the server.
            addressId = getIntent().getIntExtra("addressId", 0);
            initViews();
        }

        private void initViews() {
            ivBack.setOnClickListener(this);
            tvUpdate.setOnClickListener(this);
            itemView = View.inflate(this, R.layout.messageaddress_item, null);
            ViewUtils.inject(this, itemView);
            frContent.removeAllViews();
            frContent.addView(itemView);
            // address is still null at this point, so this call fills nothing; the fields fill
            // when loadAddress returns.
            fillAddress();
            tvSetAddress.setOnClickListener(this);
        }

        private void fillAddress() {
            if (address != null) {
                tvPerson.setText(address.userrealname + "");
                tvPhone.setText(address.mobile + "");
                tvPostcode.setText(address.postcode + "");
                tvEmail.setText(address.email);
                tvArea.setText(address.provincename + address.cityname + address.areaname);
                tvDetailAddress.setText(address.addressinfo + "");
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                // The current address object travels to UpdateAddress_Activity as a Serializable
                // extra; it is null if loading has not finished yet.
                case R.id.tv_update:
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), UpdateAddress_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", address);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.tv_setaddress:
                    setDefaultAddress();
                    break;

            }
        }

        /**
         * Requires a loaded address, and otherwise shows a toast that none was found. Any
         * successful HTTP response shows a success toast and closes the screen, and a network
         * failure shows an error toast.
         */
        private void setDefaultAddress() {
            if (address == null) {
                ToastUtil.show(App.instance, "找不到对应的地址信息");
            } else {
                String p = new com.bm.beimai.RequestParams().put("id", ParamUtil.toParam(address.id)).toString();
                String url = BuildInfo.API_BASE_URL + "/Passport/SetDefaultAddress";
                NetRequestHelper.newInstance().postDataWithToken(url, p, true, new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.show(App.instance, "设置成功");
                        LogUtil.info("成功" + result);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException e, String describe) {
                        ToastUtil.show(App.instance, "连接网络出错");
                        LogUtil.info("失败" + describe);
                    }
                });
            }
        }

        /**
         * Posts the id with the token attached and keeps only the first returned item. An empty
         * result, or one with no items, leaves the screen as it was.
         */
        void loadAddress(int addressId) {
            String p = new com.bm.beimai.RequestParams().put("id", ParamUtil.toParam(addressId)).toString();
            String url = BuildInfo.API_BASE_URL + "/Passport/UserAddress";
            NetRequestHelper.newInstance().postDataWithToken(url, p, true, new NetRequestHelper.RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.info("地址信息获取成功" + result);
                    if (!TextUtils.isEmpty(result)) {
                        Result_UserAddress address = JsonUtil.fromJson(result, Result_UserAddress.class);
                        if (address != null && address.item != null && address.item.size() > 0) {
                            MessageAddress_Activity.this.address = address.item.get(0);
                            fillAddress();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String describe) {
                    LogUtil.info("地址信息获取失败" + describe);
                }
            });
        }

        @Override
        protected void onResume() {
            super.onResume();
            LogUtil.info("onResume,AddressId:" + addressId);
            loadAddress(addressId);
        }
    }


}
