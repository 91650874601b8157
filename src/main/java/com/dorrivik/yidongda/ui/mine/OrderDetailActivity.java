/*
 * Shows one shop order to the merchant, loaded by the id from the launching intent, and lets the
 * merchant act on it. init sets up three lists and the map, then getList fetches the order
 * details. The response fills listBean, memberOrderShouhouApply and qishouOrder, and initView
 * turns their state codes into a status label, the visible buttons and, for delivery orders, a
 * riding route search. The btn2 and btn3 handlers read the same fields to choose a request, and
 * each successful action posts a RefreshEvent and reloads the details. Route results arrive
 * asynchronously in onRideRouteSearched, which uses mapType, set just before the search, to pick
 * the markers to draw.
 */
package com.dorrivik.yidongda.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.maps.AMap;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.ImgAdapter;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.StringUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.adapter.GoodsOrderAdapter;
import com.dorrivik.yidongda.adapter.WuliuAdapter;
import com.dorrivik.yidongda.databinding.ActivityOrderDetailBinding;
import com.dorrivik.yidongda.databinding.ViewMarker2Binding;
import com.dorrivik.yidongda.databinding.ViewMarkerBinding;
import com.dorrivik.yidongda.dialog.ComentEditDialog;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.dorrivik.yidongda.dialog.FahuoDialog;
import com.dorrivik.yidongda.dialog.ZitiDialog;
import com.dorrivik.yidongda.map.overlay.RideRouteOverlay;
import com.dorrivik.yidongda.map.util.AMapUtil;
import com.dorrivik.yidongda.ui.RefreshActivity;
import com.yalantis.ucrop.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the route search listener so the RouteSearch built in init reports here; only the
 * riding callback does any work, since initMapView requests nothing but riding routes.
 */
public class OrderDetailActivity extends BaseActivity<ActivityOrderDetailBinding> implements RouteSearch.OnRouteSearchListener {
    /**
     * Lists the order's goods lines, filled from listBean.shopOrderDtlList in initView or from the
     * nested shopOrder list in initView2.
     */
    GoodsOrderAdapter adapter;
    /**
     * Order id from the intent extra "id"; the detail requests and the review screen use it, while
     * the action requests send the id held inside listBean or the after-sale application.
     */
    private String id;
    RouteSearch mRouteSearch;
    /**
     * After-sale application. initView takes it from the top level of the detail response and
     * initView2 from listBean.shopOrder; its id, not the order id, is what the pass and refuse
     * requests send.
     */
    ListBean memberOrderShouhouApply;
    /**
     * Rider order, whose member record supplies the rider's phone, coordinates, avatar, nickname
     * and score. It comes from the top level of the shop detail response, and the btn2 handler
     * checks it for null before dialing.
     */
    ListBean qishouOrder;
    MapView mMapView = null;
    private ImgAdapter imgAdapter;
    /**
     * Order on screen; null until the first detail response arrives, which is why the map and
     * location click handlers return early while it is null.
     */
    private ListBean listBean;
    /**
     * Shows the express tracking list in recycler3; only getWuliuDetails fills it, after a
     * successful tracking lookup.
     */
    private WuliuAdapter wuliuAdapter;


    @Override
    protected ActivityOrderDetailBinding getBinding() {
        return ActivityOrderDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Lists, map and route search are set up before getList, so the response callbacks find
        // their adapters and map ready when they redraw.
        baseBinding.getRoot().setBackgroundResource(R.color.bg);
        baseBinding.title.setText("订单详情");
        id = getIntent().getStringExtra("id");
        adapter = new GoodsOrderAdapter();
        binding.recycler.setLayoutManager(new LinearLayoutManager(mContext));
        binding.recycler.setAdapter(adapter);
        imgAdapter = new ImgAdapter();
        // After-sale photos go in a three-column grid whose spacing is 10 dp converted to pixels.
        binding.recycler2.setLayoutManager(new GridLayoutManager(mContext, 3));
        binding.recycler2.setAdapter(imgAdapter);
        binding.recycler2.addItemDecoration(new GridSpacingItemDecoration(3, BaseUtil.dpToPx(10), false));

        wuliuAdapter = new WuliuAdapter();
        binding.recycler3.setLayoutManager(new LinearLayoutManager(mContext));
        binding.recycler3.setAdapter(wuliuAdapter);

        mMapView = binding.map;
        // The MapView has to receive onCreate with the saved state before its map is used; the
        // remaining lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroy.
        mMapView.onCreate(savedInstanceState);
        // A failure constructing the search is only printed, leaving mRouteSearch null; initMapView
        // then searches nothing.
        try {
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header switches to white title text, a white back icon and the order background
        // image.
        baseBinding.title.setTextColor(Color.parseColor("#ffffff"));
        baseBinding.leftText.setCompoundDrawablesWithIntrinsicBounds(com.dorrivik.mylibrary.R.mipmap.ic_back_white, 0, 0, 0);
        baseBinding.rootViewBg.setImageResource(R.drawable.bg_order);

        binding.tvState.setTextColor(Color.parseColor("#ffffff"));
        binding.tvState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // btn1 keeps this fixed text for every state; only btn2 and btn3 change with the order.
        binding.btn1.setText("联系用户");
        // Both action buttons start hidden; initView decides which of them to show once the order
        // state is known.
        binding.btn2.setVisibility(View.GONE);
        binding.btn3.setVisibility(View.GONE);
        // Starts the first load; everything that depends on the order state is drawn in the
        // response callback, not here.
        getList();
    }

    /**
     * Read in onRideRouteSearched when the async route result arrives, so initView must set it
     * before calling initMapView. Its start value 0 matches no branch there, and the callback then
     * only clears the map.
     */
    private int mapType;//1骑手待接单 2骑手待取餐 3骑手已到店 4等待送达

    @Override
    public void initListener() {
        // Any tap on the map opens MapActivity with the order and the rider order, but only after
        // the details have loaded.
        binding.map.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (listBean == null) {
                    return;
                }
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("bean", listBean);
                intent.putExtra("qishouOrder", qishouOrder);
                startActivity(intent);
            }
        });
        binding.image2.setOnClickListener(view -> {
            // Dials the phone number on the rider's member record.
            BaseUtil.talkCall(mContext, qishouOrder.member.phone);
        });
        // btn1 dials the receiver mobile stored on the order whenever the details are loaded.
        binding.btn1.setOnClickListener(view -> {
            if (listBean != null) {
                BaseUtil.talkCall(mContext, listBean.shMobile);
            }
        });
        // btn2's action depends on state. Its branches follow the same precedence initView uses to
        // label it (after-sale, awaiting acceptance, then order state), so the tapped label and
        // the action match; for example shouhouState "2" wins even when orderState is "3".
        binding.btn2.setOnClickListener(view -> {
            if (TextUtils.equals("2", listBean.shouhouState)) {//售后
                // Refusing needs a reason: the dialog hands the typed text back as code, which is
                // sent as auditRemark together with the after-sale application id.
                ComentEditDialog dialog = new ComentEditDialog(mContext, "拒绝原因", "取消", "确定", new ComentLister() {
                    @Override
                    public void comfir(Object content, String code) {//拒绝售后
                        orderShouhouApplyRefuse(memberOrderShouhouApply.id, code);
                    }
                });
                dialog.show();
            } else if (TextUtils.equals("1", listBean.shopJieDanState)) {//待接单，拒单
                shopOrderShopJuDan(listBean.id);
            } else if (TextUtils.equals("3", listBean.orderState)) {//待发货
                // Delivery orders (peisongType "2") use the button to call the rider; other types
                // open the shipping dialog, whose confirm callback reloads the details.
                if (TextUtils.equals("2", listBean.peisongType)) {//配送
                    if (qishouOrder != null) {
                        BaseUtil.talkCall(mContext, qishouOrder.member.phone);
                    }
                } else {
                    FahuoDialog dialog = new FahuoDialog(mContext, listBean.id, new ComentLister() {
                        @Override
                        public void comfir(Object content, String code) {
                            getList();
                        }
                    });
                    dialog.show();
                }
            } else if (TextUtils.equals("4", listBean.orderState)) {//待收货
                if (TextUtils.equals("2", listBean.peisongType)) {//配送
                    if (qishouOrder != null) {
                        BaseUtil.talkCall(mContext, qishouOrder.member.phone);
                    }
                }

            } else if (TextUtils.equals("5", listBean.orderState)) {//已完成
                // Opens the review screen only when isPingjia is "1", the same condition under
                // which initView shows the button; RefreshActivity gets pareType 11 and this
                // order's id.
                if (TextUtils.equals("1", listBean.isPingjia)) {//查看评价
                    Intent intent= new Intent(mContext, RefreshActivity.class);
                    intent.putExtra("pareType",11);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }

        });
        binding.btn3.setOnClickListener(view -> {
            // btn3 also checks after-sale first. The pass request reads
            // memberOrderShouhouApply.id, and initView shows btn3 in the after-sale case only when
            // that application is non-null and pending.
            if (TextUtils.equals("2", listBean.shouhouState)) {//售后
                orderShouhouApplyPass(memberOrderShouhouApply.id);   //同意售后
            } else if (TextUtils.equals("2", listBean.shopJieDanState)) {//确认自提
                // Confirming pickup asks for the pickup code in ZitiDialog and sends it with the
                // order id.
                ZitiDialog ziTiDialog = new ZitiDialog(mContext, new ComentLister() {
                    @Override
                    public void comfir(Object content, String code) {
                        ziTiQueRenShouHuo(listBean.id, code);
                    }
                });
                ziTiDialog.show();
            } else if (TextUtils.equals("1", listBean.shopJieDanState)) {//接单
                shopOrderShopJieDan(listBean.id);
            }
        });

        // Passes the shop's coordinates and area from listBean.shopOrder to BaseUtil.gaodeMap;
        // locaImg2 passes the receiver's coordinates and address instead. Both read the nested
        // shopOrder shape that initView2 displays.
        binding.layout2.locaImg.setOnClickListener(view -> {
            if (listBean == null) {
                return;
            }
            BaseUtil.gaodeMap(mContext, listBean.shopOrder.shop.latitude, listBean.shopOrder.shop.longitude, listBean.shopOrder.shop.area);
        });
        binding.layout2.locaImg2.setOnClickListener(view -> {
            if (listBean == null) {
                return;
            }
            BaseUtil.gaodeMap(mContext, listBean.shopOrder.shLatitude, listBean.shopOrder.shLongitude, listBean.shopOrder.shAddress2);
        });
    }


    @Override
    protected void getList() {
        getShopOrderDetails();
    }

    /**
     * 商家订单详情
     */
    private void getShopOrderDetails() {
        // Sends only the order id. The response carries the after-sale application and rider order
        // beside data, so all three fields are replaced together before initView redraws.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().getShopOrderDetails(map), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> response) {
                super.onResponse(response);
                listBean = response.data;
                memberOrderShouhouApply = response.memberOrderShouhouApply;
                qishouOrder = response.qishouOrder;
                initView();
            }
        });
    }

    /**
     * Rider-side variant: it also sends the last saved coordinates from SharePrefUtil, empty
     * strings when none are saved, and renders through initView2, which reads the nested shopOrder
     * object instead of top-level fields.
     */
    private void getQiShouOrderDetails() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("longitude", SharePrefUtil.getString("lng", ""));
        map.put("latitude", SharePrefUtil.getString("lat", ""));
        ObservableUtil.addObservable(RetrofitClient.getApiService().getQiShouOrderDetails(map), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> response) {
                super.onResponse(response);
                listBean = response.data;
                initView2();

            }
        });
    }

    /**
     * Looks up the tracking history of an express shipment by company id and tracking number. data
     * arrives as a JSON string that itself wraps a status and a list, so it is parsed a second
     * time with Gson.
     */
    private void getWuliuDetails() {
        Map<String, Object> map = new HashMap<>();
        map.put("logisticsCompanyId", listBean.logisticsCompanyId);
        map.put("logisticsCompanyNumber", listBean.logisticsCompanyNumber);
        ObservableUtil.addObservable(RetrofitClient.getApiService().getWuliuDetails(map), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                String rs = response.data;
                Log.e("TAD", rs);
                // The TypeToken keeps the generic list type at runtime, so Gson builds ListBean
                // items rather than plain maps; recycler3 appears only when the inner status is
                // "200".
                ResultBean<List<ListBean>> resultBean = new Gson().fromJson(rs, new TypeToken<ResultBean<ArrayList<ListBean>>>() {
                }.getType());
                if (TextUtils.equals("200", resultBean.status)) {
                    binding.recycler3.setVisibility(View.VISIBLE);
                    wuliuAdapter.loadData(resultBean.data);
                }
            }
        });
    }

    /**
     * Repaints the screen from listBean. Buttons and the tracking list are hidden first because a
     * reload may come from a different state, and only the branch reached below shows them again.
     * Precedence: after-sale, then awaiting acceptance, then rejected, then orderState.
     */
    private void initView() {
        if (listBean == null) {
            return;
        }
        binding.btn2.setVisibility(View.GONE);
        binding.btn3.setVisibility(View.GONE);
        binding.recycler3.setVisibility(View.GONE);
        adapter.loadData(listBean.shopOrderDtlList);
        // Amounts are shown as received, prefixed with the currency sign; the discount also gets a
        // minus sign, so youhuiMoney "5.00" displays as -￥5.00.
        binding.textt1.setText("￥" + listBean.postageMoney);
        binding.textt2.setText("-￥" + listBean.youhuiMoney);
        binding.textt3.setText("￥" + listBean.payMoney);
        // Receiver province, city, district and address on one line, then name and mobile on the
        // next.
        binding.tv5.setText(listBean.shProvinceName + listBean.shCityName + listBean.shPrefectureName + listBean.shAddress + "\n" + listBean.shName + listBean.shMobile);
        // An unknown peisongType leaves tv6 with its previous text, whereas the payType switch
        // below clears tv3 in its default case.
        switch (listBean.peisongType) {
            case "1":
                binding.tv6.setText("快递");
                break;
            case "2":
                binding.tv6.setText("配送");
                break;
            case "3":
                binding.tv6.setText("自提");
                break;
        }
        binding.tv1.setText(listBean.code);
        binding.tv2.setText(listBean.createDate);
        binding.tv4.setText(listBean.remarks);

        switch (listBean.payType) {
            case "1":
                binding.tv3.setText("余额");

                break;
            case "2":
                binding.tv3.setText("微信");
                break;
            case "3":
                binding.tv3.setText("支付宝");
                break;
            default:
                binding.tv3.setText(null);
        }

        // After-sale takes over the screen: the method returns after filling the application
        // block, so none of the order-state labels or buttons below are applied.
        if (TextUtils.equals("2", listBean.shouhouState)) {
            binding.tvState.setText("售后");
            if (memberOrderShouhouApply != null) {
                // Only a pending application (applyState "1") gets the refuse and accept pair; an
                // approved or refused one hides ll instead.
                if (TextUtils.equals("1", memberOrderShouhouApply.applyState)) {
                    binding.tvState.setText("待审核");
                    binding.btn2.setText("拒绝");
                    binding.btn2.setVisibility(View.VISIBLE);
                    binding.btn2.setTextColor(Color.parseColor("#FF3E40"));
                    binding.btn2.setBackgroundResource(R.drawable.border_main_50);
                    binding.btn3.setText("同意");
                    binding.btn3.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("2", memberOrderShouhouApply.applyState)) {
                    binding.tvState.setText("已同意");
                    binding.ll.setVisibility(View.GONE);
                } else if (TextUtils.equals("3", memberOrderShouhouApply.applyState)) {
                    binding.tvState.setText("已拒绝");
                    binding.ll.setVisibility(View.GONE);
                }
                // The application block is shown for any applyState, including values other than 1
                // to 3, which keep the plain after-sale label.
                binding.layout4.setVisibility(View.VISIBLE);
                binding.tv7.setText(memberOrderShouhouApply.reason);
                binding.tv8.setText(memberOrderShouhouApply.remarks);
                binding.tv9.setText(memberOrderShouhouApply.createDate);
                binding.tv11.setText(memberOrderShouhouApply.shouhouType);
                //图片
                if (!TextUtils.isEmpty(memberOrderShouhouApply.img)) {
                    ArrayList<LocalMedia> list = new ArrayList<>();
                    String[] split = memberOrderShouhouApply.img.split(",");
                    for (String str : split) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(str);
                        localMedia.setMimeType("image/jpeg");
                        list.add(localMedia);
                    }
                    imgAdapter.loadData(list);
                }

            }
            return;
        }
        // Awaiting acceptance shows reject and accept, except while orderState is "1", which skips
        // this block and reaches the unpaid label in the switch below.
        if (TextUtils.equals("1", listBean.shopJieDanState)
                && !TextUtils.equals("1", listBean.orderState)
        ) {//1待接单 3已拒单
            binding.tvState.setText("待接单");
            binding.btn2.setText("拒单");
            binding.btn2.setVisibility(View.VISIBLE);
            binding.btn2.setTextColor(Color.parseColor("#FF3E40"));
            binding.btn2.setBackgroundResource(R.drawable.border_main_50);
            binding.btn3.setText("接单");
            binding.btn3.setVisibility(View.VISIBLE);
            return;
        }
        // A rejected order shows only its label, with no button.
        if (TextUtils.equals("3", listBean.shopJieDanState)) {
            binding.tvState.setText("已拒单");
            return;
        }

        //订单状态 1待付款 2待自提 3待发货 4待收货 5已完成 6已取消
        switch (listBean.orderState) {
            case "1":
                binding.tvState.setText("待支付");
                break;
            case "2":
                binding.tvState.setText("待自提");
                binding.btn3.setText("确认自提");
                binding.btn3.setVisibility(View.VISIBLE);
                break;
            case "3":
                // Delivery orders waiting to ship show the map card with a riding route; every
                // other delivery type gets the express-shipping button instead.
                if (TextUtils.equals("2", listBean.peisongType)) {
                    // Before a rider accepts (qishouIsJd not "1"), the route runs from this
                    // device's saved position to the receiver; a missing saved position parses to
                    // 0.0 through the "0" default.
                    if (!TextUtils.equals("1", listBean.qishouIsJd)) {    //骑手未接单
                        binding.tvState.setText("骑手待接单");
                        mapType = 1;
                        initMapView(new LatLonPoint(Double.parseDouble(SharePrefUtil.getString("lat", "0")), Double.parseDouble(SharePrefUtil.getString("lng", "0"))),
                                new LatLonPoint(Double.parseDouble(listBean.shLatitude), Double.parseDouble(listBean.shLongitude)));
                    } else {
                        // jiedanState "1" and "2" show the same label but set mapType 2 or 3,
                        // which only changes the rider marker's text; other values keep the
                        // previous mapType.
                        switch (qishouOrder.jiedanState) {
                            case "1":
                                mapType = 2;
                                binding.tvState.setText("骑手待取餐");
                                break;
                            case "2":
                                mapType = 3;
                                binding.tvState.setText("骑手待取餐");
                                break;
                        }
                        // Route from the rider's reported position to this device's saved
                        // position, which onRideRouteSearched labels as the shop side when showing
                        // the rider's distance.
                        initMapView(new LatLonPoint(Double.parseDouble(qishouOrder.member.latitude), Double.parseDouble(qishouOrder.member.longitude)),
                                new LatLonPoint(Double.parseDouble(SharePrefUtil.getString("lat", "0")), Double.parseDouble(SharePrefUtil.getString("lng", "0"))));
                        binding.btn2.setText("联系骑手");
                        binding.btn2.setVisibility(View.VISIBLE);
                        binding.btn2.setTextColor(Color.parseColor("#ffffff"));
                        binding.btn2.setBackgroundResource(R.drawable.rect_main_50);
                    }
                    // The map card appears in both rider phases of a delivery order waiting to
                    // ship.
                    binding.cardView.setVisibility(View.VISIBLE);
                } else {
                    binding.tvState.setText("待发货");
                    binding.btn2.setText("快递发货");
                    binding.btn2.setVisibility(View.VISIBLE);
                    binding.btn2.setTextColor(Color.parseColor("#333333"));
                    binding.btn2.setBackgroundResource(R.drawable.border_c7_50);
                }

                break;
            case "4":
                if (TextUtils.equals("2", listBean.peisongType)) {
                    // Out for delivery: the route runs from the rider to the receiver with mapType
                    // 4, and btn2 becomes the call-rider button.
                    mapType = 4;
                    binding.tvState.setText("等待送达");
                    binding.cardView.setVisibility(View.VISIBLE);
                    initMapView(new LatLonPoint(Double.parseDouble(qishouOrder.member.latitude), Double.parseDouble(qishouOrder.member.longitude)),
                            new LatLonPoint(Double.parseDouble(listBean.shLatitude), Double.parseDouble(listBean.shLongitude)));
                    binding.btn2.setText("联系骑手");
                    binding.btn2.setVisibility(View.VISIBLE);
                    binding.btn2.setTextColor(Color.parseColor("#ffffff"));
                    binding.btn2.setBackgroundResource(R.drawable.rect_main_50);
                    break;
                }
                // Non-delivery orders awaiting receipt; tracking is fetched only for express
                // orders (peisongType "1") that have a tracking number.
                binding.tvState.setText("待收货");
                //物流信息
                if (TextUtils.equals("1", listBean.peisongType)
                        && !TextUtils.isEmpty(listBean.logisticsCompanyNumber))
                    getWuliuDetails();
                break;
            case "5":
                // Finished delivery orders also show the rider's avatar, nickname and score, the
                // score followed by a unit suffix.
                if (TextUtils.equals("2", listBean.peisongType)) {          //配送单显示骑手信息
                    binding.layout1.setVisibility(View.VISIBLE);
                    GlideUtil.loadImg(mContext, qishouOrder.member.icon, binding.headImg);
                    binding.name.setText(qishouOrder.member.nickname);
                    binding.score.setText(qishouOrder.member.fenshu + "分");
                }
                binding.tvState.setText("已完成");
                // The review button appears only once the order has been reviewed.
                if (TextUtils.equals("1", listBean.isPingjia)) {
                    binding.btn2.setText("查看评价");
                    binding.btn2.setVisibility(View.VISIBLE);
                    binding.btn2.setTextColor(Color.parseColor("#FF3E40"));
                    binding.btn2.setBackgroundResource(R.drawable.border_main_50);
                }
                //物流信息
                if (TextUtils.equals("1", listBean.peisongType)
                        && !TextUtils.isEmpty(listBean.logisticsCompanyNumber))
                    getWuliuDetails();
                break;
            case "6":
                binding.tvState.setText("已取消");
                break;
        }
    }

    /**
     * Rider-side rendering used by getQiShouOrderDetails: order data is read from
     * listBean.shopOrder and rider progress from listBean.jiedanState. btn3 is made visible first
     * and hidden again only for after-sale or finished states.
     */
    private void initView2() {
        if (listBean == null) {
            return;
        }
        // Replaces memberOrderShouhouApply with the nested copy, so the after-sale check below
        // uses this response rather than an earlier one.
        memberOrderShouhouApply = listBean.shopOrder.memberOrderShouhouApply;
        binding.ll.setVisibility(View.VISIBLE);
        binding.btn3.setVisibility(View.VISIBLE);
        binding.recycler3.setVisibility(View.GONE);
        adapter.loadData(listBean.shopOrder.shopOrderDtlList);
        binding.textt1.setText("￥" + listBean.shopOrder.postageMoney);
        binding.textt2.setText("-￥" + listBean.shopOrder.youhuiMoney);
        binding.textt3.setText("￥" + listBean.shopOrder.payMoney);

        binding.tv1.setText(listBean.shopOrder.code);
        binding.tv2.setText(listBean.shopOrder.createDate);
        binding.tv4.setText(listBean.shopOrder.remarks);

        binding.layout2.text1.setText(listBean.shopOrder.shop.area);
        binding.layout2.text3.setText(listBean.shopOrder.shop.cityName + " " + listBean.shopOrder.shop.prefectureName + " " + listBean.shopOrder.shop.address);
        // shJuli and shopJuli go through AMapUtil.getFriendlyLength for display as the buyer and
        // shop distances.
        binding.layout2.text6.setText(AMapUtil.getFriendlyLength(listBean.shopOrder.shJuli));//买家距
        binding.layout2.text2.setText(AMapUtil.getFriendlyLength(listBean.shopOrder.shopJuli));//商家距
        // The receiver phone passes through StringUtil.settingphone before display.
        binding.layout2.text5.setText(listBean.shopOrder.shName + " " + StringUtil.settingphone(listBean.shopOrder.shMobile));
        binding.layout2.text7.setText(listBean.shopOrder.shCityName + " " + listBean.shopOrder.shPrefectureName + " " + listBean.shopOrder.shAddress);

        switch (listBean.shopOrder.payType) {
            case "1":
                binding.tv3.setText("余额");
                break;
            case "2":
                binding.tv3.setText("微信");
                break;
            case "3":
                binding.tv3.setText("支付宝");
                break;
            default:
                binding.tv3.setText(null);
        }

        // After-sale hides btn3 and, when the application exists, puts its reason into the status
        // label.
        if (TextUtils.equals("2", listBean.shopOrder.shouhouState)) {
            binding.tvState.setText("售后");
            binding.btn3.setVisibility(View.GONE);
            if (memberOrderShouhouApply != null)
                binding.tvState.setText("退款原因：" + memberOrderShouhouApply.reason);
            return;
        }
        // jiedanState 1 to 3 label btn3 with the rider's next step; 4 and 5 both read as finished
        // and hide it. Any other value leaves label and button text unchanged.
        switch (listBean.jiedanState) {
            case "1":
                binding.tvState.setText("待取餐");
                binding.btn3.setText("已到店");
                break;
            case "2":
                binding.tvState.setText("待取餐");
                binding.btn3.setText("已取餐");
                break;
            case "3":
                binding.tvState.setText("待送达");
                binding.btn3.setText("确认送达");
                break;
            case "4":
                binding.tvState.setText("已完成");
                binding.btn3.setVisibility(View.GONE);
                break;
            case "5":
                binding.tvState.setText("已完成");
                binding.btn3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 商家接单
     */
    private void shopOrderShopJieDan(String id) {
        // Accepts the order. Like the other action requests, it posts the id as a request body,
        // then on response posts RefreshEvent(100) to EventBus subscribers and reloads this screen
        // through getList.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().shopOrderShopJieDan(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                EventBus.getDefault().post(new RefreshEvent(100));
                getList();
            }
        });
    }

    /**
     * 商家拒单
     */
    private void shopOrderShopJuDan(String id) {
        // Rejects the order, with the same post, broadcast and reload sequence as accepting.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().shopOrderShopJuDan(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                EventBus.getDefault().post(new RefreshEvent(100));
                getList();
            }
        });
    }

    /**
     * 骑手确认送达
     */
    private void qishouQueRenSongDa(String id) {
        // Rider step marking the order delivered; same post, broadcast and reload sequence.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().qishouQueRenSongDa(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                EventBus.getDefault().post(new RefreshEvent(100));
                getList();
            }
        });
    }

    /**
     * 骑手确认到店
     */
    private void qishouQueRenDaoDian(String id) {
        // Rider step marking arrival at the shop; same post, broadcast and reload sequence.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().qishouQueRenDaoDian(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                EventBus.getDefault().post(new RefreshEvent(100));
                getList();
            }
        });
    }

    /**
     * 骑手确认取货
     */
    private void qishouQueRenQuHuo(String id) {
        // Rider step marking the goods picked up; same post, broadcast and reload sequence.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().qishouQueRenQuHuo(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                EventBus.getDefault().post(new RefreshEvent(100));
                getList();
            }
        });
    }

    /**
     * 打印订单
     */
    private void printOrder(String id) {
        // Only sends the request; nothing is broadcast or reloaded afterwards.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().printOrder(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);

            }
        });
    }

    /**
     * 同意售后
     */
    private void orderShouhouApplyPass(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // Sends the after-sale application id, which the btn3 handler reads from
        // memberOrderShouhouApply.
        ObservableUtil.addObservable(RetrofitClient.getApiService().orderShouhouApplyPass(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                EventBus.getDefault().post(new RefreshEvent(100));
                getList();
            }
        });
    }

    /**
     * 拒绝售后
     */
    private void orderShouhouApplyRefuse(String id, String auditRemark) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // auditRemark is the reason typed into the refusal dialog.
        map.put("auditRemark", auditRemark);
        ObservableUtil.addObservable(RetrofitClient.getApiService().orderShouhouApplyRefuse(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                EventBus.getDefault().post(new RefreshEvent(100));
                getList();
            }
        });
    }

    /**
     * 自提订单确认收货
     */
    private void ziTiQueRenShouHuo(String id, String zitiCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // zitiCode is the code entered in ZitiDialog, sent unchanged with the order id.
        map.put("zitiCode", zitiCode);
        ObservableUtil.addObservable(RetrofitClient.getApiService().ziTiQueRenShouHuo(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> response) {
                super.onResponse(response);
                EventBus.getDefault().post(new RefreshEvent(100));
                getList();
            }
        });
    }


    /**
     * 绘制骑行路线
     */
    private void initMapView(LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
        // Starts an asynchronous riding route search with 0 as the second query argument. The
        // result arrives in onRideRouteSearched, which reads mapType, so callers set it first;
        // nothing happens when mRouteSearch is null.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
        if (mRouteSearch != null) mRouteSearch.calculateRideRouteAsyn(query);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        // Clears the map first so each reload redraws from scratch instead of stacking markers on
        // top of the previous route.
        mMapView.getMap().clear();
        Log.e("TAD", "errorCode:" + errorCode);
        // 1000 is the AMap success code. Any other code, a null result, or a null or empty path
        // list only shows a toast.
        if (errorCode == 1000) {
            if (rideRouteResult != null && rideRouteResult.getPaths() != null) {
                if (rideRouteResult.getPaths().size() > 0) {
                    // Before a rider accepts, the first path is drawn as a route overlay with node
                    // icons hidden, and zoomToSpan fits the camera to it.
                    if (mapType == 1) {//骑手待接单
                        final RidePath ridePath = rideRouteResult.getPaths()
                                .get(0);
                        RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                                this, mMapView.getMap(), ridePath,
                                rideRouteResult.getStartPos(),
                                rideRouteResult.getTargetPos());
                        rideRouteOverlay.setNodeIconVisibility(false);
                        rideRouteOverlay.removeFromMap();
                        rideRouteOverlay.addToMap();
                        rideRouteOverlay.zoomToSpan();
                        // The start marker uses the marker layout unchanged; the target marker is
                        // relabeled as the buyer with a different icon.
                        ViewMarkerBinding markerBinding = ViewMarkerBinding.inflate(getLayoutInflater());
                        mMapView.getMap().addMarker(new MarkerOptions()
                                .position(new LatLng(rideRouteResult.getStartPos().getLatitude(), rideRouteResult.getStartPos().getLongitude()))
                                .icon(BitmapDescriptorFactory.fromView(markerBinding.getRoot())));
                        ViewMarkerBinding markerBinding2 = ViewMarkerBinding.inflate(getLayoutInflater());
                        markerBinding2.name.setText("买家");
                        markerBinding2.image.setImageResource(R.mipmap.amap_1);
                        mMapView.getMap().addMarker(new MarkerOptions()
                                .position(new LatLng(rideRouteResult.getTargetPos().getLatitude(), rideRouteResult.getTargetPos().getLongitude()))
                                .icon(BitmapDescriptorFactory.fromView(markerBinding2.getRoot())));

                    } else if (mapType == 2 || mapType == 3) {//骑手待取餐、已到店
                        // Rider phases draw no route line, only three markers, and fit the camera
                        // to all three points with 50 px of padding.
                        LatLngBounds.Builder boundsbBuilder = LatLngBounds.builder();
                        LatLng latLngMy = new LatLng(rideRouteResult.getTargetPos().getLatitude(), rideRouteResult.getTargetPos().getLongitude());//终点：我的位置
                        LatLng latLngQishou = new LatLng(rideRouteResult.getStartPos().getLatitude(), rideRouteResult.getStartPos().getLongitude());//起点：骑手
                        // The receiver point comes from the order, not from the route result.
                        LatLng latLngSj = new LatLng(Double.parseDouble(listBean.shLatitude), Double.parseDouble(listBean.shLongitude));//买家
                        boundsbBuilder.include(latLngMy);
                        boundsbBuilder.include(latLngQishou);
                        boundsbBuilder.include(latLngSj);
                        ViewMarkerBinding markerBinding = ViewMarkerBinding.inflate(getLayoutInflater());

                        mMapView.getMap().addMarker(new MarkerOptions()
                                .position(latLngMy)
                                .icon(BitmapDescriptorFactory.fromView(markerBinding.getRoot())));
                        ViewMarker2Binding markerBinding2 = ViewMarker2Binding.inflate(getLayoutInflater());
                        if (mapType == 2) {
                            // The distance is the first path's getDistance truncated to int, so
                            // 1234.7 becomes 1234 before formatting.
                            markerBinding2.name.setText("距商家" + AMapUtil.getFriendlyLength((int) rideRouteResult.getPaths().get(0).getDistance()));
                        } else if (mapType == 3) {
                            markerBinding2.name.setText("已到店");
                        }
                        mMapView.getMap().addMarker(new MarkerOptions()
                                .position(latLngQishou)
                                .icon(BitmapDescriptorFactory.fromView(markerBinding2.getRoot())));
                        ViewMarkerBinding markerBinding3 = ViewMarkerBinding.inflate(getLayoutInflater());
                        markerBinding3.name.setText("买家");
                        markerBinding3.image.setImageResource(R.mipmap.amap_1);
                        mMapView.getMap().addMarker(new MarkerOptions()
                                .position(latLngSj)
                                .icon(BitmapDescriptorFactory.fromView(markerBinding3.getRoot())));
                        //移动位置
                        try {
                            // A camera failure is only printed, so the markers stay on the map
                            // even when the camera does not move.
                            mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(boundsbBuilder.build(), 50));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (mapType == 4) {//待送达
                        // Same three-marker layout as the rider phases, but this device's saved
                        // position is a separate point and the route target is the receiver; the
                        // rider label shows the path distance to the buyer.
                        LatLngBounds.Builder boundsbBuilder = LatLngBounds.builder();
                        LatLng latLngMy = new LatLng(Double.parseDouble(SharePrefUtil.getString("lat", "0")), Double.parseDouble(SharePrefUtil.getString("lng", "0")));//我的坐标
                        LatLng latLngQishou = new LatLng(rideRouteResult.getStartPos().getLatitude(), rideRouteResult.getStartPos().getLongitude());//骑手
                        LatLng latLngMdd = new LatLng(rideRouteResult.getTargetPos().getLatitude(), rideRouteResult.getTargetPos().getLongitude());//目的地
                        boundsbBuilder.include(latLngMy);
                        boundsbBuilder.include(latLngQishou);
                        boundsbBuilder.include(latLngMdd);
                        ViewMarkerBinding markerBinding = ViewMarkerBinding.inflate(getLayoutInflater());
                        mMapView.getMap().addMarker(new MarkerOptions()
                                .position(latLngMy)
                                .icon(BitmapDescriptorFactory.fromView(markerBinding.getRoot())));
                        ViewMarker2Binding markerBinding2 = ViewMarker2Binding.inflate(getLayoutInflater());
                        markerBinding2.image.setImageResource(R.mipmap.amap_3);
                        markerBinding2.name.setText("距买家" + AMapUtil.getFriendlyLength((int) rideRouteResult.getPaths().get(0).getDistance()));
                        mMapView.getMap().addMarker(new MarkerOptions()
                                .position(latLngQishou)
                                .icon(BitmapDescriptorFactory.fromView(markerBinding2.getRoot())));
                        ViewMarkerBinding markerBinding3 = ViewMarkerBinding.inflate(getLayoutInflater());
                        markerBinding3.name.setText("买家");
                        markerBinding3.image.setImageResource(R.mipmap.amap_1);
                        mMapView.getMap().addMarker(new MarkerOptions()
                                .position(latLngMdd)
                                .icon(BitmapDescriptorFactory.fromView(markerBinding3.getRoot())));
                        try {
                            mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(boundsbBuilder.build(), 50));
                        } catch (Throwable e) {
                            e.printStackTrace();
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


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the route search before the map view is destroyed, since
        // onRideRouteSearched draws on mMapView.
        if (mRouteSearch != null) mRouteSearch.setRouteSearchListener(null);
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }


}
