/*
 * Order list screen. It pads the title below the status bar, builds seven status tabs that each
 * pair with a RefreshFra page, and opens the order search in RefreshActivity from the search
 * button. Only the tab strip moves the pager. getList is left empty, so this fragment makes no
 * request of its own.
 */
package com.dorrivik.yidongda.ui.fra;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorrivik.mylibrary.base.BaseFragment;
import com.dorrivik.mylibrary.base.ViewpagerAdapter;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.yidongda.databinding.FraOrderBinding;
import com.dorrivik.yidongda.ui.RefreshActivity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 订单：按状态分页签（RefreshFra pareType 2，type 1~7），右上角进入订单搜索（pareType 8）
 */
public class OrderFra extends BaseFragment<FraOrderBinding> {

    @Override
    protected FraOrderBinding getBinding() {
        return FraOrderBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        // Same padding rule as the message screen: status bar height plus 5dp when the system
        // dimension exists, otherwise 50dp on top, with 10dp at the bottom.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            binding.title.setPadding(0, getResources().getDimensionPixelOffset(resourceId) + BaseUtil.dpToPx(5), 0, BaseUtil.dpToPx(10));
        } else {
            binding.title.setPadding(0, BaseUtil.dpToPx(50), 0, BaseUtil.dpToPx(10));
        }

        String[] titles = {"全部", "待付款", "待接单", "待发货", "待收货", "售后", "已完成"};
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Copied into an effectively final local, so each anonymous tab returns its own title.
            String title = titles[i];
            tabs.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title;
                }

                @Override
                public int getTabSelectedIcon() {
                    // No icon resource is given for either the selected or the unselected state.
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
            // The type is i + 1, so tab 0 "全部" gets type 1 and the last tab "已完成" gets type 7.
            // Titles and pages stay aligned by index.
            fragments.add(RefreshFra.getInstance(2, i + 1));
        }
        ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), getLifecycle());
        binding.viewPager.setAdapter(viewpagerAdapter);
        // Swiping is disabled, so the pager only follows tab taps.
        binding.viewPager.setUserInputEnabled(false);
        viewpagerAdapter.addData(fragments);
        binding.tab.setTabData(tabs);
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
        binding.search.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RefreshActivity.class);
            // Only pareType is passed. No order status type goes with the search.
            intent.putExtra("pareType", 8);
            startActivity(intent);
        });
    }

    @Override
    protected void getList() {
    }
}
