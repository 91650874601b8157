// Stand-in for AMap's TranslateAnimation: a marker move towards a point; not played (see
// Animation).
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    public TranslateAnimation(LatLng target) {
    }
}
