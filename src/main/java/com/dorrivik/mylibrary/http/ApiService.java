/*
 * Declares the backend's Retrofit endpoints, each mapping a relative path under BASE_URL to an
 * RxJava Observable of ResultBean. POST methods take a RequestBody, such as the JSON one
 * ObservableUtil.getRequestBody builds from a map. GET methods either take no arguments or pass
 * their filters as query parameters through @QueryMap. Calls are lazy: a request goes out only
 * when the Observable is subscribed. ObservableUtil.addObservable does that subscribing on the io
 * scheduler and routes the decoded ResultBean to a SpotsCallBack. Paths fall into unprefixed,
 * user/, shop/ and qishou/ groups, all on the same host.
 */
package com.dorrivik.mylibrary.http;

import com.dorrivik.mylibrary.bean.ListBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface ApiService {
    String BASE_URL = "http://api.example/app/api/";
    /**
     * Same address as BASE_URL minus its final "api/" segment; no method in this interface refers
     * to it.
     */
    String IP = "http://api.example/app/";

    /**
     * The body is sent exactly as given, so its media type comes from the RequestBody itself,
     * application/json when built by getRequestBody; the response's data field is read as a
     * String.
     */
    @POST("appUserPhoneLogin")
    Observable<ResultBean<String>> appUserPhoneLogin(@Body RequestBody body);

    @POST("sendSms")
    Observable<ResultBean<String>> sendSms(@Body RequestBody body);

    @POST("userMsgLogin")
    Observable<ResultBean<String>> userMsgLogin(@Body RequestBody body);

    @GET("logoff")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<String>> logoff();

    @POST("getAppYindaoImgs")
    Observable<ResultBean<String>> getAppYindaoImgs(@Body RequestBody body);

    /**
     * Typed as ResultBean<ListBean>, so callers read structured fields from result.data or
     * result.dataList instead of a raw String.
     */
    @POST("getParam")
    Observable<ResultBean<ListBean>> getParam(@Body RequestBody body);

    @GET("getWithdrawDepositApplyConfig")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getWithdrawDepositApplyConfig();

    @POST("uploadFiles")
    Observable<ResultBean<String>> uploadArg(@Body MultipartBody body);

    @GET("user/getCategoryList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getCategoryList();

    @Multipart
    @POST("uploadFile")
    Observable<ResultBean<String>> upload(@Part MultipartBody.Part file);

    /**
     * Each map entry becomes a query parameter from the value's toString, e.g. {page=1, size=10}
     * gives ?page=1&size=10 in the map's iteration order; Retrofit rejects a null key or value
     * with an exception.
     */
    @GET("user/getMyMoneyLogList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyMoneyLogList(@QueryMap Map<String, Object> map);

    @POST("findCustCouponList")
    Observable<ResultBean<ListBean>> findCustCouponList(@Body RequestBody body);

    @GET("user/getWuliuDetails")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<String>> getWuliuDetails(@QueryMap Map<String, Object> map);

    /**
     * Resolves to BASE_URL + "shop/register"; the shop/ group shares host and prefix with the
     * unprefixed calls.
     */
    @POST("shop/register")
    Observable<ResultBean<ListBean>> register(@Body RequestBody body);

    @POST("shop/phoneUserLogin")
    Observable<ResultBean<ListBean>> phoneUserLogin(@Body RequestBody body);

    @GET("shop/getExpressList")
    Observable<ResultBean<ListBean>> getExpressList();

    @POST("shop/saveShopApply")
    Observable<ResultBean<ListBean>> saveShopApply(@Body RequestBody body);

    @POST("shop/payShopApply")
    Observable<ResultBean<ListBean>> payShopApply(@Body RequestBody body);

    @GET("shop/getMyShop")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyShop();

    @POST("shop/saveShopUpdApply")
    Observable<ResultBean<ListBean>> saveShopUpdApply(@Body RequestBody body);

    /**
     * Returns ResultBean<String>; ObservableUtil hands it to onResponse only when result is "0",
     * otherwise resultNote reaches onFailure.
     */
    @POST("shop/updShopGoodsState")
    Observable<ResultBean<String>> updShopGoodsState(@Body RequestBody body);

    @POST("shop/updShopGoodsSort")
    Observable<ResultBean<String>> updShopGoodsSort(@Body RequestBody body);

    @POST("shop/saveShopGoods")
    Observable<ResultBean<ListBean>> saveShopGoods(@Body RequestBody body);

    @POST("shop/saveShopGoodsCategory")
    Observable<ResultBean<String>> saveShopGoodsCategory(@Body RequestBody body);

    @GET("shop/getMyShopGoodsCategory")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyShopGoodsCategory();

    @POST("shop/delShopGoodsCategory")
    Observable<ResultBean<String>> delShopGoodsCategory(@Body RequestBody body);

    @GET("shop/getMyShopGoodsList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyShopGoodsList(@QueryMap Map<String, Object> map);

    @POST("shop/delShopGoods")
    Observable<ResultBean<String>> delShopGoods(@Body RequestBody body);

    @GET("shop/getShopGoodsDetails")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getShopGoodsDetails(@QueryMap Map<String, Object> map);

    @GET("shop/getMyShopTongJi")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyShopTongJi();

    @GET("shop/getMyShopShouRuTongJi")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyShopShouRuTongJi(@QueryMap Map<String, Object> map);

    @GET("shop/getMyShopOrderList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyShopOrderList(@QueryMap Map<String, Object> map);


    /**
     * Uses the qishou/ prefix although it sits among the shop/ calls; only the path string decides
     * the URL.
     */
    @GET("qishou/getDaTingShopOrderList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getDaTingShopOrderList(@QueryMap Map<String, Object> map);

    @POST("shop/shopOrderShopJieDan")
    Observable<ResultBean<String>> shopOrderShopJieDan(@Body RequestBody body);

    @POST("shop/shopOrderShopJuDan")
    Observable<ResultBean<String>> shopOrderShopJuDan(@Body RequestBody body);

    @GET("getMsgWeiDuMsgNumber")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMsgWeiDuMsgNumber();

    @GET("getPingTaixinxiConfig")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getPingTaixinxiConfig();

    @GET("shop/faqList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> faqList();

    @GET("getMemberMsgList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMemberMsgList(@QueryMap Map<String, Object> map);

    @GET("getSysMsgList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getSysMsgList(@QueryMap Map<String, Object> map);

    @GET("shop/getMyShopDiscountCouponList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyShopDiscountCouponList(@QueryMap Map<String, Object> map);

    @POST("shop/saveShopDiscountCoupon")
    Observable<ResultBean<String>> saveShopDiscountCoupon(@Body RequestBody body);

    @POST("shop/delShopDiscountCoupon")
    Observable<ResultBean<String>> delShopDiscountCoupon(@Body RequestBody body);

    @GET("shop/getMyShopOrderPingjiaList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyShopOrderPingjiaList(@QueryMap Map<String, Object> map);

    @POST("shop/pingjiaHuiFu")
    Observable<ResultBean<String>> pingjiaHuiFu(@Body RequestBody body);

    @POST("shop/editUserTiXianBankCar")
    Observable<ResultBean<String>> editUserTiXianBankCar(@Body RequestBody body);

    @GET("shop/getShopOrderDetails")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getShopOrderDetails(@QueryMap Map<String, Object> map);

    @POST("shop/orderFaHuo")
    Observable<ResultBean<String>> orderFaHuo(@Body RequestBody body);

    @POST("shop/ziTiQueRenShouHuo")
    Observable<ResultBean<String>> ziTiQueRenShouHuo(@Body RequestBody body);

    @POST("shop/orderShouhouApplyPass")
    Observable<ResultBean<String>> orderShouhouApplyPass(@Body RequestBody body);

    @POST("shop/orderShouhouApplyRefuse")
    Observable<ResultBean<String>> orderShouhouApplyRefuse(@Body RequestBody body);

    @POST("shop/updPrintConfig")
    Observable<ResultBean<String>> updPrintConfig(@Body RequestBody body);

    @GET("shop/getMyDaiJieSuanOrderList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyDaiJieSuanOrderList(@QueryMap Map<String, Object> map);

    @POST("shop/userTiXianApply")
    Observable<ResultBean<String>> userTiXianApply(@Body RequestBody body);

    @POST("shop/wangjiPassword")
    Observable<ResultBean<String>> wangjiPassword(@Body RequestBody body);

    @POST("shop/printOrder")
    Observable<ResultBean<String>> printOrder(@Body RequestBody body);

    @POST("shop/printDBug")
    Observable<ResultBean<String>> printDBug(@Body RequestBody body);


    /*骑手user接口*/

    @POST("qishou/phoneUserLogin")
    Observable<ResultBean<ListBean>> qishouPhoneUserLogin(@Body RequestBody body);

    /**
     * Has the same parameter list as the shop/ register method, so the Java name needs the qishou
     * prefix to stay distinct in one interface; the same holds for the other qishou-prefixed names
     * below.
     */
    @POST("qishou/register")
    Observable<ResultBean<ListBean>> qishouRegister(@Body RequestBody body);

    @POST("qishou/userTiXianApply")
    Observable<ResultBean<String>> qishouUserTiXianApply(@Body RequestBody body);

    @POST("qishou/wangjiPassword")
    Observable<ResultBean<String>> qishouWangjiPassword(@Body RequestBody body);

    @GET("qishou/getMyTongJi")
    Observable<ResultBean<ListBean>> getMyTongJi();

    @POST("qishou/updJingWeiDu")
    Observable<ResultBean<String>> updJingWeiDu(@Body RequestBody body);

    @POST("qishou/updGzState")
    Observable<ResultBean<String>> updGzState(@Body RequestBody body);

    @POST("qishou/editUserTiXianBankCar")
    Observable<ResultBean<String>> qishouEditUserTiXianBankCar(@Body RequestBody body);

    @GET("qishou/getMyGeRenZiLiao")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getMyGeRenZiLiao();

    @GET("qishou/getQishouOrderList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getQishouOrderList(@QueryMap Map<String, Object> map);

    @GET("qishou/faqList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> qishouFaqList();

    @GET("qishou/getQiShouOrderDetails")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getQiShouOrderDetails(@QueryMap Map<String, Object> map);

    @POST("qishou/qishouQueRenQuHuo")
    Observable<ResultBean<String>> qishouQueRenQuHuo(@Body RequestBody body);

    @POST("qishou/qishouQueRenDaoDian")
    Observable<ResultBean<String>> qishouQueRenDaoDian(@Body RequestBody body);

    @POST("qishou/qishouQueRenSongDa")
    Observable<ResultBean<String>> qishouQueRenSongDa(@Body RequestBody body);

    /**
     * Same query-map form as getMyMoneyLogList, but under the qishou/ prefix instead of user/.
     */
    @GET("qishou/getMyMoneyLogList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ResultBean<ListBean>> getQishouMyMoneyLogList(@QueryMap Map<String, Object> map);

    @POST("qishou/qishouJieDan")
    Observable<ResultBean<String>> qishouJieDan(@Body RequestBody body);

    /**
     * Answers with ListBean data, as saveShopApply does for the shop/ group.
     */
    @POST("qishou/saveQiShouApply")
    Observable<ResultBean<ListBean>> saveQiShouApply(@Body RequestBody body);

    @POST("qishou/saveQiShouUpdApply")
    Observable<ResultBean<ListBean>> saveQiShouUpdApply(@Body RequestBody body);

}
