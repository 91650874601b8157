// Stand-in helper (not an AMap class): the simulated device's place. It is read from the Java
// system property "amap.location" as "lat,lng,province,city,cityCode,district"; without it the
// device stands at Tiananmen, Beijing. The location client and AMap's search stand-ins read it.
// With the system property "amap.offline" set to true the device has no network: no fix arrives,
// and the geocode and place searches fail (code 1804, no result).
package com.amap.api.location;

public final class DeviceSetting {
    public static final String PROPERTY = "amap.location";
    public static final String OFFLINE = "amap.offline";
    private static final String DEFAULT = "39.908823,116.397470,北京市,北京市,010,东城区";

    private DeviceSetting() {
    }

    /** The six fields in the order named above. */
    public static String[] get() {
        return System.getProperty(PROPERTY, DEFAULT).split(",");
    }

    public static boolean offline() {
        return Boolean.getBoolean(OFFLINE);
    }
}
