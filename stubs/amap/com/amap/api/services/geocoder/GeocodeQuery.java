// Stand-in for AMap's GeocodeQuery: a place name to find, and the city to find it in (the
// GeocodeSearch stand-in knows one place only, so neither is read).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    public GeocodeQuery(String locationName, String city) {
    }
}
