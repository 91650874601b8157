/*
 * Lets the user pick a place on an AMap map, where a pin is fixed at the screen centre and each
 * camera stop reverse-geocodes the centre and then runs a nearby POI search that fills the list
 * below. The keyword field and the city picker start searches through the same doSearchQuery, and
 * onPoiSearched preselects the first hit into firstItem. The fields searchLatlonPoint, searchKey,
 * city, firstItem and isfirstinput are shared by these callbacks and decide what each search does.
 * On confirm, type 2 returns the chosen place as a result; any other type screenshots the map and
 * uploads it before closing.
 */
package com.dorrivik.yidongda.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.SelectAddressBean;
import com.dorrivik.mylibrary.http.LoadingDialog;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.CityBean;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.adapter.LocationAdapter;
import com.dorrivik.yidongda.databinding.ActivityLocationBinding;
import com.dorrivik.yidongda.databinding.ItemLocationBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 地图选点
 */

public class LocationActivity extends BaseActivity<ActivityLocationBinding> implements LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    private AMap aMap;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mListener;

    private Marker locationMarker;
    /**
     * Read from the "type" extra, -1 when absent; only 2 returns the place, every other value
     * takes the screenshot-and-upload path.
     */
    private int type;

    /**
     * City name that limits POI searches; seeded from the saved "city" preference, then replaced
     * by a location fix or a picker choice.
     */
    private String city;

    private GeocodeSearch geocoderSearch;

    private PoiSearch poiSearch;
    private PoiSearch.Query query;// Poi查询条件类
    /**
     * Reset to 0 by doSearchQuery and never advanced here, so only the first page of up to 20
     * items is fetched.
     */
    private int currentPage = 0;
    /**
     * Centre for nearby searches; null until a location fix, camera stop, row tap or geocode sets
     * it, and while null a search without a keyword is not sent.
     */
    private LatLonPoint searchLatlonPoint;// 中心点

    private List<PoiItem> poiItems;// 数据
    /**
     * Place the confirm button sends; null means nothing is chosen, and it is cleared whenever a
     * new keyword or city search starts.
     */
    private PoiItem firstItem;
    private LocationAdapter adapter;
    /**
     * Empty means a bounded search around searchLatlonPoint; non-empty means a text search across
     * the city.
     */
    private String searchKey = "";
    /**
     * Set back to true after every camera stop, so it suppresses at most one geoAddress call.
     */
    private boolean isfirstinput = true;

    private LoadingDialog mDialog;

    @Override
    protected ActivityLocationBinding getBinding() {
        return ActivityLocationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Forwarded before getMap is used; the lifecycle overrides further down forward the
        // remaining map view events.
        binding.map.onCreate(savedInstanceState);// 此方法必须重写
        binding.image.setColorFilter(Color.parseColor("#000000"));

        baseBinding.title.setText("选择地点");
        baseBinding.title.setTextColor(Color.BLACK);

        // setUpMap makes this activity the location source, so its activate method starts the
        // single location request.
        if (aMap == null) {
            aMap = binding.map.getMap();
            setUpMap();
        }

        type = getIntent().getIntExtra("type", -1);

        // Empty until a location fix has saved a city.
        city = SharePrefUtil.getString("city", "");

        binding.tvCity.setText(city);

        mDialog = new LoadingDialog(mContext);
        adapter = new LocationAdapter();
        binding.recycler.setAdapter(adapter);
        binding.recycler.setLayoutManager(new LinearLayoutManager(mContext));


        // 添加地址
        try {
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {// 移动地图  经纬度改变

                // A camera move made by onPoiSearched for a keyword hit, or by a tapped row, sets
                // the flag false, so geoAddress does not clear the search text and replace those
                // results with nearby ones.
                if (isfirstinput) {
                    geoAddress();// 获取周边poi
                }
                isfirstinput = true;
                startJumpAnimation();// 标动画
                searchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        });

        // The pin is added once the map has loaded, so the camera target can be converted to
        // screen pixels.
        aMap.setOnMapLoadedListener(() -> addMarkerInScreenCenter(null));

        // options1 indexes the province and option2 the city within options1Items3; for example
        // picking the third province and its first city reads options1Items3.get(2).get(0).
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                city = options1Items3.get(options1).get(option2);
                binding.tvCity.setText(city);
                // With the selection cleared, confirm refuses until the new city's results arrive
                // and onPoiSearched picks their first item.
                firstItem = null;
                adapter.setLastPos(-1);
                // The answer arrives in onGeocodeSearched, which moves the centre to the first
                // match and searches again with the current searchKey.
                GeocodeQuery geocodeQuery = new GeocodeQuery(city, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
                geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
            }
        })
                .setCancelColor(Color.parseColor("#666666"))
                .setSubmitColor(mContext.getResources().getColor(R.color.main_color))
                .build();
    }

    @Override
    protected void getList() {
    }

    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * 在屏幕中央添加marker
     *
     * @param locationLatLng
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        LatLng latLng = aMap.getCameraPosition().target;

        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);

        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        locationMarker.setZIndex(1);

    }

    /**
     * 给点你标注添加动画
     */
    public void startJumpAnimation() {

        // The marker exists only after the map has loaded, so a camera stop before that just logs.
        if (locationMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = locationMarker.getPosition();
            // The target is 125 dp above the pin on screen, converted back to a LatLng because
            // TranslateAnimation takes map coordinates.
            Point point = aMap.getProjection().toScreenLocation(latLng);
            point.y -= BaseUtil.dpToPx(125);
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            locationMarker.setAnimation(animation);
            //开始动画
            locationMarker.startAnimation();

        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    @Override
    public void initListener() {
        binding.confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is selected until a search returns results or a row is tapped.
                if (firstItem == null) {
                    ToastUtil.toastForShort("请选择");
                    return;
                }

                if (type == 2) {
                    Log.e("TAD", firstItem.getTitle() + firstItem.getBusinessArea() + "===" + firstItem.getSnippet() + "===" + firstItem.getAdName());
                    Intent intent = new Intent();
                    // Latitude and longitude are passed as strings, built by appending "" to the
                    // doubles.
                    SelectAddressBean bean = new SelectAddressBean(firstItem.getProvinceName(), firstItem.getCityName(), firstItem.getAdName(), firstItem.getTitle(), firstItem.getLatLonPoint().getLatitude() + "", firstItem.getLatLonPoint().getLongitude() + "", firstItem.getCityCode());
                    intent.putExtra("address", bean);
                    setResult(1, intent);
                    finish();
                } else {
                    // The activity stays open here; upLoad closes it only once the server
                    // responds.
                    aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                        }

                        @Override
                        public void onMapScreenShot(Bitmap bitmap, int i) {
                            // Only the two-argument callback acts: the bitmap is saved as
                            // "map.jpg" and its path is uploaded.
                            upLoad(BaseUtil.saveImg2(mContext, bitmap, "map.jpg"));
                        }
                    });
                }
                Log.e("TAD", firstItem.getTitle() + firstItem.toString());
            }
        });

        adapter.setItemListener(new BaseAdapter.onItemListener<PoiItem, ItemLocationBinding>() {
            @Override
            public void onItem(ItemLocationBinding binding, PoiItem item, int pos) {
                // Tapping a row makes it the selection, the highlighted row and the new centre,
                // then moves the camera to it at zoom 14.
                searchLatlonPoint = new LatLonPoint(adapter.getData().get(pos).getLatLonPoint().getLatitude(), adapter.getData().get(pos).getLatLonPoint().getLongitude());
                firstItem = item;
                adapter.setLastPos(pos);
                adapter.notifyDataSetChanged();
                isfirstinput = false;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()), 14));
            }
        });


        binding.searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a finger lift inside the left drawable starts a search; for example with 10
                // px left padding and a 40 px icon, x below 50 searches. Returning false lets the
                // EditText handle every touch as usual.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Drawable drawable = binding.searchEdit.getCompoundDrawables()[0];
                    if (drawable == null) {
                        return false;
                    }
                    if (motionEvent.getX() >= binding.searchEdit.getPaddingLeft() + drawable.getIntrinsicWidth()) {
                        return false;
                    }

                    firstItem = null;
                    adapter.setLastPos(-1);

                    searchKey = binding.searchEdit.getText().toString();
                    doSearchQuery();
                }
                return false;
            }
        });

        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false in both branches leaves the keyboard's default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    firstItem = null;
                    adapter.setLastPos(-1);

                    searchKey = binding.searchEdit.getText().toString();
                    doSearchQuery();
                    return false;
                }
                return false;
            }
        });


        binding.tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The province list is read from "province.json" on the first open only and reused
                // afterwards; each province gets one city list in options1Items3 in the same
                // order, so both indexes line up.
                if (options1Items2 == null || options1Items2.size() == 0) {
                    Gson gson = new Gson();
                    String s = BaseUtil.getJson("province.json", mContext);
                    List<CityBean> cityBeans = gson.fromJson(s, new TypeToken<List<CityBean>>() {
                    }.getType());
                    for (CityBean cityBean : cityBeans) {
                        options1Items2.add(cityBean.name);
                        List<String> options = new ArrayList<>();
                        options1Items3.add(options);
                        for (CityBean child : cityBean.children) {
                            options.add(child.name);
                        }
                    }

                }
                pvOptions.setTitleText("城市");
                pvOptions.setPicker(options1Items2, options1Items3);
                pvOptions.show(binding.tvCity);//弹出选择器
            }
        });
    }


    private OptionsPickerView pvOptions;

    /**
     * Province names for the picker's first column.
     */
    private List<String> options1Items2 = new ArrayList<>();
    /**
     * One list of city names per province, parallel to options1Items2.
     */
    private List<List<String>> options1Items3 = new ArrayList<>();

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.map.onSaveInstanceState(outState);
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        binding.map.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        binding.map.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.map.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created once per activation; it asks for a single high-accuracy fix, and
        // if setup throws, the error is only printed and no fix arrives.
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                mLocationOption.setOnceLocation(true);   //设置单次定位
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is destroyed and nulled so the next activate builds a new one.
        mListener = null;
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /*************************** 地图搜索 ********************/
    public void geoAddress() {
        binding.searchEdit.setText("");// 清空地点昵称
        searchKey = "";// the search that follows lists the places around the new centre
        // Before any centre is known nothing is sent, so no loading dialog opens.
        if (searchLatlonPoint != null){
            showDialog();
            // 第一个参数表示一个Latlng（经纬度），第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200, GeocodeSearch.AMAP);
           //异步获得地址
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    protected void doSearchQuery() {
        currentPage = 0;// 第一页默认从0开始
        // The query is kept in a field so onPoiSearched can drop results that belong to an older
        // query.
        query = new PoiSearch.Query(searchKey, "", city);// 第一个参数表示搜索字符串，默认为null，第二个参数表示poi搜索类型，默认为搜索所有，第三个参数表示poi搜索区域（空字符串时表示全国）
        query.setCityLimit(true);// 设置是否只搜索本城市
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        // A keyword search needs no centre point, so it runs before any location fix too.
        if (searchLatlonPoint != null || !TextUtils.isEmpty(searchKey)) {
            showDialog();
            try {
                poiSearch = new PoiSearch(this, query);

                poiSearch.setOnPoiSearchListener(this);
                // Only a search without a keyword is bounded around the centre; a keyword search
                // covers the whole city because of setCityLimit.
                if (TextUtils.isEmpty(searchKey)) {
                    poiSearch.setBound(new PoiSearch.SearchBound(searchLatlonPoint, 1000000000, true));// 设置搜索范围（中心点、半径）
                }

                //返回一页数据
                poiSearch.searchPOIAsyn();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // If the geocode finds nothing or fails (no result), the previous centre is kept and the
        // search still runs there.
        if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
            searchLatlonPoint = result.getGeocodeAddressList().get(0).getLatLonPoint();

        }
        doSearchQuery();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The dialog closes here and doSearchQuery reopens it; the address is not used, its
        // presence only gates the search, and other result codes leave the list unchanged.
        dismissDialog();
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                doSearchQuery();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Errors are only logged, so a failed fix leaves the map and city as they were.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                searchLatlonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);// 接收定位返回的数据,第一个参数为纬度，第二个为经度

                // This camera move ends in a camera stop with isfirstinput true, which starts the
                // first nearby search.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                city = aMapLocation.getCity();

                binding.tvCity.setText(city);
                // Saved so the next opening of this screen starts with this city.
                SharePrefUtil.saveString("city", city);
                binding.searchEdit.setText("");

            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Result codes other than 1000 close the dialog without a toast.
        dismissDialog();
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results of an older query are ignored, so a slow earlier search cannot overwrite
                // newer results.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        // Highlights row 0, which matches firstItem set below.
                        adapter.setLastPos(0);
                        adapter.loadData(poiItems);
                        if (poiItems.size() > 0) {
                            firstItem = poiItems.get(0);

                            // Only keyword results move the camera; nearby results leave it in
                            // place, since moving it would start another nearby search.
                            if (!TextUtils.isEmpty(searchKey)) {
                                isfirstinput = false;
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(firstItem.getLatLonPoint().getLatitude(), firstItem.getLatLonPoint().getLongitude()), 16));
                            }
                        } else {
                            firstItem = null;
                        }
                    } else {
                        ToastUtil.toastForShort("无搜索结果");
                    }
                }
            } else {
                ToastUtil.toastForShort("无搜索结果");
            }
        }
    }


    /**
     * Showing is skipped when already visible, and any exception from the dialog is ignored.
     */
    public void showDialog() {
        try {
            if (mDialog != null && !mDialog.isShowing())
                mDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭加载
     */
    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }


    private void upLoad(String filePath) {
        // An empty path returns without finishing, so the screen stays open.
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        RequestBody filePart = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        // The file is sent as the multipart field "file" under its own name.
        MultipartBody.Part mfile = MultipartBody.Part.createFormData("file", file.getName(), filePart);

        ObservableUtil.addObservable(RetrofitClient.getApiService().upload(mfile), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                // The activity closes only once the upload has responded.
                finish();
            }
        });
    }
}
