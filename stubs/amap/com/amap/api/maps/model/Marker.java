// Stand-in for AMap's Marker: a marker kept by the AMap stand-in. A marker placed by screen
// pixels stays there while the camera moves, so its position is read back through the map's
// projection. Nothing is drawn, so stacking order and animations are ignored.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private Point pixels;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return pixels != null ? map.getProjection().fromScreenLocation(pixels) : options.position;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public void setZIndex(float zIndex) {
    }

    public void setAnimation(Animation animation) {
    }

    public void startAnimation() {
    }

    public void remove() {
        map.getMarkers().remove(this);
    }
}
