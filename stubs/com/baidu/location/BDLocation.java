// Stand-in for the Baidu location SDK's BDLocation: one location fix with its address parts and the fix type
// (161 = network fix, a success code like 61 = GPS fix).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String country;
    private final String province;
    private final String city;
    private final String district;

    BDLocation(int locType, String country, String province, String city, String district) {
        this.locType = locType;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
