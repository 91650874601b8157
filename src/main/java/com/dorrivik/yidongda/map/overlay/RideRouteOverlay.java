/*
 * Draws one riding route from an AMap RidePath on a map. addToMap builds a single polyline through
 * the start point, every step's points and the end point, then places a start and an end marker.
 * The overlay keeps what it added so removeFromMap can take it off again. zoomToSpan fits the
 * camera to the start, the end and any drawn line, so call addToMap first for the camera to
 * include the route's bends.
 */
package com.dorrivik.yidongda.map.overlay;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.dorrivik.yidongda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线图层：路线折线、起终点标记
 */
public class RideRouteOverlay {
    private final Context mContext;
    private final AMap mAMap;
    private final RidePath ridePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    /**
     * Holds the markers placed by addToMap. removeFromMap clears it, so a later add starts from an
     * empty list.
     */
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Null until addToMap runs, and null again after removeFromMap.
     */
    private Polyline polyline;

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        this.mContext = context;
        this.mAMap = amap;
        this.ridePath = path;
        // The endpoints are converted once, from the search API's LatLonPoint to the map's LatLng.
        this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
        this.endPoint = new LatLng(end.getLatitude(), end.getLongitude());
    }

    /**
     * 是否显示路线上的节点标记：调用方都不显示，图层不画节点
     */
    public void setNodeIconVisibility(boolean visible) {
    }

    public void addToMap() {
        PolylineOptions options = new PolylineOptions()
                .color(ContextCompat.getColor(mContext, R.color.main_color))
                .width(18);
        // The endpoints are added around the step points, so the line starts and ends exactly at
        // the two marker positions.
        options.add(startPoint);
        for (RideStep step : ridePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                options.add(latLng);
            }
        }
        options.add(endPoint);
        // The returned Polyline is kept so that removeFromMap and zoomToSpan can reach the drawn
        // line later.
        polyline = mAMap.addPolyline(options);
        markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_1))));
        markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_3))));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the list after removal means a second removeFromMap call does not touch markers
        // that are already gone.
        markers.clear();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /**
     * 移动镜头，使整条路线可见
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder().include(startPoint).include(endPoint);
        if (polyline != null) {
            // Every point of the drawn line is included, so bends that reach past the plain
            // start-to-end box stay on screen.
            for (LatLng point : polyline.getPoints()) {
                builder.include(point);
            }
        }
        // 100 is the padding in pixels kept between the route bounds and the map edge.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }
}
