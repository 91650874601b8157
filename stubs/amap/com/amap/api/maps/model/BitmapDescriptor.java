// Stand-in for AMap's BitmapDescriptor: a marker icon, kept as the view it was made from (null
// for a drawable resource); nothing is rendered.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
    /** The view the icon was made from, or null. */
    public final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
