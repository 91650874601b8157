// Stand-in for AMap's AMapLocationClient: a simulated device. startLocation posts one fix at the
// place given by DeviceSetting to the listener on the main thread, unless the client is stopped
// first or the device is offline. The place does not change, so one fix serves a repeating
// request too.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (started && listener != null && !DeviceSetting.offline()) {
                String[] d = DeviceSetting.get();
                listener.onLocationChanged(new AMapLocation(Double.parseDouble(d[0]), Double.parseDouble(d[1]), d[2], d[3], d[4], d[5]));
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
