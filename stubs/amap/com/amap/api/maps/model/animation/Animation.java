// Stand-in for AMap's marker Animation: markers are not drawn, so its settings are accepted and
// ignored.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    public void setInterpolator(Interpolator interpolator) {
    }

    public void setDuration(long duration) {
    }
}
