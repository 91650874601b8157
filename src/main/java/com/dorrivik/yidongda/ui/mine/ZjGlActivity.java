/*
 * One Activity serves several list screens, chosen by the "type" extra. Each type sets the title
 * and fills a ViewPager with one or two RefreshFra pages. Only type 1 shows the money panel and
 * the tab strip, fetches the shop account through getList, and reloads it on RefreshEvent 102. The
 * withdraw button needs that fetched ListBean before it opens TixianActivity. A type value that no
 * case covers leaves the title unset and the pager empty.
 */
package com.dorrivik.yidongda.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.base.ViewpagerAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.yidongda.databinding.ActivityZjglBinding;
import com.dorrivik.yidongda.ui.fra.RefreshFra;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 列表页，按 type 区分：1 资金管理（待结算金额、资金明细、待结算明细、提现），3 帮助，6 评价，4、5 骑手的申请转单、申请退款
 */
public class ZjGlActivity extends BaseActivity<ActivityZjglBinding> {
    /**
     * Set once from the intent. onMessageEvent checks it so that refreshes happen only on the
     * funds screen.
     */
    private int type;
    /**
     * Null until getMyShop answers. The whole object is passed on to TixianActivity.
     */
    private ListBean listBean;

    @Override
    protected ActivityZjglBinding getBinding() {
        return ActivityZjglBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra falls back to 1, the funds screen.
        type = getIntent().getIntExtra("type", 1);
        ArrayList<Fragment> fragments = new ArrayList<>();
        switch (type) {
            case 1:
                baseBinding.title.setText("资金管理");
                binding.layoutMoney.setVisibility(View.VISIBLE);
                binding.tab.setVisibility(View.VISIBLE);
                binding.tab.setTabData(new String[]{"资金明细", "待结算明细"});
                // The pending amount is shown as the caller passed it and is not fetched here.
                binding.tvDaiJieSuan.setText("待结算：￥" + getIntent().getStringExtra("daiJieSuanMoney"));
                fragments.add(RefreshFra.getInstance(4));
                // Page order matches the tab titles: index 0 is funds detail, index 1 is pending
                // detail.
                fragments.add(RefreshFra.getInstance(10));
                // Only type 1 fetches the account here, so for other types listBean stays null.
                getList();
                break;
            case 3:
                baseBinding.title.setText("帮助");
                fragments.add(RefreshFra.getInstance(5));
                break;
            case 4:
                baseBinding.title.setText("申请转单");
                fragments.add(RefreshFra.getInstance(1, 4));
                break;
            case 5:
                baseBinding.title.setText("申请退款");
                fragments.add(RefreshFra.getInstance(1, 5));
                break;
            case 6:
                baseBinding.title.setText("查看评价");
                fragments.add(RefreshFra.getInstance(6));
                break;
        }
        // Built on the Activity itself, while the fragments pass their child fragment manager and
        // lifecycle instead.
        ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(this);
        binding.viewPager.setAdapter(viewpagerAdapter);
        // Swiping is off. For type 1 only the tab strip changes pages, and the other types have a
        // single page.
        binding.viewPager.setUserInputEnabled(false);
        viewpagerAdapter.addData(fragments);
    }

    @Override
    public void initListener() {
        binding.tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                binding.viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        binding.btnTixian.setOnClickListener(v -> {
            // Taps before the account has loaded do nothing.
            if (listBean == null) {
                return;
            }
            Intent intent = new Intent(mContext, TixianActivity.class);
            intent.putExtra("bean", listBean);
            startActivity(intent);
        });
    }

    /**
     * 账户余额与银行卡（提现用）
     */
    @Override
    protected void getList() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShop(), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                // Kept for the withdraw button and also shown as the balance.
                listBean = bean.data;
                binding.tvBalance.setText("账户余额：￥" + listBean.balance);
            }
        });
    }

    @Override
    public void onMessageEvent(RefreshEvent event) {
        super.onMessageEvent(event);
        // Event 102 reloads the balance only on the funds screen, so the other types do not fetch
        // the account here.
        if (event.type == 102 && type == 1) {
            getList();
        }
    }
}
