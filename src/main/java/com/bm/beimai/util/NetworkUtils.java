/*
 * Static checks of the active network through ConnectivityManager plus a shortcut to the system
 * wireless settings screen; the class holds no state and cannot be instantiated.
 */
package com.bm.beimai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 判断网络状态
 */
public class NetworkUtils {
    /**
     * 设置构造函数为私有，防止他类创建对象实例
     */
    private NetworkUtils() {
        // Throws even when reached by reflection, so only the static methods can be used.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 检查网络是否连接
     *
     * @param context
     * @return 是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Needs both isConnected and the CONNECTED state; no active network, or one still
            // connecting, gives false.
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 WiFi 是否连接
     *
     * @param context
     * @return Wifi 是否连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiConnected = false;
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Only the type of the active network is checked, not its connection state, so an
            // active WiFi network counts even before it is connected.
            isWifiConnected = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return isWifiConnected;
    }

    /**
     * 打开无线网络设置页面
     *
     * @param activity
     */
    public static void openWirelessSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Request code 0; any result returns to the activity's onActivityResult.
        activity.startActivityForResult(intent, 0);
    }
}
