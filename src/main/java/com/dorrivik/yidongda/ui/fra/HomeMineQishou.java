/*
 * Shows the courier-side "mine" page: the profile name and avatar, four running totals, and
 * entries to other account screens. Each time the fragment resumes it requests the profile and the
 * totals separately, so values edited on other screens show up on return. The profile response is
 * kept in listBean, and entries that pass profile data, plus tv1, do nothing until it has arrived.
 */
package com.dorrivik.yidongda.ui.fra;

import android.content.Intent;
import android.util.Log;

import com.dorrivik.mylibrary.base.BaseFragment;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.mylibrary.util.StringUtil;
import com.dorrivik.yidongda.databinding.FraHomeMineQishouBinding;
import com.dorrivik.yidongda.ui.login.EnterQishouActivity;
import com.dorrivik.yidongda.ui.mine.AboutUsActivity;
import com.dorrivik.yidongda.ui.mine.BankActivity;
import com.dorrivik.yidongda.ui.mine.ZjGlActivity;

public class HomeMineQishou extends BaseFragment<FraHomeMineQishouBinding> {

    /**
     * Holds the last profile response; it is null until the first getMyGeRenZiLiao reply, and the
     * guarded click handlers rely on that.
     */
    private ListBean listBean;

    @Override
    protected FraHomeMineQishouBinding getBinding() {

        return FraHomeMineQishouBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        // Top padding is the status bar height plus 5dp when the platform dimen exists, otherwise
        // a fixed 50dp.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        Log.e("TAD", "===" + getResources().getDimensionPixelOffset(resourceId));
        if (resourceId > 0) {
            binding.rl.setPadding(0, getResources().getDimensionPixelOffset(resourceId) + BaseUtil.dpToPx(5), 0, 0);
        } else {
            //通过方式获取状态栏高度失败时，给他一个默认值
            binding.rl.setPadding(0, BaseUtil.dpToPx(50), 0, 0);
        }
    }

    @Override
    public void initListener() {

        // Opens EnterQishouActivity in mode 2 with the profile's qishou data; tv2 below starts the
        // same screen with the same extras.
        binding.headImg.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            Intent intent = new Intent(getContext(), EnterQishouActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("bean", listBean.qishou);
            startActivity(intent);
        });

        // Waits for the profile to load even though only the type extra is passed to ZjGlActivity.
        binding.tv1.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            Intent intent = new Intent(getContext(), ZjGlActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });

        binding.tv2.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            Intent intent = new Intent(getContext(), EnterQishouActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("bean", listBean.qishou);
            startActivity(intent);
        });

        // The tv3, tv4 and tv5 entries open ZjGlActivity with types 4, 5 and 3 and need no loaded
        // profile.
        binding.tv3.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ZjGlActivity.class);
            intent.putExtra("type", 4);
            startActivity(intent);
        });

        binding.tv4.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ZjGlActivity.class);
            intent.putExtra("type", 5);
            startActivity(intent);
        });

        binding.tv5.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ZjGlActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
        });

        binding.tv6.setOnClickListener(v -> startActivity(new Intent(getContext(), AboutUsActivity.class)));

        // Passes the whole profile object to BankActivity, so it waits until the profile has
        // loaded.
        binding.text11.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            Intent intent = new Intent(getContext(), BankActivity.class);
            intent.putExtra("bean", listBean);
            startActivity(intent);
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, not only the first, so returning from a child screen
        // refreshes the name, avatar and totals.
        getList();
        getMyTongJi();
    }

    @Override
    protected void getList() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyGeRenZiLiao(), new SpotsCallBack<ListBean>() {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                // Stored before the views are set so that the guarded click handlers start working
                // once this reply arrives.
                listBean = bean.data;
                binding.name.setText(listBean.nickname);
                GlideUtil.loadImg(getContext(), listBean.icon, binding.headImg);
            }
        });
    }

    /**
     * 骑手统计总数
     */
    private void getMyTongJi() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyTongJi(), new SpotsCallBack<ListBean>() {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                // Each total goes through StringUtil.formatNumberWithUnit before display, in the
                // order today's orders, today's distance, total orders and total distance.
                binding.tvNum1.setText(StringUtil.formatNumberWithUnit(bean.data.jinRiOrderNumber));
                binding.tvNum2.setText(StringUtil.formatNumberWithUnit(bean.data.jinRiLiCheng));
                binding.tvNum3.setText(StringUtil.formatNumberWithUnit(bean.data.sumNumber));
                binding.tvNum4.setText(StringUtil.formatNumberWithUnit(bean.data.sumLiCheng));
            }
        });
    }

}
