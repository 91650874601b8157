// Stand-in for AMap's PoiSearch (a web service): answers on the main thread with code 1000 and
// one page of as many places as the page size, named by the keyword ("附近地点" when it is empty)
// and numbered, spread around the searched point: the bound's centre, or without a bound the
// simulated device's place (com.amap.api.location.DeviceSetting). Their city is the query's
// (the device's when empty); province, city code and district are the device's; a place's
// snippet is its coordinates. An offline device gets code 1804 and no result.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.DeviceSetting;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        if (DeviceSetting.offline()) {
            handler.post(() -> listener.onPoiSearched(null, 1804));
            return;
        }
        String[] device = DeviceSetting.get();
        double latitude = bound != null ? bound.center.getLatitude() : Double.parseDouble(device[0]);
        double longitude = bound != null ? bound.center.getLongitude() : Double.parseDouble(device[1]);
        String name = TextUtils.isEmpty(query.keyword) ? "附近地点" : query.keyword;
        String city = TextUtils.isEmpty(query.city) ? device[3] : query.city;
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = 0; i < query.pageSize; i++) {
            // The i-th place lies i * 0.0005 degrees (about 55 m a step) from the searched point.
            LatLonPoint point = new LatLonPoint(latitude + 0.0005 * i * Math.cos(i), longitude + 0.0005 * i * Math.sin(i));
            String snippet = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
            pois.add(new PoiItem(name + (i + 1), point, snippet, device[2], city, device[4], device[5]));
        }
        PoiResult result = new PoiResult(query, pois);
        handler.post(() -> listener.onPoiSearched(result, 1000));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** A keyword, a category (ignored) and a city; every answer is one page and lies in that city. */
    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setCityLimit(boolean limit) {
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
        }
    }

    /** A centre point; radius and sorting are accepted and ignored. */
    public static class SearchBound {
        final LatLonPoint center;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
        }
    }
}
