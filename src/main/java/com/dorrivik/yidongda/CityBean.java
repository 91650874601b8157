/*
 * Nests itself, so one class describes both provinces and their cities.
 */
package com.dorrivik.yidongda;

import java.util.List;

/**
 * 省市数据（assets/province.json）：省份及其下属城市
 */
public class CityBean {
    public String name;
    public List<CityBean> children;
}
