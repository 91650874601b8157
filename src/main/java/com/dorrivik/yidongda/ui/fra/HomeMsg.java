/*
 * Message tab screen. It pads the title below the status bar, hosts two RefreshFra pages in a
 * ViewPager that only the tab strip switches, and asks for the unread count each time the fragment
 * starts. The count is summed and posted over EventBus instead of being shown here.
 */
package com.dorrivik.yidongda.ui.fra;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dorrivik.mylibrary.base.BaseFragment;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.base.ViewpagerAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.yidongda.databinding.FraHomeMsgBinding;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息：系统消息（RefreshFra pareType 7）和商家通知（pareType 3）；未读数以 RefreshEvent(110) 发给首页角标
 */
public class HomeMsg extends BaseFragment<FraHomeMsgBinding> {

    @Override
    protected FraHomeMsgBinding getBinding() {
        return FraHomeMsgBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        // The status bar height is looked up by name in the android package. If it exists, the
        // title gets that height plus 5dp of top padding. If not, it gets a fixed 50dp. The bottom
        // padding is 10dp either way.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            binding.title.setPadding(0, getResources().getDimensionPixelOffset(resourceId) + BaseUtil.dpToPx(5), 0, BaseUtil.dpToPx(10));
        } else {
            binding.title.setPadding(0, BaseUtil.dpToPx(50), 0, BaseUtil.dpToPx(10));
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        // Page order must match the title order in setTabData, because the tab position is used
        // directly as the pager index.
        fragments.add(RefreshFra.getInstance(7));
        fragments.add(RefreshFra.getInstance(3));
        ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), getLifecycle());
        binding.viewPager.setAdapter(viewpagerAdapter);
        // Swiping is turned off, so pages change only through the tab listener.
        binding.viewPager.setUserInputEnabled(false);
        viewpagerAdapter.addData(fragments);
        binding.tab.setTabData(new String[]{"系统消息", "商家通知"});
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
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so coming back from another screen also refreshes the count.
        getList();
    }

    /**
     * 未读消息数
     */
    @Override
    protected void getList() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMsgWeiDuMsgNumber(), new SpotsCallBack<ListBean>() {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                if (bean.data != null) {
                    RefreshEvent event = new RefreshEvent(110);
                    // A missing or empty count is treated as 0. For example, member "3" and system
                    // "" give num 3.
                    event.num = (!TextUtils.isEmpty(bean.data.memberMsgNumber) ? Integer.parseInt(bean.data.memberMsgNumber) : 0)
                            + (!TextUtils.isEmpty(bean.data.sysMsgNumber) ? Integer.parseInt(bean.data.sysMsgNumber) : 0);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }
}
