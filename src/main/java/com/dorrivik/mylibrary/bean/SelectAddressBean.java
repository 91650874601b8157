package com.dorrivik.mylibrary.bean;

import java.io.Serializable;

/**
 * A place picked on the map, handed back to the caller under the "address" extra.
 */
public class SelectAddressBean implements Serializable {

    public String province;
    public String city;
    public String area;
    public String address;
    public String lat;
    public String lng;
    public String cityCode;

    public SelectAddressBean(String province, String city, String area, String address, String lat, String lng, String cityCode) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.cityCode = cityCode;
    }
}
