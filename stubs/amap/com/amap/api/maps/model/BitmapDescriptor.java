// Stand-in for AMap's BitmapDescriptor: a marker icon, kept as its source (a view or a drawable
// resource) so that a check can read it; nothing is rendered.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
    /** The view the icon was made from, or null. */
    public final View view;
    /** The drawable resource the icon was made from, or 0. */
    public final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }
}
