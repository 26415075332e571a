/*
 * Launch screen. It saves device details to preferences (OS release, brand, model, the first
 * non-loopback IPv4 address, and a uuid created once), loads city data, and asks the server for
 * the newest version while a one-second scale and two-second fade animation plays. Every outcome
 * of the version request leads to goToNextPage, except a newer version marked mandatory, which
 * shows a dialog whose buttons download the update or close the screen. goToNextPage opens
 * GuideActivity until the guide has saved is_guide_show, and MainActivity after that, keeping the
 * splash visible for at least two seconds from startTime.
 */
package com.bm.beimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.bm.beimai.entity.app_version.Result_GetAndNewVersion;
import com.bm.beimai.util.CityData;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.upgrade.UpdateChecker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.app.common.util.DeviceUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    @ViewInject(R.id.rl_root)
    public RelativeLayout rootLayout;
    long startTime = 0;//开始计时时间

    private String phoneVersion;
    private String phoneBrand;
    private String phoneModel;
    private String buildId;
    private String sdkName;
    private String deviceUuid;
    private String sessionToken;
    private String nickName;
    private String avatarUrl;
    private JSONObject versionJson;
    private String userName;
    private String ipAddress;
    private String lastError;
    private Handler handler;
    /**
     * Walks every network interface and returns the first address that is IPv4 and not loopback,
     * so loopback and IPv6 addresses are skipped. It returns "" when nothing matches or any
     * exception occurs, including a null interface list.
     */
    @NonNull
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen_view);
        ViewUtils.inject(this);
        // startTime is set after initDeviceInfo, so the work done there does not count toward the
        // two-second minimum.
        initDeviceInfo();
        startTime = System.currentTimeMillis();
        // 播放动画
        startSplashAnimation();
    }

    /**
     * 获取机型，版本号等一些信息
     */
    private void initDeviceInfo() {
        phoneVersion = Build.VERSION.RELEASE;
        // Keys such as "phonePinPan" and "phoneStyle" must stay spelled exactly as the code that
        // reads them expects.
        PrefsUtils.setString(getApplicationContext(), "phoneInfo", phoneVersion);
        phoneBrand= Build.BRAND;
        PrefsUtils.setString(getApplicationContext(), "phonePinPan", phoneBrand);
        phoneModel = Build.MODEL;

        ipAddress = getLocalIpAddress();
        // Saved under "ip", the key MainActivity.loadPreferences reads into MainActivity.ip.
        PrefsUtils.setString(getApplicationContext(),"ip",ipAddress);
        PrefsUtils.setString(getApplicationContext(),"phoneStyle",phoneModel);
        deviceUuid = PrefsUtils.getString(this, "uuid", null);
        // A uuid is generated only when none is saved, under the same key MainActivity uses.
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = getDeviceUuid();
            PrefsUtils.setString(this,"uuid", deviceUuid);
        }
            // The version check starts here, before the animation. Leaving this screen depends on
            // its callback, because no other code path calls goToNextPage.
            CityData.loadCities();
            checkVersion();
    }

    private void startSplashAnimation() {
        AnimationSet animationSet = new AnimationSet(false);

        // Scales from zero to full size around the view's centre over 1000 ms, while the alpha
        // animation fades in over 2000 ms. AnimationSet(false) lets each child keep its own
        // interpolator, and setFillAfter holds the final state.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
                0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);//设置动画持续时间
        scaleAnimation.setFillAfter(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // rootLayout is filled by ViewUtils.inject in onCreate, which must run before this.
        rootLayout.startAnimation(animationSet);
    }

    protected void goToNextPage() {
        boolean isGuideShow = PrefsUtils.getBoolean(this, "is_guide_show", false);
        final Intent intent = new Intent();
        if (isGuideShow) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, GuideActivity.class);
        }
        // If the version response arrives 700 ms after startTime, the delay is 2000 − 700 = 1300
        // ms; if it arrives after 2500 ms, the result of −500 is clamped to 0.
        long delay = 1000 * 2 - (System.currentTimeMillis() - startTime);//启动页至少停留2秒,延迟跳转
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Finishing after the start call means pressing back on the next screen does not
                // return to the splash.
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        },delay <= 0 ? 0 : delay);

    }

    public String getDeviceUuid() {
        return DeviceUtil.getUuid(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause for page tracking under the "启动页" name.
        MobclickAgent.onPageStart("启动页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("启动页");
        MobclickAgent.onPause(this);
    }
    public void checkVersion() {
        String url= BuildInfo.API_BASE_URL + "/AppVersion/GetAndNewVersion";
        NetRequestHelper.newInstance().postDataWithToken(url, "",true, new NetRequestHelper.RequestCallback() {

            @Override
            public void onSuccess(String json) {
                handleVersionResponse(json);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("版本更新获取失败" + msg);
                goToNextPage();
            }
        });
    }

    public void handleVersionResponse(final String versionJson) {
        LogUtil.d("GetAndNewVersion "+versionJson);
        final Result_GetAndNewVersion result = JsonUtil.fromJson(versionJson, Result_GetAndNewVersion.class);
        // Each non-blocking case (null parse, non-zero err, or no items) still moves on: the first
        // two show a toast, and the third moves on silently.
        if(result == null){
            ToastUtil.show(getApplicationContext(), "获取版本信息失败");
            goToNextPage();
        }else if(result.err != 0){
            ToastUtil.show(getApplicationContext(), result.msg+"");
            goToNextPage();
        }else if(result.item == null || result.item.isEmpty()){
            goToNextPage();
        }else {
            int latestVersion = result.item.get(0).versionid;
            final int ismustupt=result.item.get(0).ismustupt;
            int localVersion = DeviceUtil.getVersionCode(getApplicationContext());
            LogUtil.info("SplashActivity", "compareVersions", "localCode=" + localVersion + " versionId=" + latestVersion);

            String versionName = result.item.get(0).number;

            LogUtil.d("versionName " + DeviceUtil.getVersionName(getApplicationContext()) + " versionCode " + versionName);
            // Only a mandatory newer version stops navigation. For example, local 12 against
            // server 13 with ismustupt 0 moves on without a prompt.
            if (localVersion < latestVersion&&ismustupt==1) {//强制更新时提示更新
                final DialogHelper dialog = new DialogHelper(this);
                dialog.setTitle("提示");
                dialog.setMessage("检查到有最新版本，是否更新");
                dialog.addPositiveButton("确定", new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View v, String buttonName) {
                        ToastUtil.show(getApplicationContext(), "正在更新");
                        String updatePath = result.item.get(0).updatepath;
                        // Neither button calls goToNextPage, so this screen stays open while the
                        // update downloads, and "取消" closes it.
                        UpdateChecker.getInstance().download("", updatePath);
                        dialog.dismiss();
                    }

                });
                dialog.addButton("取消", new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View v, String buttonName) {
                        finish();
                    }
                });
                // Not cancellable, so back or an outside tap cannot dismiss the mandatory-update
                // prompt.
                dialog.setCancelable(false);
            } else {
                goToNextPage();
            }
        }
    }
}
