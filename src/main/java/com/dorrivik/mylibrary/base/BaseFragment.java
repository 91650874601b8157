/*
 * Base fragment that creates its binding in onCreateView and stays registered with EventBus until
 * onDestroyView. It calls init and initListener once per created view, on the first onResume, so
 * subclasses can rely on a bound view there. Page counters work with a SmartRefreshLayout the same
 * way as in the activity base.
 */
package com.dorrivik.mylibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    public int pageNo = 1;
    public int totalPage;
    public VB binding;
    /**
     * Reset in onCreateView, so a recreated view runs init again.
     */
    private boolean isFirst = true;
    protected SmartRefreshLayout refreshLayout;

    public BaseFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        this.binding = getBinding();
        isFirst = true;
        return binding.getRoot();
    }


    @Override
    public void onResume() {
        // Runs before super.onResume, so setup finishes before the fragment counts as resumed.
        if (isFirst) {
            isFirst = false;
            init();
            initListener();
        }
        super.onResume();
    }

    protected abstract VB getBinding();

    protected abstract void getList();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    protected abstract void init();

    public abstract void initListener();

    protected void refresh(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (pageNo >= totalPage) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    pageNo++;
                    getList();
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                getList();

            }
        });
    }

    /**
     * Does nothing until refresh has set a layout. When the layout is idle, it plays the refresh
     * animation, which calls onRefresh. Otherwise it resets to page 1 and calls getList directly.
     */
    public void autoRefresh() {


        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.getState() == RefreshState.None) {
            refreshLayout.autoRefresh();
        } else {
            pageNo = 1;
            getList();
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {

    }

}
