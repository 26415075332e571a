// Stand-in for the Baidu map SDK's GeoCoder (address <-> point). There is no map service behind it: it knows a few
// places from a built-in list (province, city, district and the district's centre point) and answers from what it is
// given. geocode finds the first place whose city name (with or without "市") is in the address or the city; its
// centre is the point (none when no place matches). reverseGeoCode gives the place whose centre is nearest to the
// point, when it is within PLACE_RADIUS_KM (else empty address parts). Answers go to the listener on the main thread
// after the call returns, as the real search service's do, so the listener may be set after the request.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private static final double PLACE_RADIUS_KM = 60.0;

    /** Known places: province, city, district, latitude, longitude (the district's centre). */
    private static final Object[][] PLACES = {
            {"广东省", "深圳市", "南山区", 22.5333, 113.9304},
            {"广东省", "广州市", "天河区", 23.1247, 113.3612},
            {"北京市", "北京市", "朝阳区", 39.9219, 116.4436},
            {"上海市", "上海市", "黄浦区", 31.2317, 121.4846},
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the coder: no answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }

    public boolean geocode(final GeoCodeOption option) {
        if (option == null) {
            return false;
        }
        final LatLng location = findCity(option.address, option.city);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(new GeoCodeResult(location));
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(findPlace(option.location));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static boolean names(String text, String city) {
        if (text == null) {
            return false;
        }
        String shortName = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return text.contains(shortName);
    }

    private static LatLng findCity(String address, String city) {
        for (Object[] place : PLACES) {
            String name = (String) place[1];
            if (names(address, name) || names(city, name)) {
                return new LatLng((Double) place[3], (Double) place[4]);
            }
        }
        return null;
    }

    private static ReverseGeoCodeResult.AddressComponent findPlace(LatLng point) {
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        Object[] nearest = null;
        double nearestKm = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double km = distanceKm(point.latitude, point.longitude, (Double) place[3], (Double) place[4]);
            if (km < nearestKm) {
                nearestKm = km;
                nearest = place;
            }
        }
        if (nearest != null && nearestKm <= PLACE_RADIUS_KM) {
            component.province = (String) nearest[0];
            component.city = (String) nearest[1];
            component.district = (String) nearest[2];
        }
        return component;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
