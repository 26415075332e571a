/*
 * Sets up process-wide state when the application starts: it stores itself in a static field,
 * initializes the logging, device, map, image, push and update helpers, and opens the "config"
 * preferences file. The login token and the user's car model are kept as JSON text in preferences,
 * and every getter parses that text again on each call. A lifecycle callback counts started
 * activities minus stopped ones, and shows or hides MainActivity's static netBar when that count
 * moves between zero and one.
 */
package com.bm.beimai;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.bm.beimai.activity.user.common.LoginActivity;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.image.ImageDownloader;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.push.PushHandler;
import com.bm.beimai.upgrade.UpdateChecker;
import com.bm.beimai.util.AppInitHelper;
import com.bm.beimai.util.AppUtils;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;

import org.app.common.util.DeviceUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.SdkManager;

public class App extends Application {
    /**
     * Assigned at the start of onCreate; the preference getters below pass it as their context, so
     * they only work once onCreate has begun.
     */
    public static App instance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    private int activeActivityCount;
    private boolean isAppInForeground;
    private static final String TAG = App.class.getSimpleName();

    public static App createInstance() {
        return new App();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any helper runs, so instance is already set for every call that follows
        // in this method.
        instance = this;
        // Registered before any activity can start, so every onActivityStarted has a matching
        // onActivityStopped; registering later would leave the counter unbalanced and it could go
        // below zero.
        registerLifecycleCallbacks();
        AppUtils.setContext(this);
        AppInitHelper.init(this);
        LogUtil.init(this);
        DeviceUtil.init(this);
        // prefsEditor is one shared editor for this file; changes written through it only persist
        // after commit or apply.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        SDKInitializer.initialize(this);//初始化百度地图SDK
        ImageDownloader.init(this);
        PushHandler.init(this);
        UpdateChecker.init(this);
        SdkManager.getInstance().init(getApplicationContext());
    }

    public String getTokenInfoJson(){
        return PrefsUtils.getString(instance, "tokeninfo","");
    }
    /**
     * Parses the stored JSON again on every call; callers must allow a null result, as checkLogin
     * does.
     */
    public TokenInfo getTokenInfo(){
        TokenInfo info = null;
        String json = getTokenInfoJson();
        info = JsonUtil.fromJson(json, TokenInfo.class);
        return info;
    }
    /**
     * Treats the user as logged in only when the token decodes and its userid is non-zero; for
     * example, a stored userid of 0 returns false, optionally finishes the caller, and opens
     * LoginActivity.
     */
    public boolean checkLogin(Activity activity, boolean finish) {
        boolean isLogin = true;
        if (getTokenInfo()==null || getTokenInfo().userid == 0) {
            isLogin = false;
        }
        if (!isLogin) {
            if (finish)
                activity.finish();
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
        return isLogin;
    }
    //保存用户的汽车信息
    public void saveCarModelJson(String json){
        // The "" + prefix stores a null argument as the text "null" instead of passing null.
        PrefsUtils.setString(instance, "carmodelJson", ""+json);
    }

    /**
     * Round-trips the model through JSON under the "carmodelJson" key that getCarModel and
     * getCarModelJson read back.
     */
    public void saveCarModel(UserCarModel model){
        String json = JsonUtil.toJson(model);
        saveCarModelJson(json);
    }

    public UserCarModel getCarModel(){
        String json = getCarModelJson();
        return JsonUtil.fromJson(json, UserCarModel.class);
    }

    public String getCarModelJson(){
        return PrefsUtils.getString(instance, "carmodelJson", "");
    }

    public void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A counter is used rather than a flag because, when one activity opens another,
                // the new one starts before the old one stops. The count therefore goes 1 to 2 to
                // 1 and never passes through 0 during the switch.
                activeActivityCount++;
                if (activeActivityCount == 1) {
                    isAppInForeground = true;
                    // netBar is a static view on MainActivity, so it is null-checked before use.
                    if (MainActivity.netBar != null) {
                        MainActivity.netBar.setVisibility(View.VISIBLE);
                        LogUtil.d("MainActivity.netBar.setVisibility(View.VISIBLE)");
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the last stop, when the count drops to 0, counts as leaving the foreground.
                activeActivityCount--;
                if (activeActivityCount == 0) {
                    isAppInForeground = false;
                    if (MainActivity.netBar != null) {
                        MainActivity.netBar.setVisibility(View.GONE);
                        LogUtil.d("MainActivity.netBar.setVisibility(View.GONE)");
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
