// Stand-in for AMap's BusRouteResult: only named by the route listener; the app makes no bus queries.
package com.amap.api.services.route;

public class BusRouteResult {
}
