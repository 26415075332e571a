/*
 * Starts a Baidu LocationClient as soon as the helper is built and passes the country, province,
 * city and district of each fix to the AddressCallback given to setCallback. Fixes are requested
 * repeatedly with address lookup on. The inner LocationReceiver stops the client once a fix
 * carries a city or the owning Activity is finishing.
 */
package com.bm.beimai.util;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.app.common.util.LogUtil;

/**
 * 获取地理位置信息的工具类
 * create() 创建该对象，传入Activity
 * setCallback() 设置回调接口
 */
public class LocationHelper {
    /**
     * Called with the four address parts of every non-null fix before the city is checked, so any
     * of them can be null or empty.
     */
    public interface AddressCallback {
        public void onAddressReceived(String country, String province, String city, String district);
    }

    private Activity activity;
    private LocationClient locationClient;
    AddressCallback callback;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        initLocation();
    }

    public static LocationHelper create(Activity activity) {
        return new LocationHelper(activity);
    }

    /**
     * 初始化获取当前地理位置的参数
     */
    private void initLocation() {
        locationClient = new LocationClient(activity); // 声明LocationClient类
        LocationReceiver receiver = new LocationReceiver();
        locationClient.registerLocationListener(receiver); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 5000 ms span makes the client report again every five seconds until stop is called.
        option.setScanSpan(5000);
        option.setProdName("BeiMai");
        option.setAddrType("all");
        option.setPriority(1);
        option.disableCache(true);
        locationClient.setLocOption(option);
        // start runs inside the constructor, so a fix that arrives before setCallback reaches no
        // callback, yet it still stops the client if it carries a city.
        locationClient.start();
    }

    /**
     * 设置回调接口
     */
    public void setCallback(AddressCallback callback) {
        this.callback = callback;
    }

    /**
     * 定义内部类实现回调方法
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is skipped and leaves the client running.
            if (location == null)
                return;
            if (callback != null) {
                callback.onAddressReceived(location.getCountry(), location.getProvince(), location.getCity(), location.getDistrict());
                LogUtil.d("onReceiveLocation " + location.getCountry() + location.getProvince() + location.getCity() + location.getDistrict());
                LogUtil.warn(" error code : " + location.getLocType());
            }
            // 已获取到城市或Activity已结束后停止定位
            if (!TextUtils.isEmpty(location.getCity()) || activity.isFinishing()) {
                locationClient.stop();
            }
        }
    }
}
