/*
 * Fills the about-us screen and handles account cancellation. On creation it requests the platform
 * configuration once and puts the service phone, mailbox, address and logo into the views. Two
 * rows open WebActivity, each with a title and a fixed id, "1" or "8". The cancellation button
 * opens a NormalDialog whose confirm callback calls logoff. When that request's response arrives,
 * it posts RefreshEvent(-1) on EventBus for subscribed screens to act on.
 */
package com.dorrivik.yidongda.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.yidongda.databinding.ActivityAboutusBinding;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.dorrivik.yidongda.dialog.NormalDialog;
import com.dorrivik.yidongda.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;

public class AboutUsActivity extends BaseActivity<ActivityAboutusBinding> {

    @Override
    protected ActivityAboutusBinding getBinding() {
        return ActivityAboutusBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle bundle) {
        baseBinding.title.setText("关于我们");
        // init calls this directly, so the configuration is fetched once each time the activity is
        // created.
        getList();
    }

    @Override
    public void initListener() {
        binding.xyYh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "用户协议");
                // The id and the title are the only data WebActivity gets from this screen.
                intent.putExtra("id", "1");
                startActivity(intent);
            }
        });
        binding.xyYs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("id", "8");
                startActivity(intent);
            }
        });
        // The dialog gets the message, an empty second text, and the two button labels; only its
        // comfir callback does any work, and it ignores the callback's arguments.
        binding.cancelBtnan.setOnClickListener(v -> new NormalDialog(mContext, "是否注销？", "",
                "取消", "注销", new ComentLister() {
            @Override
            public void comfir(Object type, String content) {
                ObservableUtil.addObservable(RetrofitClient.getApiService().logoff(), new SpotsCallBack<String>(mContext) {
                    @Override
                    public void onResponse(ResultBean<String> resultBean) {
                        // The base callback's handling runs before the event is posted.
                        super.onResponse(resultBean);
                        // This screen does not navigate after logoff; the -1 event is left for
                        // whichever subscribers handle it.
                        EventBus.getDefault().post(new RefreshEvent(-1));
                    }
                });
            }
        }).show());
    }

    @Override
    protected void getList() {

        ObservableUtil.addObservable(RetrofitClient.getApiService().getPingTaixinxiConfig(), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> resultBean) {
                super.onResponse(resultBean);
                // The four response fields go straight into the views, so resultBean.data must be
                // non-null here.
                binding.text1.setText(resultBean.data.kfPhone);
                binding.text2.setText(resultBean.data.mailbox);
                binding.text3.setText(resultBean.data.address);
                GlideUtil.loadImg(mContext, resultBean.data.logo, binding.image);
            }
        });
    }


}
