/*
 * Shows an order's delivery situation on an AMap map by requesting one riding route and drawing
 * markers around it. init reads the order ("bean") and, when needed, the rider order
 * ("qishouOrder") from the intent. It picks a drawing mode in mapType from the order fields and
 * starts an asynchronous ride search. onRideRouteSearched later clears the map and draws according
 * to that mode. Coordinates come from the order's sh fields, the rider member's latitude/longitude
 * and the lat/lng strings kept in SharePrefUtil. The MapView must receive each lifecycle call,
 * from onCreate in init through onDestroy.
 */
package com.dorrivik.yidongda.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.ActivityMapBinding;
import com.dorrivik.yidongda.databinding.ViewMarker2Binding;
import com.dorrivik.yidongda.databinding.ViewMarkerBinding;
import com.dorrivik.yidongda.map.overlay.RideRouteOverlay;
import com.dorrivik.yidongda.map.util.AMapUtil;

public class MapActivity extends BaseActivity<ActivityMapBinding> implements RouteSearch.OnRouteSearchListener {
    MapView mMapView = null;
    /**
     * Stays null if construction in init throws; initMapView and onDestroy both check for that
     * before using it.
     */
    RouteSearch mRouteSearch;
    private ListBean listBean;
    /**
     * Rider-side order from the "qishouOrder" extra. It is dereferenced in init whenever
     * qishouIsJd is "1", or orderState is "4" with peisongType "2", so the caller must pass it in
     * those cases.
     */
    ListBean qishouOrder;
    /**
     * Drawing mode set in init and read by onRideRouteSearched, where 1, 2/3 and 4 each select a
     * case. It stays 0 when no branch sets it, and then the callback only clears the map.
     */
    private int mapType;

    @Override
    protected ActivityMapBinding getBinding() {
        return ActivityMapBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        baseBinding.title.setText("订单详情");
        // The "bean" extra is required: its orderState is read below with no null check.
        listBean = (ListBean) getIntent().getSerializableExtra("bean");
        qishouOrder = (ListBean) getIntent().getSerializableExtra("qishouOrder");

        mMapView = binding.map;
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        // A failure building RouteSearch is only logged, and init goes on to the state switch;
        // initMapView then searches nothing and the map stays empty.
        try {
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only orderState "3" or "4", each with peisongType "2", starts a search. Any other
        // combination sends no request, so no callback arrives and the map stays blank.
        switch (listBean.orderState) {
            case "3":
                if (TextUtils.equals("2", listBean.peisongType)) {
                    if (!TextUtils.equals("1", listBean.qishouIsJd)) {
                        mapType = 1;
                        // Stored lat/lng default to "0", which parses to 0.0. Every coordinate
                        // string here must be numeric, or Double.parseDouble throws
                        // NumberFormatException and init stops.
                        initMapView(new LatLonPoint(Double.parseDouble(SharePrefUtil.getString("lat", "0")), Double.parseDouble(SharePrefUtil.getString("lng", "0"))),
                                new LatLonPoint(Double.parseDouble(listBean.shLatitude), Double.parseDouble(listBean.shLongitude)));

                    } else {
                        // A jiedanState other than "1" or "2" leaves mapType at 0 but still runs
                        // the search below. The result then arrives and only the clear is applied.
                        switch (qishouOrder.jiedanState) {      //骑手接单状态
                            case "1":
                                mapType = 2;    //骑手正在去商家
                                break;
                            case "2":
                                mapType = 3;    //骑手已到店
                                break;
                        }
                        // The route runs from the rider's member position to the stored lat/lng.
                        // The order's sh point is added later as a third marker that is not on the
                        // route.
                        initMapView(new LatLonPoint(Double.parseDouble(qishouOrder.member.latitude), Double.parseDouble(qishouOrder.member.longitude)),
                                new LatLonPoint(Double.parseDouble(SharePrefUtil.getString("lat", "0")), Double.parseDouble(SharePrefUtil.getString("lng", "0"))));
                    }
                }
                break;
            case "4":
                if (TextUtils.equals("2", listBean.peisongType)) {
                    mapType = 4;
                    // The route runs from the rider's member position to the order's sh point.
                    initMapView(new LatLonPoint(Double.parseDouble(qishouOrder.member.latitude), Double.parseDouble(qishouOrder.member.longitude)),
                            new LatLonPoint(Double.parseDouble(listBean.shLatitude), Double.parseDouble(listBean.shLongitude)));

                }
                break;
        }
    }

    @Override
    protected void getList() {


    }

    @Override
    public void initListener() {
    }

    /**
     * Wraps the two points in a ride query and hands it to RouteSearch. The result comes back
     * through onRideRouteSearched rather than as a return value. With mRouteSearch null, nothing
     * is requested.
     */
    private void initMapView(LatLonPoint fromLatLo, LatLonPoint toLatLon) {

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromLatLo, toLatLon);
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
        if (mRouteSearch != null) mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

        // Clearing first keeps markers and lines from an earlier result from piling up under the
        // new drawing.
        mMapView.getMap().clear();// 清理地图上的所有覆盖物
        Log.e("TAD", "errorCode:" + errorCode);
        // Only errorCode 1000 leads to drawing. Any other code, a null result or a null path list
        // gets the same "无结果" toast.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                // An empty path list draws nothing and shows the no-result toast.
                if (result.getPaths().size() > 0) {
                    switch (mapType) {
                        // Mode 1 is the only one that draws the route line. It fits the camera
                        // with zoomToSpan, then puts a default marker on the start and a
                        // buyer-labelled marker on the target.
                        case 1: {
                            final RidePath ridePath = result.getPaths().get(0);    //只显示第一条
                            RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, mMapView.getMap(), ridePath, result.getStartPos(), result.getTargetPos());
                            rideRouteOverlay.setNodeIconVisibility(false);// 是否显示routeline中的节点，View
                            rideRouteOverlay.removeFromMap();
                            rideRouteOverlay.addToMap();
                            rideRouteOverlay.zoomToSpan();

                            ViewMarkerBinding binding1 = ViewMarkerBinding.inflate(getLayoutInflater());
                            mMapView.getMap().addMarker(new MarkerOptions().position(new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude())).icon(BitmapDescriptorFactory.fromView(binding1.getRoot())));
                            ViewMarkerBinding binding = ViewMarkerBinding.inflate(getLayoutInflater());
                            binding.name.setText("买家");
                            binding.image.setImageResource(R.mipmap.amap_1);
                            mMapView.getMap().addMarker(new MarkerOptions().position(new LatLng(result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude())).icon(BitmapDescriptorFactory.fromView(binding.getRoot())));

                            break;
                        }
                        case 2:
                        case 3: {
                            // Bounds take the route's start and target plus the order's sh point,
                            // so the camera fits all three markers. Modes 2/3 and 4 mark points
                            // only and draw no route line.
                            LatLngBounds.Builder b = LatLngBounds.builder();
                            LatLng eNavi = new LatLng(result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude());    //商家
                            LatLng sNavi = new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude());
                            LatLng mNavi = new LatLng(Double.parseDouble(listBean.shLatitude), Double.parseDouble(listBean.shLongitude));

                            b.include(eNavi);
                            b.include(sNavi);
                            b.include(mNavi);

                            //商家
                            ViewMarkerBinding binding11 = ViewMarkerBinding.inflate(getLayoutInflater());

                            mMapView.getMap().addMarker(new MarkerOptions().position(eNavi).icon(BitmapDescriptorFactory.fromView(binding11.getRoot())));

                            //骑手
                            ViewMarker2Binding binding1 = ViewMarker2Binding.inflate(getLayoutInflater());
                            if (mapType == 2) {
                                // The first path's distance is truncated to int before formatting;
                                // for example, 1234.7 becomes 1234.
                                binding1.name.setText("距商家" + AMapUtil.getFriendlyLength((int) result.getPaths().get(0).getDistance()));
                            } else if (mapType == 3) {
                                binding1.name.setText("已到店");
                            }
                            mMapView.getMap().addMarker(new MarkerOptions().position(sNavi).icon(BitmapDescriptorFactory.fromView(binding1.getRoot())));

                            //买家
                            ViewMarkerBinding binding = ViewMarkerBinding.inflate(getLayoutInflater());
                            binding.name.setText("买家");
                            binding.image.setImageResource(R.mipmap.amap_1);
                            mMapView.getMap().addMarker(new MarkerOptions().position(mNavi).icon(BitmapDescriptorFactory.fromView(binding.getRoot())));
                            try {
                                // 50 is the padding around the bounds. Any Throwable from the
                                // camera move is only printed, and the markers already added stay
                                // on the map.
                                mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }


                            break;
                        }
                        case 4: {
                            LatLngBounds.Builder b = LatLngBounds.builder();
                            // In mode 4 the stored lat/lng is the first marker, though it is not
                            // an end of the route; the route runs from the rider to the order's sh
                            // point.
                            LatLng eNavi = new LatLng(Double.parseDouble(SharePrefUtil.getString("lat", "0")), Double.parseDouble(SharePrefUtil.getString("lng", "0")));    //商家
                            LatLng sNavi = new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude());
                            LatLng mNavi = new LatLng(result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude());

                            b.include(eNavi);

                            b.include(sNavi);
                            b.include(mNavi);

                            //商家
                            ViewMarkerBinding binding1 = ViewMarkerBinding.inflate(getLayoutInflater());

                            mMapView.getMap().addMarker(new MarkerOptions().position(eNavi).icon(BitmapDescriptorFactory.fromView(binding1.getRoot())));

                            //骑手
                            ViewMarker2Binding binding = ViewMarker2Binding.inflate(getLayoutInflater());
                            binding.image.setImageResource(R.mipmap.amap_3);
                            // The label uses the distance along the first returned path from rider
                            // to buyer, not a straight-line distance.
                            binding.name.setText("距买家" + AMapUtil.getFriendlyLength((int) result.getPaths().get(0).getDistance()));
                            mMapView.getMap().addMarker(new MarkerOptions().position(sNavi).icon(BitmapDescriptorFactory.fromView(binding.getRoot())));

                            //买家
                            ViewMarkerBinding binding3 = ViewMarkerBinding.inflate(getLayoutInflater());
                            binding3.name.setText("买家");
                            binding3.image.setImageResource(R.mipmap.amap_1);
                            mMapView.getMap().addMarker(new MarkerOptions().position(mNavi).icon(BitmapDescriptorFactory.fromView(binding3.getRoot())));


                            try {
                                mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                } else {
                    ToastUtil.toastForShort("无结果");
                }
            } else {
                ToastUtil.toastForShort("无结果");
            }
        } else {
            ToastUtil.toastForShort("无结果");
        }
    }

    /**
     * Only ride searches are ever issued here, so the walk, drive and bus callbacks are left
     * empty.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached before the map view is destroyed, so a search still pending has
        // no listener pointing back at this activity.
        if (mRouteSearch != null) mRouteSearch.setRouteSearchListener(null);
        mMapView.onDestroy();
    }


}
