// Stand-in for AMap's AMapLocation: a fix of the simulated device (see DeviceSetting), always
// successful (error code 0).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String province;
    private final String city;
    private final String cityCode;
    private final String district;

    AMapLocation(double latitude, double longitude, String province, String city, String cityCode, String district) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Gives an empty string on every call in this stub, whereas AMap's class returns a description
     * of the fix.
     */
    public String getDescription() {
        return "";
    }
}
