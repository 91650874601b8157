// Stand-in for AMap's GeocodeSearch (a web service): answers on the main thread with code 1000.
// It holds no map data: any place name is found at the simulated device's place
// (com.amap.api.location.DeviceSetting), and a point is described by its own coordinates. An
// offline device gets code 1804 and no result.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.DeviceSetting;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        if (DeviceSetting.offline()) {
            handler.post(() -> listener.onGeocodeSearched(null, 1804));
            return;
        }
        String[] device = DeviceSetting.get();
        GeocodeAddress address = new GeocodeAddress(new LatLonPoint(Double.parseDouble(device[0]), Double.parseDouble(device[1])));
        GeocodeResult result = new GeocodeResult(Collections.singletonList(address));
        handler.post(() -> listener.onGeocodeSearched(result, 1000));
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        if (DeviceSetting.offline()) {
            handler.post(() -> listener.onRegeocodeSearched(null, 1804));
            return;
        }
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
                String.format(Locale.US, "%.6f,%.6f", query.point.getLatitude(), query.point.getLongitude())));
        handler.post(() -> listener.onRegeocodeSearched(result, 1000));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
