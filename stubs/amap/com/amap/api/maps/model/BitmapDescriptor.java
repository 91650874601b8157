// Stand-in for AMap's BitmapDescriptor: a marker icon. Nothing is rendered, so it keeps nothing.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
