// Stand-in for AMap's WalkRouteResult: only named by the route listener; the app makes no walk queries.
package com.amap.api.services.route;

public class WalkRouteResult {
}
