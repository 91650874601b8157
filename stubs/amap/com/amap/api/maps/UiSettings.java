// Stand-in for AMap's UiSettings: the plain MapView shows no controls, so the switches are
// accepted and ignored.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
