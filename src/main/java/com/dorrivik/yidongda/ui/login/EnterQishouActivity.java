/*
 * Collects a courier applicant's details and submits them: name, phone, ID number, an avatar, two
 * ID-card photos and a picked address. The "type" extra picks the mode. With 2, an existing
 * ListBean passed as "bean" prefills the form and the SMS-code inputs are hidden. With any other
 * value it is a new application, which needs the agreement checkbox, a phone number and an SMS
 * code. Image taps record which slot is being filled, and onActivityResult uploads the picked file
 * and stores the returned URL in that slot. Submit validates the fields in a fixed order, then
 * posts one map to an update or an apply endpoint.
 */
package com.dorrivik.yidongda.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.bean.SelectAddressBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.mylibrary.util.Md5;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.databinding.ActivityEnterQishouBinding;
import com.dorrivik.yidongda.ui.LocationActivity;
import com.dorrivik.yidongda.ui.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EnterQishouActivity extends BaseActivity<ActivityEnterQishouBinding> {

    /**
     * Uploaded image URLs. In edit mode they come from the passed bean, otherwise from upload
     * responses. Submit rejects empty sfzImg1 or sfzImg2 but never checks logo.
     */
    private String logo;
    private int type;
    private ListBean listBean;
    /**
     * Image slot for the next upload (1 avatar, 2 ID front, 3 ID back). It is read when the upload
     * response arrives, not when the picker returns, so tapping another image before an upload
     * finishes sends that URL to the newer slot.
     */
    private int imgType;
    private String provinceName;
    private String cityName;
    private String prefectureName;
    private String longitude;
    /**
     * Coordinates kept as strings; an empty latitude is what submit treats as "no address chosen".
     */
    private String latitude;
    private String sfzImg1;
    private String sfzImg2;


    @Override
    protected ActivityEnterQishouBinding getBinding() {
        return ActivityEnterQishouBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // The AMap location SDK needs the privacy notice marked as shown and agreed before any
        // location client is created, which the address picker opened from this screen relies on.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);

        // Missing extra defaults to 1; only the value 2 switches behaviour anywhere in this class.
        type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            baseBinding.title.setText("骑手资料");
            binding.text.setText("更改头像");
            binding.btnSubmit.setText("保存");
            binding.layout6.setVisibility(View.GONE);

            // Edit mode requires a "bean" extra; a missing one fails on the field reads that
            // follow.
            listBean = (ListBean) getIntent().getSerializableExtra("bean");
            logo = listBean.logo;
            sfzImg1 = listBean.sfzImg1;
            sfzImg2 = listBean.sfzImg2;
            provinceName = listBean.provinceName;
            cityName = listBean.cityName;
            prefectureName = listBean.prefectureName;
            latitude = listBean.latitude;
            longitude = listBean.longitude;

            GlideUtil.loadImg(mContext, logo, binding.headImg);
            GlideUtil.loadImg(mContext, sfzImg1, binding.sfzOn);
            GlideUtil.loadImg(mContext, sfzImg2, binding.sfzOff);
            binding.text1.setText(listBean.linkman);
            binding.text2.setText(listBean.linkmanPhone);
            // The phone is locked because the code field and send button are hidden below, so an
            // edit submits the prefilled number unverified.
            binding.text2.setEnabled(false);
            binding.text5.setText(listBean.area);
            binding.text6.setText(listBean.address);
            binding.text7.setText(listBean.sfzNumber);

            binding.text3.setVisibility(View.GONE);
            binding.sendCode.setVisibility(View.GONE);
            binding.tv3.setVisibility(View.GONE);
            binding.bi2.setVisibility(View.GONE);


        } else {
            baseBinding.title.setText("骑手入驻");
        }

    }

    @Override
    public void initListener() {
        // Each image tap opens the picker; onActivityResult handles request code 2 as the picker's
        // result.
        binding.headImg.setOnClickListener(v -> {
            imgType = 1;
            GlideUtil.PictureSelector(mContext, 2);
        });
        binding.sfzOn.setOnClickListener(v -> {
            imgType = 2;
            GlideUtil.PictureSelector(mContext, 2);
        });
        binding.sfzOff.setOnClickListener(v -> {
            imgType = 3;
            GlideUtil.PictureSelector(mContext, 2);
        });
        binding.text5.setOnClickListener(v -> {


           // Both location permissions must already be granted to open LocationActivity under
           // request code 112. Otherwise a RefreshEvent with code -100 and id "1" is posted on the
           // default EventBus and no picker opens here.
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

        binding.xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "骑手入驻协议");
                intent.putExtra("id", "5");
                startActivity(intent);
            }
        });


        binding.sendCode.setOnClickListener(v -> {

            // Only emptiness is checked before requesting a code; the mobile-number format check
            // happens only on submit.
            if (TextUtils.isEmpty(binding.text2.getText())) {
                ToastUtil.toastForShort("请输入手机号");
                return;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("phone", binding.text2.getText().toString());
            // The request is signed with the MD5 of the current millisecond timestamp followed by
            // a fixed suffix, and the same timestamp is sent alongside it.
            long timestamp = System.currentTimeMillis();
            map.put("timestamp", timestamp);
            map.put("sign", Md5.encode(timestamp + "YOUR_SIGN_SALT"));

            ObservableUtil.addObservable(RetrofitClient.getApiService().sendSms(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
                @Override
                public void onResponse(ResultBean<String> bean) {
                    super.onResponse(bean);

                    // The resend countdown starts only after the server accepts the SMS request:
                    // 60 s with 1 s ticks. A countdown still running from an earlier tap is
                    // stopped.
                    if (timeCount != null) timeCount.cancel();
                    timeCount = new TimeCount(1000 * 60L, 1000);
                    timeCount.start();
                }

                @Override
                public void onFailure(String code, String msg) {
                    super.onFailure(code, msg);

                    // The server's failure message is shown, and the countdown is not started, so
                    // the button stays usable.
                    ToastUtil.toastForShort(msg);
                }
            });
        });

        binding.btnSubmit.setOnClickListener(v -> {

            // Checks run in order and stop at the first failure with a toast. Name first, then the
            // new-mode-only checks (agreement, phone present, phone format, code), then ID number
            // presence and format, both ID photos, and finally the address.
            if (TextUtils.isEmpty(binding.text1.getText())) {
                ToastUtil.toastForShort("请输入姓名");
                return;
            }
            if (type != 2) {

                if (!binding.tvCheck.isChecked()){
                    ToastUtil.toastForShort("请同意我们的协议");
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

                if (TextUtils.isEmpty(binding.text3.getText())) {
                    ToastUtil.toastForShort("请输入验证码");
                    return;
                }

            }
            if (TextUtils.isEmpty(binding.text7.getText())) {
                ToastUtil.toastForShort("请输入身份证号");
                return;
            }

            if (!BaseUtil.isIdNO(binding.text7.getText().toString())) {
                ToastUtil.toastForShort("请输入正确身份证号");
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

            // In edit mode latitude is prefilled from the bean, so this passes unless the stored
            // record lacked it.
            if (TextUtils.isEmpty(latitude)) {
                ToastUtil.toastForShort("请选择地址");
                return;
            }

            Map<String, Object> map = new HashMap<>();
            // Unset fields go in as null, e.g. logo when no avatar was ever uploaded.
            map.put("logo", logo);
            map.put("linkman", binding.text1.getText().toString());
            map.put("linkmanPhone", binding.text2.getText().toString());
            map.put("provinceName", provinceName);
            map.put("cityName", cityName);
            map.put("prefectureName", prefectureName);
            map.put("area", binding.text5.getText().toString());
            map.put("address", binding.text6.getText().toString());
            map.put("longitude", longitude);
            map.put("latitude", latitude);
            map.put("sfzImg1", sfzImg1);
            map.put("sfzImg2", sfzImg2);
            map.put("sfzNumber", binding.text7.getText().toString());

            if (type==2){
                // Update path: no SMS code is sent, and success simply closes the screen.
                ObservableUtil.addObservable(RetrofitClient.getApiService().saveQiShouUpdApply(ObservableUtil.getRequestBody(map)), new SpotsCallBack<ListBean>(mContext) {
                    @Override
                    public void onResponse(ResultBean<ListBean> bean) {
                        super.onResponse(bean);

                        finish();

                    }
                });
            }else {
                // The verification code is added only for a new application.
                map.put("code", binding.text3.getText().toString());

                ObservableUtil.addObservable(RetrofitClient.getApiService().saveQiShouApply(ObservableUtil.getRequestBody(map)), new SpotsCallBack<ListBean>(mContext) {
                    @Override
                    public void onResponse(ResultBean<ListBean> bean) {
                        super.onResponse(bean);

                        Intent intent = new Intent(mContext, SubmitActivity.class);
                        // NEW_TASK plus CLEAR_TASK leaves SubmitActivity as the only activity in a
                        // new task, so back cannot return to this form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                        finish();

                    }
                });
            }


        });
    }

    @Override
    protected void getList() {

    }

    /**
     * Inner class, so it writes straight to this activity's binding; onDestroy cancels it to stop
     * ticks after the screen is gone.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            binding.sendCode.setText("点击发送");
            binding.sendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // CountDownTimer delivers a first tick right after start(), so the button is disabled
            // almost at once rather than after a second.
            binding.sendCode.setClickable(false);
            // Integer division floors, e.g. 59 400 ms left shows "59s后重新获取".
            binding.sendCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data, such as when the address picker is backed out of, leaves the previous
        // address untouched.
        if (requestCode == 112 && data != null) {

            // The whole address is replaced together: region names, coordinates and the displayed
            // text.
            SelectAddressBean addressBean = (SelectAddressBean) data.getSerializableExtra("address");
            provinceName = addressBean.province;
            cityName = addressBean.city;
            prefectureName = addressBean.area;
            latitude = addressBean.lat;
            longitude = addressBean.lng;

            binding.text5.setText(addressBean.address);

        } else if (requestCode == 2) {

            // Only the first selected item is used, and its compressed path is the one uploaded.
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (selectList.size() > 0) {
                BaseUtil.upLoad(selectList.get(0).getCompressPath(), new SpotsCallBack<String>(mContext) {
                    @Override
                    public void onResponse(ResultBean<String> bean) {
                        super.onResponse(bean);

                        // Any imgType other than 1–3 (e.g. 0 before any tap) discards the uploaded
                        // URL.
                        if (imgType == 1) {
                            logo = bean.url;
                            GlideUtil.loadImg(mContext, bean.url, binding.headImg);
                        }else if (imgType == 2){
                            sfzImg1 = bean.url;
                            GlideUtil.loadImg(mContext, bean.url, binding.sfzOn);
                        }else if (imgType == 3){
                            sfzImg2 = bean.url;
                            GlideUtil.loadImg(mContext, bean.url, binding.sfzOff);
                        }

                    }
                });
            }
        }

    }

    /**
     * Kept so a new send can cancel a running countdown and onDestroy can stop it.
     */
    private TimeCount timeCount;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) timeCount.cancel();
    }
}
