// Stand-in for the Baidu location SDK's LocationClient, the phone's location device. This device is always at one
// place: 中国 广东省 深圳市 南山区, fix type 161 (network fix, success). After start() it reports that fix to the
// registered listeners on the main thread, and again every scanSpan ms (when the option's scan span is 1000 ms or
// more) until stop(). The address parts are given only when the option asks for them.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String COUNTRY = "中国";
    private static final String PROVINCE = "广东省";
    private static final String CITY = "深圳市";
    private static final String DISTRICT = "南山区";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable reportFix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = option.isNeedAddress
                    ? new BDLocation(BDLocation.TypeNetWorkLocation, COUNTRY, PROVINCE, CITY, DISTRICT)
                    : new BDLocation(BDLocation.TypeNetWorkLocation, null, null, null, null);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(reportFix);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(reportFix);
    }
}
