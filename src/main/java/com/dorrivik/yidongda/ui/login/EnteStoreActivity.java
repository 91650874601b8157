/*
 * Collects a merchant onboarding application (contact, phone, typed address, a location picked on
 * a map screen, a sales category, shop name, ID number and uploaded images), validates it and
 * posts it with saveShopApply. Each image tap sets the shared imgType field and opens a picker;
 * onActivityResult uploads the pick and uses imgType to decide where the returned URL goes.
 * Categories load in init into two parallel lists that drive an options picker, and the chosen
 * item sets oneCategory. If the submit response asks for payment, a dialog picks a pay type and
 * payShopApply opens an Alipay or WeChat mini program, or finishes the screen. A PayEvent of type
 * 1 delivered to onMessageEvent opens SubmitActivity.
 */
package com.dorrivik.yidongda.ui.login;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocationClient;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.GridImgAdapter;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.bean.PayEvent;
import com.dorrivik.mylibrary.bean.SelectAddressBean;
import com.dorrivik.mylibrary.bean.WxPaybean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.databinding.ActivityEnterStoreBinding;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.dorrivik.yidongda.dialog.PayTypeDialog;
import com.dorrivik.yidongda.ui.LocationActivity;
import com.dorrivik.yidongda.ui.WebActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yalantis.ucrop.decoration.GridSpacingItemDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnteStoreActivity extends BaseActivity<ActivityEnterStoreBinding> {
    /**
     * URLs returned by the upload call for the logo and the two ID card sides; submit refuses
     * while any of them is empty.
     */
    private String logo, sfzImg1, sfzImg2;
    /**
     * Picker target: 1 logo, 2 ID front, 3 ID back, 4 first grid, 5 second grid. It is read when
     * each upload completes, not when the picker returns, so its value at that moment decides
     * which slot gets the URL.
     */
    private int imgType;
    /**
     * Grid adapters whose data lists hold uploaded image URLs; adapter1 allows one image and is
     * sent as yingyeZhizhaoImg, adapter2 allows nine and is sent as xukezhengImg.
     */
    private GridImgAdapter adapter1, adapter2;
    /**
     * Set only from the LocationActivity result; stays null until a location is picked, which
     * blocks submit.
     */
    private SelectAddressBean addressBean;
    private OptionsPickerView pvOptions;
    /**
     * Parallel lists: picker index i shows pickStrList.get(i) and maps to pickList.get(i).id, so
     * both must keep the same order.
     */
    private ArrayList<ListBean> pickList = new ArrayList<>();
    private ArrayList<String> pickStrList = new ArrayList<>();
    private String oneCategory;

    @Override
    protected ActivityEnterStoreBinding getBinding() {
        return ActivityEnterStoreBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Marks the AMap privacy notice as shown and agreed, which the AMap location SDK expects
        // before a location client is created.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        baseBinding.title.setText("商家入驻");
        adapter1 = new GridImgAdapter();
        adapter1.setMaxSize(1);
        binding.recycler.setAdapter(adapter1);
        binding.recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Three columns with 10dp gaps between cells and no spacing at the outer edges.
        binding.recycler.addItemDecoration(new GridSpacingItemDecoration(3, BaseUtil.dpToPx(10), false));
        adapter1.notifyDataSetChanged();

        adapter2 = new GridImgAdapter();
        adapter2.setMaxSize(9);
        binding.recycler2.setAdapter(adapter2);
        binding.recycler2.setLayoutManager(new GridLayoutManager(mContext, 3));
        binding.recycler2.addItemDecoration(new GridSpacingItemDecoration(3, BaseUtil.dpToPx(10), false));
        adapter2.notifyDataSetChanged();

        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {
                // The picker reports only indices; the first index picks both the id stored in
                // oneCategory and the label shown in text8.
                oneCategory = pickList.get(options1).id;
                binding.text8.setText(pickStrList.get(options1));
            }
        }).build();
        // Loads categories up front so the picker already has data on the first tap of text8.
        getCategoryList();
    }

    @Override
    public void initListener() {
        binding.headImg.setOnClickListener(view -> {
            imgType = 1;
            // Request code 2 routes the pick to the single-image branch of onActivityResult.
            GlideUtil.PictureSelector(mContext, 2);
        });

        binding.sfzOn.setOnClickListener(view -> {
            imgType = 2;
            GlideUtil.PictureSelector(mContext, 2);
        });

        binding.sfzOff.setOnClickListener(view -> {
            imgType = 3;
            GlideUtil.PictureSelector(mContext, 2);
        });
        adapter1.setItemListener(new BaseAdapter.onItemListener() {
            @Override
            public void onItem(Object item, Object extra, int position) {
                imgType = 4;
                // Passes the remaining capacity, 1 minus the current count, and request code 3,
                // which is handled by the multi-image upload branch.
                GlideUtil.PictureSelector(mContext, 1 - adapter1.getData().size(), 3);
            }
        });
        adapter2.setItemListener(new BaseAdapter.onItemListener() {
            @Override
            public void onItem(Object item, Object extra, int position) {
                imgType = 5;
                // Remaining capacity out of nine; with four images already, the picker may return
                // up to five more.
                GlideUtil.PictureSelector(mContext, 9 - adapter2.getData().size(), 3);
            }
        });
        binding.text5.setOnClickListener(view -> {
            // With both location permissions granted, opens LocationActivity in mode 2 under
            // request code 112; otherwise posts a RefreshEvent with type -100 and id "1" on the
            // EventBus instead of opening the map.
            if (PermissionUtil.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Intent intent = new Intent(mContext, LocationActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 112);
            } else {
                RefreshEvent refreshEvent = new RefreshEvent(-100);
                refreshEvent.id = "1";
                EventBus.getDefault().post(refreshEvent);
            }
        });

        binding.text8.setOnClickListener(view -> {
            // When categories are missing, because loading has not finished or returned nothing,
            // this tap only refetches; a later tap opens the picker.
            if (pickStrList.size() > 0) {
                pvOptions.setPicker(pickStrList);
                pvOptions.show();
            } else {
                getCategoryList();
            }

        });
        binding.xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in WebActivity, identified by id "6".
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "商家入驻协议");
                intent.putExtra("id", "6");
                startActivity(intent);
            }
        });

        binding.btnSubmit.setOnClickListener(view -> {
            // Checks run in order and the first failure shows its toast and returns, so only one
            // message appears per tap; the agreement checkbox is checked first.
            if (!binding.tvCheck.isChecked()) {
                ToastUtil.toastForShort("请同意我们的协议");
                return;
            }
            if (TextUtils.isEmpty(binding.text1.getText())) {
                ToastUtil.toastForShort("请输入姓名");
                return;
            }
            if (TextUtils.isEmpty(binding.text2.getText())) {
                ToastUtil.toastForShort("请输入手机号");
                return;
            }
            if (!BaseUtil.isMobile(binding.text2.getText().toString())) {
                ToastUtil.toastForShort("请输入正确手机号");
                return;
            }
            if (TextUtils.isEmpty(binding.text6.getText())) {
                ToastUtil.toastForShort("请输入详细住址");
                return;
            }
            // text8 is filled only by the picker, and oneCategory is checked again below, so both
            // the label and the id must be present.
            if (TextUtils.isEmpty(binding.text8.getText())) {
                ToastUtil.toastForShort("请选择售卖品类");
                return;
            }
            if (TextUtils.isEmpty(binding.text9.getText())) {
                ToastUtil.toastForShort("请输入店铺名称");
                return;
            }
            if (TextUtils.isEmpty(binding.text7.getText())) {
                ToastUtil.toastForShort("请输入身份证号");
                return;
            }
            if (!BaseUtil.isIdNO(binding.text7.getText().toString())) {
                ToastUtil.toastForShort("请输入正确身份证号");
                return;
            }

            if (TextUtils.isEmpty(logo)) {
                ToastUtil.toastForShort("请选择logo");
                return;
            }
            if (TextUtils.isEmpty(sfzImg1)) {
                ToastUtil.toastForShort("请上传身份证正面");
                return;
            }
            if (TextUtils.isEmpty(sfzImg2)) {
                ToastUtil.toastForShort("请上传身份证反面");
                return;
            }
            if (TextUtils.isEmpty(oneCategory)) {
                ToastUtil.toastForShort("请选择售卖品类");
                return;
            }
            // text5 itself is never checked; a picked location is required through addressBean
            // instead.
            if (addressBean == null) {
                ToastUtil.toastForShort("请选择地址");
                return;
            }

            // At least one image is required in the first grid; the second grid may be empty,
            // which sends an empty xukezhengImg string.
            if (adapter1.getData().isEmpty()) {
                ToastUtil.toastForShort("请上传营业执照");
                return;
            }
            // Joins URLs with commas and no trailing separator, e.g. ["a", "b"] becomes "a,b".
            StringBuilder licenseStr = new StringBuilder();
            List<String> licenseImgs = adapter1.getData();
            for (String imgStr : licenseImgs) {
                if (licenseStr.length() > 0)
                    licenseStr.append(",");
                licenseStr.append(imgStr);
            }
            StringBuilder lincenseStr2 = new StringBuilder();
            licenseImgs = adapter2.getData();
            for (String imgStr : licenseImgs) {
                if (lincenseStr2.length() > 0)
                    lincenseStr2.append(",");
                lincenseStr2.append(imgStr);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("yingyeZhizhaoImg", licenseStr.toString());
            map.put("xukezhengImg", lincenseStr2.toString());
            map.put("oneCategory", oneCategory);
            map.put("name", binding.text9.getText().toString());//店铺名称
            map.put("logo", logo);//logo
            map.put("linkman", binding.text1.getText().toString());//联系人
            map.put("linkmanPhone", binding.text2.getText().toString());//电话
            // Province, city, area name, the "area" field and coordinates all come from the picked
            // location, while "address" is the text typed into text6.
            map.put("provinceName", addressBean.province);//省
            map.put("cityName", addressBean.city);//市
            map.put("prefectureName", addressBean.area);//地区
            map.put("area", addressBean.address);
            map.put("address", binding.text6.getText().toString());//详细地址
            map.put("longitude", addressBean.lng);//经度
            map.put("latitude", addressBean.lat);//纬度
            map.put("sfzImg1", sfzImg1);//身份证正面
            map.put("sfzImg2", sfzImg2);//身份证反面
            map.put("sfzNumber", binding.text7.getText().toString());//身份证号码

            // The map becomes the request body; the response's data carries payState, the
            // application id and the baozhengjin amount used below.
            ObservableUtil.addObservable(RetrofitClient.getApiService().saveShopApply(ObservableUtil.getRequestBody(map)), new SpotsCallBack<ListBean>(mContext) {
                @Override
                public void onResponse(ResultBean<ListBean> bean) {
                    super.onResponse(bean);
                    // Only payState "1" shows the pay-type dialog with the baozhengjin amount; any
                    // other state leaves the screen open with nothing further done here.
                    if (TextUtils.equals("1", bean.data.payState)) {
                        new PayTypeDialog(mContext, bean.data.baozhengjin, new ComentLister() {
                            @Override
                            public void comfir(Object obj, String payType) {
                                // The dialog passes back the chosen pay type, which payShopApply
                                // sends with this application's id.
                                payShopApply(bean.data.id, payType);
                            }
                        }).show();
                    }
                }
            });
        });

    }

    /**
     * Sends the application id and pay type, then branches on the same pay type: "3" opens an
     * Alipay mini program through a URL scheme, "2" opens a WeChat mini program, and any other
     * value closes this screen.
     */
    private void payShopApply(String id, String payType) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("payType", payType);
        ObservableUtil.addObservable(RetrofitClient.getApiService().payShopApply(ObservableUtil.getRequestBody(map)), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                if (TextUtils.equals("3", payType)) {//alipay
                    try {
                        // The payMap JSON is encoded as the payinfo value, then the whole
                        // "payinfo=..." string is encoded again because it travels as a single
                        // query parameter of the outer scheme URL; a "{" becomes "%7B" and then
                        // "%257B".
                        String info = "payinfo=" + URLEncoder.encode(new Gson().toJson(bean.data.payMap), "UTF-8");
                        info = URLEncoder.encode(info, "UTF-8");
                        String url = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/orderDetail/orderDetail&thirdPartSchema=" + URLEncoder.encode("yidongda://", "UTF-8") + "&query=" + info;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported by Java, so this catch only wraps the checked
                        // exception the encode call declares.
                        throw new RuntimeException(e);
                    }
                } else if (TextUtils.equals("2", payType)) {
                    WxPaybean wxPaybean = bean.data.payMap;
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                    // Builds the mini program page path from the payMap order fields as query
                    // parameters, with fixed remark, validtime and limit_pay values.
                    String url = "pages/orderDetail/orderDetail?cusid=" + wxPaybean.cusid + "&appid=" + wxPaybean.appid + "&version=" + wxPaybean.version + "&trxamt=" + wxPaybean.trxamt + "&reqsn=" + wxPaybean.reqsn + "&notify_url=" + wxPaybean.notify_url + "&body=" + wxPaybean.body + "&remark=&validtime=5&limit_pay=no_credit&randomstr=" + wxPaybean.randomstr+
                            "&paytype="+ wxPaybean.paytype+"&sign=" + wxPaybean.sign;
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    req.path = url;
                    // Targets the released build of the mini program named in userName.
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(req);
                } else {
                    // Pay types other than "2" and "3" open no external app, so the screen simply
                    // closes.
                    finish();
                }
            }
        });
    }

    @Override
    protected void getList() {

    }


    /**
     * Replaces pickList with the server's dataList and rebuilds pickStrList from the names in the
     * same order; a null dataList leaves pickStrList empty, so the next tap on text8 refetches.
     */
    private void getCategoryList() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getCategoryList(), new SpotsCallBack<ListBean>() {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);

                pickList = (ArrayList<ListBean>) bean.dataList;
                pickStrList.clear();
                if (pickList != null) {
                    for (ListBean listBean : pickList) {
                        pickStrList.add(listBean.name);
                    }
                }
            }
        });

    }

    /**
     * startActivityForResult   数据回调
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the map screen; a null Intent, such as when the user backs out, keeps the
        // previous selection.
        if (requestCode == 112 && data != null) {
            addressBean = (SelectAddressBean) data.getSerializableExtra("address");
            binding.text5.setText(addressBean.address);
        } else if (requestCode == 2) {
            List<LocalMedia> mList = PictureSelector.obtainSelectorList(data);
            if (mList.size() > 0) {
                BaseUtil.upLoad(mList.get(0).getCompressPath(), new SpotsCallBack<String>(mContext) {
                    @Override
                    public void onResponse(ResultBean<String> bean) {
                        super.onResponse(bean);
                        if (imgType == 1) {
                            logo = bean.url;
                            GlideUtil.loadImg(mContext, bean.url, binding.headImg);
                        } else if (imgType == 2) {
                            sfzImg1 = bean.url;
                            GlideUtil.loadImg(mContext, bean.url, binding.sfzOn);
                        } else if (imgType == 3) {
                            sfzImg2 = bean.url;
                            GlideUtil.loadImg(mContext, bean.url, binding.sfzOff);
                        }
                    }
                });
            }

        } else if (requestCode == 3) {
            List<LocalMedia> mList = PictureSelector.obtainSelectorList(data);
            if (mList.size() > 0) {
                for (LocalMedia media : mList) {
                    BaseUtil.upLoad(media.getCompressPath(), new SpotsCallBack<String>(mContext) {
                        @Override
                        public void onResponse(ResultBean<String> bean) {
                            super.onResponse(bean);
                            if (imgType == 4) {
                                // Adds to the adapter's own data list and redraws, so the URL is
                                // both shown and included on submit.
                                adapter1.getData().add(bean.url);
                                adapter1.notifyDataSetChanged();
                            } else if (imgType == 5) {
                                adapter2.getData().add(bean.url);
                                adapter2.notifyDataSetChanged();
                            }
                        }
                    });


                }
            }

        }
    }

    /**
     * Starts a payment directly through the Alipay or WeChat SDK from a payMap; a null payMap, an
     * empty Alipay order string or an unknown pay type does nothing.
     */
    private void payMoney(final ListBean.PayMap payMap, String payType) {
        if (payMap == null)
            return;

        if (TextUtils.equals("3", payType)) {
            String orderInfo = payMap.zfbPay;   // 订单信息
            if (TextUtils.isEmpty(orderInfo)) {
                return;
            }
            // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the outcome
            // returns through the EventBus instead of a direct call.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(mContext);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    String resultStatus = result.get("resultStatus");
                    // 9000 is the Alipay SDK's success status; every other status posts
                    // PayEvent(2).
                    if (TextUtils.equals("9000", resultStatus)) {
                        EventBus.getDefault().post(new PayEvent(1));
                    } else {
                        EventBus.getDefault().post(new PayEvent(2));
                    }
                }
            };
            new Thread(payRunnable).start();
        } else if (TextUtils.equals("2", payType)) {
            WxPaybean wxPay = payMap.payMap;
            // A missing WeChat payload or appid posts PayEvent(1), the same event a successful
            // Alipay payment posts, so onMessageEvent proceeds to SubmitActivity.
            if (wxPay == null || TextUtils.isEmpty(wxPay.appid)) {
                EventBus.getDefault().post(new PayEvent(1));
                return;
            }
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
            // Without WeChat installed the request could not be handled, so the user is told to
            // install it and no event is posted.
            if (!api.isWXAppInstalled()) {
                ToastUtil.toastForShort("请先安装微信");
                return;
            }
            PayReq req = new PayReq();
            req.appId = wxPay.appid;
            req.partnerId = wxPay.partnerid;
            req.prepayId = wxPay.prepayid;
            // The WeChat SDK requires the fixed package value "Sign=WXPay" for app payments; the
            // other fields are copied from the server payload.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = wxPay.noncestr;
            req.timeStamp = wxPay.timestamp;
            req.sign = wxPay.sign;
            api.sendReq(req);
        }
    }

    /**
     * 支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayEvent event) {
        // Only type 1 moves to SubmitActivity with type 1 and closes this screen; type 2 leaves it
        // open.
        if (event.type == 1) {
            Intent intent = new Intent(mContext, SubmitActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            finish();
        }

    }
}
