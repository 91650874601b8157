// Stand-in for AMap's DriveRouteResult: only named by the route listener; the app makes no drive queries.
package com.amap.api.services.route;

public class DriveRouteResult {
}
