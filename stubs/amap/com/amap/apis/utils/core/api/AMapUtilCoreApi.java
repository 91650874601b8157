// Stand-in for AMap's AMapUtilCoreApi: nothing here collects anything, so the switch is accepted and ignored.
package com.amap.apis.utils.core.api;

public class AMapUtilCoreApi {
    public static void setCollectInfoEnable(boolean enable) {
    }
}
