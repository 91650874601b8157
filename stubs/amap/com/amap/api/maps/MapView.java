// Stand-in for AMap's MapView: a plain view (no map tiles are drawn) that owns one AMap. Its
// size is what the AMap's projection and camera fitting work with.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Ends the location layer, as the map does when it is destroyed. */
    public void onDestroy() {
        getMap().setMyLocationEnabled(false);
    }
}
