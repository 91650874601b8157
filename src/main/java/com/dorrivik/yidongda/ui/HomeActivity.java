package com.dorrivik.yidongda.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.base.ViewpagerAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.Const;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.ActivityHomeBinding;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.dorrivik.yidongda.dialog.NormalDialog;
import com.dorrivik.yidongda.ui.fra.GoodsManagerFra;
import com.dorrivik.yidongda.ui.fra.HomeMineStore;
import com.dorrivik.yidongda.ui.fra.HomeMsg;
import com.dorrivik.yidongda.ui.fra.OrderFra;
import com.dorrivik.yidongda.ui.login.LoginActivity;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomGoodsMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.CustomGoodsMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity<ActivityHomeBinding> {
    private static final int SECOND = 1000;

    private ViewpagerAdapter viewpagerAdapter;

    ArrayList<Fragment> fragments = new ArrayList<>();

    AMapLocationClient mLocationClient = null;
    AMapLocationClientOption mLocationOption = null;
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                SharePrefUtil.saveString("lat", amapLocation.getLatitude() + "");
                SharePrefUtil.saveString("lng", amapLocation.getLongitude() + "");
                SharePrefUtil.saveString("province", amapLocation.getProvince());
                SharePrefUtil.saveString("city", amapLocation.getCity());
                SharePrefUtil.saveString("cityCode", amapLocation.getCityCode());
                SharePrefUtil.saveString("district", amapLocation.getDistrict() + amapLocation.getDescription());

                mLocationClient.stopLocation();
                EventBus.getDefault().post(new RefreshEvent(1));
            }
        }
    };

    @Override
    protected ActivityHomeBinding getBinding() {
        return ActivityHomeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        AMapUtilCoreApi.setCollectInfoEnable(true);

        baseBinding.titleLayout.setVisibility(View.GONE);
        baseBinding.statusBar.setVisibility(View.GONE);
        baseBinding.getRoot().setBackgroundDrawable(null);
        viewpagerAdapter = new ViewpagerAdapter(mContext);
        binding.viewPager.setAdapter(viewpagerAdapter);
        binding.viewPager.setUserInputEnabled(false);
        viewpagerAdapter.addData(fragments);
        initData();
    }

    private void initData() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        CustomTabEntity tabEntity4 = new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "订单";
            }

            @Override
            public int getTabSelectedIcon() {
                return R.mipmap.home_3;
            }

            @Override
            public int getTabUnselectedIcon() {
                return R.mipmap.home_un3;
            }
        };
        mTabEntities.add(tabEntity4);

        CustomTabEntity tab6 = new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "商品管理";
            }

            @Override
            public int getTabSelectedIcon() {
                return R.mipmap.home_4;
            }

            @Override
            public int getTabUnselectedIcon() {
                return R.mipmap.home_un4;
            }
        };
        mTabEntities.add(tab6);

        CustomTabEntity tab = new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "聊天";
            }

            @Override
            public int getTabSelectedIcon() {
                return R.mipmap.home_5;
            }

            @Override
            public int getTabUnselectedIcon() {
                return R.mipmap.home_un5;
            }
        };
        mTabEntities.add(tab);

        CustomTabEntity tabEntity2 = new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "我的";
            }

            @Override
            public int getTabSelectedIcon() {
                return R.mipmap.home_2;
            }

            @Override
            public int getTabUnselectedIcon() {
                return R.mipmap.home_un2;
            }
        };
        mTabEntities.add(tabEntity2);

        fragments.add(new OrderFra());
        fragments.add(new GoodsManagerFra());
        fragments.add(new HomeMsg());
        fragments.add(new HomeMineStore());
        getMsgWeiDuMsgNumber();

        doLocation();

        binding.viewPager.setOffscreenPageLimit(fragments.size());
        viewpagerAdapter.addData(fragments);
        binding.comTab.setTabData(mTabEntities);
    }

    @Override
    public void initListener() {
        V2TIMManager.getConversationManager().addConversationListener(conversationListener = new V2TIMConversationListener() {
            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                super.onTotalUnreadMessageCountChanged(totalUnreadCount);
                imNum = totalUnreadCount;
                showMsgNum();
            }
        });
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                imNum = aLong;
                showMsgNum();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        V2TIMManager.getInstance().addIMSDKListener(sdkListener = new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                ToastUtil.toastForShort("您已经在其他端登录了当前帐号，请重新登录");
                EventBus.getDefault().post(new RefreshEvent(-1));
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                ToastUtil.toastForShort("登录票据已经过期，请重新登录");
                EventBus.getDefault().post(new RefreshEvent(-1));
            }
        });

        TUILogin.login(mContext, Const.SDKAppID, SharePrefUtil.getString("userId", ""), SharePrefUtil.getString("userSig", ""), new TUICallback() {
            @Override
            public void onSuccess() {
                Log.e("TAD", "onSuccess");
                TUIChatConfigs.registerCustomMessage("goods", CustomGoodsMessageBean.class, CustomGoodsMessageHolder.class);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.toastForShort(errorMessage);
                Log.e("TAD", "errorCode:" + errorCode + " errorMessage:" + errorMessage);
            }
        });
        binding.comTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                binding.viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void doLocation() {
        if (!PermissionUtil.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!SharePrefUtil.getString("isDenied", "no").equals("yes")) {
                new NormalDialog(mContext, "根据您的位置信息为您推荐周边的生活服务？", "", "取消", "去申请", new ComentLister() {
                    @Override
                    public void comfir(Object bean, String type) {
                        SharePrefUtil.saveString("isDenied", "yes");
                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 112);
                    }

                    @Override
                    public void cancel() {
                        super.cancel();
                        SharePrefUtil.saveString("isDenied", "no");
                    }
                }).show();
            }
        } else {
            initLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SharePrefUtil.saveString("isDenied", "yes");
                initLocation();
            }
        }
    }

    private void initLocation() {
        try {
            //初始化client
            mLocationClient = new AMapLocationClient(mContext);
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            // 声明mLocationOption对象
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为低功耗模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            mLocationOption.setOnceLocation(false);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long backPressTime = 0;  // 用于记录上次点击的时间

    @Override
    public void onBackPressed() {
        long currentTime = SystemClock.uptimeMillis();  // 获取当前时间

        // 判断时间间隔
        if (currentTime - backPressTime > 2000) {
            backPressTime = currentTime;
            // 提示用户再按一次退出
            ToastUtil.toastForShort("再按一次退出程序");
        } else {
            // 用户已经在 2 秒内按下了两次返回键
            super.onBackPressed();
        }
    }

    @Override
    protected void getList() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
        V2TIMManager.getInstance().removeIMSDKListener(sdkListener);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onMessageEvent(RefreshEvent refreshEvent) {
        super.onMessageEvent(refreshEvent);
        if (refreshEvent.type == -1) {
            SharePrefUtil.saveString("token", null);
            V2TIMManager.getInstance().logout(null);
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (refreshEvent.type == 5) {

            if (isShow && TextUtils.isEmpty(refreshEvent.id)) {
                binding.comTab.setCurrentTab(0);
                binding.viewPager.setCurrentItem(0);
                baseBinding.titleLayout.setVisibility(View.GONE);
                baseBinding.statusBar.setVisibility(View.GONE);
                baseBinding.getRoot().setBackgroundResource(R.color.white);

            } else {
                Intent intent = new Intent(mContext, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("id", refreshEvent.id);
                intent.putExtra("sijiId", refreshEvent.sijiId);
                startActivity(intent);
                finish();
            }


        } else if (refreshEvent.type == 110) {
            notifyNum = refreshEvent.num;
            showMsgNum();
        }
    }


    long imNum;
    long notifyNum;
    private V2TIMConversationListener conversationListener;
    private V2TIMSDKListener sdkListener;

    /** The messages tab shows the sum of unread chats and notices, or no badge at zero. */
    private void showMsgNum() {
        if ((notifyNum + imNum) > 0) {
            binding.comTab.showMsg(2, (int) (notifyNum + imNum));
        } else {
            binding.comTab.hideMsg(2);
        }
    }

    private void getMsgWeiDuMsgNumber() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMsgWeiDuMsgNumber(), new SpotsCallBack<ListBean>() {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                if (bean.data != null) {
                    int count1 = !TextUtils.isEmpty(bean.data.memberMsgNumber) ? Integer.parseInt(bean.data.memberMsgNumber) : 0;
                    int count2 = !TextUtils.isEmpty(bean.data.sysMsgNumber) ? Integer.parseInt(bean.data.sysMsgNumber) : 0;

                    notifyNum = count1 + count2;
                    showMsgNum();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HashMap<String, Object> hashMap) {
        int type = (Integer) hashMap.get("type");
        if (type == 1) {
            String uid = (String) hashMap.get("uid");
            Intent intent = new Intent(mContext, RefreshActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("pareType", 9);
            startActivity(intent);
        }
    }
}
