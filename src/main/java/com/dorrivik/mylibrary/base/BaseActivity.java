/*
 * Wraps each screen's own view binding in a shared shell layout, which holds a status bar spacer,
 * a back text and a permission hint banner. It also turns the status bar transparent with dark
 * icons and keeps the activity registered with EventBus from onCreate to onDestroy. onCreate
 * builds the shell, calls getBinding, places that root inside contentLayout, then calls init and
 * initListener in that order. Subclasses also get page counters that a SmartRefreshLayout drives
 * through getList.
 */
package com.dorrivik.mylibrary.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.dorrivik.mylibrary.databinding.ActivityBaseBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<VB extends ViewBinding> extends FragmentActivity {
    /**
     * Pages count from 1; a subclass sets totalPage after each fetch, and while it stays 0 every
     * load-more request ends without a fetch.
     */
    public int pageNo = 1;
    public int totalPage;
    public ActivityBaseBinding baseBinding;
    public VB binding;
    public FragmentActivity mContext;
    protected SmartRefreshLayout refreshLayout;
    public int statusBarHeight;

    /**
     * True between onResume and onPause, so only the screen in the foreground reacts to permission
     * events.
     */
    protected boolean isShow = false;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restarting after a state restore clears the task and opens ".ui.HomeActivity" under the
        // app's own package; for package com.x that is com.x.ui.HomeActivity.
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), getPackageName() + ".ui.HomeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Fullscreen layout draws content under the status bar, and the statusBar spacer below is
        // sized to make up for it.
        int mOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(mOption);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);


        EventBus.getDefault().register(this);
        mContext = this;

        baseBinding = ActivityBaseBinding.inflate(getLayoutInflater());
        // The subclass binding exists before init runs, so init can use it.
        binding = getBinding();
        setContentView(baseBinding.getRoot());


        baseBinding.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseBinding.leftText.setVisibility(View.INVISIBLE);
                finish();
            }
        });

        // If the system dimension is not found, statusBarHeight stays 0 and the spacer keeps its
        // layout height.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelOffset(resourceId);

            baseBinding.statusBar.getLayoutParams().height = statusBarHeight;
        }
        baseBinding.contentLayout.addView(binding.getRoot());

        init(savedInstanceState);
        initListener();

        Log.e("TAD", this.getClass().getSimpleName() + statusBarHeight);

    }




    /**
     * A pull-to-refresh resets to page 1; load more fetches the next page until pageNo reaches
     * totalPage, so with pageNo 3 and totalPage 3 it just finishes. getList must read pageNo and
     * end the layout's refresh or load itself.
     */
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
     * Reloads page 1 through getList directly, with no refresh animation.
     */
    protected void autoRefresh() {
        pageNo =1;
        getList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    protected abstract VB getBinding();

    protected abstract void getList();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    protected abstract void init(Bundle savedInstanceState);

    public abstract void initListener();


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (event.type == -100) {//权限

            if (isShow == false) {
                return;
            }

            if (TextUtils.equals("1", event.id)) {
                Normal2Dialog dialog = new Normal2Dialog(mContext, "申请定位，获取位置信息。",
                        "", "取消", "确定", new ComentLister() {
                    @Override
                    public void comfir(Object o, String data2) {
                        ActivityCompat.requestPermissions(mContext, new String[]{
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION},
                                112);


                    }
                });
                dialog.show();

                baseBinding.tvQuanxian.setText("申请定位，获取位置信息。");
            } else if (TextUtils.equals("2", event.id)) {
                Normal2Dialog dialog = new Normal2Dialog(mContext, "申请存储，拍照权限，打开相册上传图片。",
                        "", "取消", "确定", new ComentLister() {
                    @Override
                    public void comfir(Object o, String data2) {
                        ActivityCompat.requestPermissions(mContext, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                1000);

                    }
                });
                dialog.show();
                baseBinding.tvQuanxian.setText("申请存储，拍照权限，打开相册上传图片");
            }

            baseBinding.tvQuanxian.setVisibility(View.VISIBLE);
            // Hides the hint banner again after 5 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    baseBinding.tvQuanxian.setVisibility(View.GONE);
                }
            }, 5000);

        }
    }
}
