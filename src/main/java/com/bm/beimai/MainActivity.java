/*
 * Main screen host. On creation it closes every activity held by ActivityManager, registers itself
 * there, and loads the saved token, install-shop and IP values into static fields that other code
 * reads. It then shows a ContentFragment, opened on the tab given by the "checkedpage" extra,
 * starts analytics and push, and saves a uuid if none exists. Each time the network listener
 * reports a connection, it asks the server for the newest version until one request succeeds, and
 * offers an update dialog when the server's version code is higher. The back key first closes the
 * ask tab's drawer, then needs two presses within two seconds to exit.
 */
package com.bm.beimai;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.entity.app_version.Result_GetAndNewVersion;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.fragment.AskFragment;
import com.bm.beimai.fragment.ContentFragment;
import com.bm.beimai.upgrade.UpdateChecker;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.DialogHelper;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.app.common.util.DeviceUtil;
import org.app.common.util.JsonUtil;

/**
 * App的主界面
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * These are static so other screens can read them without a MainActivity reference;
     * loadPreferences refreshes them each time onCreate runs.
     */
    public static String installShopLogo;
    public static String installShopAddress;
    public static String installShopCode;
    public static int installShopId;//installshopid
    public static String installShopName;//installshopname
    public static String ip;
    @ViewInject(R.id.ll_main)
    public LinearLayout mainLayout;

    public static String token;//token
    public PushAgent pushAgent;
    public static TokenInfo tokenInfo;
    public String deviceToken;
    /**
     * Static view that App's lifecycle callback and the exit path here show or hide; both check it
     * for null first.
     */
    public static View netBar;

    private Activity activity;
    private DialogHelper updateDialog;
    /**
     * Stays true until a version request succeeds, so each reconnect before that retries the
     * check.
     */
    private boolean shouldCheckUpdate = true;
    public String tokenInfoJson;//tokeninfo
    private ContentFragment contentFragment;

    public MainActivity() {
        super(MainActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs finishAll before putActivity, so earlier screens close while this one is not yet
        // registered and is not closed by its own call. The key is the class name followed by the
        // thread CPU time from SystemClock.currentThreadTimeMillis.
        ActivityManager.getInstance().finishAll();
        long time = SystemClock.currentThreadTimeMillis();
        ActivityManager.getInstance().putActivity(getClass().getSimpleName() + time, this);
        ActivityManager.getInstance().putData(getClass().getSimpleName() + time, this);
        // requestWindowFeature must come before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        activity = this;
        // Injection must follow setContentView so the @ViewInject field can find ll_main in the
        // inflated layout.
        ViewUtils.inject(this);  //初始化xUtils的ViewUtils
        loadPreferences();  //读取本地保存的数据
        showContentFragment();  //主页面
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式
        AnalyticsConfig.enableEncrypt(true);//日志加密
        pushAgent = PushAgent.getInstance(this);
        pushAgent.enable();//激活push服务

        deviceToken = UmengRegistrar.getRegistrationId(this);
        LogUtil.d("device_token:" + deviceToken);
        //uuid
        String uuid = PrefsUtils.getString(this, "uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceUtil.getUuid(this);
            PrefsUtils.setString(getApplicationContext(), "uuid", uuid);
        }
        setNetworkListener(new NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean status) {  //网络状态变化监听
                if (status) {
                    // A lost connection (status false) triggers nothing; only a regained one can
                    // start the check.
                    if (shouldCheckUpdate) {
                        checkAppVersion();//检测版本
                    }
                }
            }
        });
    }

    private void loadPreferences() {
        token = PrefsUtils.getString(this, "token", null);
        tokenInfoJson = PrefsUtils.getString(this, "tokeninfo", null);
        installShopId = PrefsUtils.getInt(this, "installshopid", 0);
        installShopName = PrefsUtils.getString(this, "installshopname", null);
        installShopAddress = PrefsUtils.getString(this, "installshopaddress", null);
        installShopLogo = PrefsUtils.getString(this, "installshoplogo", null);
        ip = PrefsUtils.getString(this, "ip", null);
        // Falls back to an empty TokenInfo, so tokenInfo is non-null after this method and readers
        // need no null check.
        tokenInfo = JsonUtil.fromJson(tokenInfoJson, TokenInfo.class);
        if (tokenInfo == null) {
            tokenInfo = new TokenInfo();
        }
    }

    private void showContentFragment() {
        // The value is -1 when the intent has no "checkedpage" extra; it is passed through
        // unchanged to ContentFragment.
        int checkedPage = getIntent().getIntExtra("checkedpage", -1);
        contentFragment = new ContentFragment(checkedPage);//主页面
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag lets getContentFragment look up the fragment the manager holds, and must match
        // FRAGMENT_TAG there.
        transaction.replace(R.id.ll_main, contentFragment, FRAGMENT_TAG);
        transaction.commit();
    }

    public ContentFragment getContentFragment() {
        return (ContentFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获物理返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentFragment != null) {
                Fragment fragment = null;
                // Only tab index 2 is examined, and only when ContentFragment.fragments holds an
                // AskFragment there; an open drawer uses up the back press and the app does not
                // exit.
                if (contentFragment.getCurrentTabIndex() == 2) {
                    fragment = ContentFragment.fragments.get(2);
                }
                if (fragment != null && fragment instanceof AskFragment) {
                    // 当前页处理了返回按键，则直接返回
                    AskFragment askFragment = (AskFragment) fragment;
                    if (askFragment.isDrawerOpen()) {
                        askFragment.closeDrawer();
                        return true;
                    }
                }

            }
            // lastBackPressTime starts at 0, so the first press always shows the toast. With a
            // press at 10000 ms, a second at 11500 ms (1500 ≤ 2000) exits, while one at 12500 ms
            // (2500 > 2000) shows the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) { // 两次点击返回键间隔已超过2秒
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else// 两次点击返回键间隔没超过2秒
            {
                finish();
                if (netBar != null) {
                    netBar.setVisibility(View.GONE);
                    LogUtil.d("netBar.setVisibility(View.GONE)");
                }
                ActivityManager.getInstance().finishAll();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Automatic activity tracking is turned off in onCreate, so each onPageStart here is
        // paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("MainActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    private void checkAppVersion() {
        String url = BuildInfo.API_BASE_URL + "/AppVersion/GetAndNewVersion";
        NetRequestHelper.newInstance().postDataWithToken(url, "", true, new NetRequestHelper.RequestCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.d("版本更新获取成功" + json);
                handleVersionResponse(json);
                // Set only on success, after the response is handled; a failed request leaves it
                // true so the next reconnect tries again.
                shouldCheckUpdate = false;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("版本更新获取失败" + msg);
            }
        });
    }

    private void handleVersionResponse(final String versionJson) {
        final Result_GetAndNewVersion result = JsonUtil.fromJson(versionJson, Result_GetAndNewVersion.class);//版本信息
        // Requires a parsed result with err 0 and at least one item; only the first item is used.
        if (result != null && result.item != null && result.item.size() > 0 && result.err == 0) {
            int latestVersion = result.item.get(0).versionid; //最新版本代码
            int localVersion = DeviceUtil.getVersionCode(getApplicationContext());
            final int ismustupt = result.item.get(0).ismustupt;//是否强制更新
            String title = result.item.get(0).desc;
            LogUtil.info("MainActivity", "compareVersions", "localCode=" + localVersion + " versionid=" + latestVersion);

            String versionName = result.item.get(0).number;//最新版本名称
            LogUtil.d("versionName " + DeviceUtil.getVersionName(getApplicationContext()) + " versionCode " + versionName);
            // The null check means the dialog is built at most once per activity, because
            // dismissing it does not clear the field. For example, a local code of 12 against a
            // server versionid of 13 shows the dialog the first time only.
            if (localVersion < latestVersion && updateDialog == null) {//不是最新版本
                LogUtil.d("提示更新..");
                updateDialog = new DialogHelper(activity);
                // When ismustupt is 1, the dialog cannot be cancelled and its second button reads
                // "退出应用" and finishes this activity; any other value gives a cancellable dialog
                // with "取消".
                updateDialog.setCancelable(ismustupt != 1); //设置可否取消
                updateDialog.setTitle("发现新版本");
                updateDialog.setMessage(title);//更新内容 desc
                updateDialog.addPositiveButton("立刻更新", new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View view, String buttonName) {
                        // Relabelling the button and removing its listener stops a second tap from
                        // starting another download.
                        TextView button = (TextView) view;
                        button.setText("正在下载...");
                        button.setOnClickListener(null);
                        String updatePath = result.item.get(0).updatepath;
                        UpdateChecker.getInstance().download("", updatePath);
                        updateDialog.dismiss();
                    }
                });
                String cancelText = ismustupt == 1 ? "退出应用" : "取消";
                updateDialog.addButton(cancelText, new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View view, String buttonName) {
                        updateDialog.dismiss();
                        if (ismustupt == 1) {
                            finish();
                        }
                    }
                });

                hideLoading();
            } else {
                LogUtil.d("没有新版本信息");
            }
        } else {
            LogUtil.d("version is null  " + versionJson);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
    }

    /**
     * Used by both the replace call and findFragmentByTag, so one name links the two.
     */
    private static final String FRAGMENT_TAG = "TAG_CONTENT";
    private static final String TAG = MainActivity.class.getSimpleName();
    private long lastBackPressTime; //上一次返回键被点击的时间
}
