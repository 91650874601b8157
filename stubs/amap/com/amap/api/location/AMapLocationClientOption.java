// Stand-in for AMap's AMapLocationClientOption: the simulated device has one place, so mode and
// repetition change nothing; the settings are accepted and ignored.
package com.amap.api.location;

public class AMapLocationClientOption {
    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public enum AMapLocationMode {
        Battery_Saving, Hight_Accuracy
    }
}
