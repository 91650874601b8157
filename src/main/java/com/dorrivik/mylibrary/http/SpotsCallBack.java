/*
 * Default API callback that shows a LoadingDialog or ends a SmartRefreshLayout's refresh and
 * load-more; its hooks can be overridden. ObservableUtil calls onBeforeRequest on start, then
 * onResponse, onFailure or onError, then onFinish on completion. Each of these result hooks calls
 * dismissDialog.
 */
package com.dorrivik.mylibrary.http;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.dorrivik.mylibrary.util.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SpotsCallBack<T> {
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog mDialog;

    public SpotsCallBack() {
    }

    public SpotsCallBack(Context context) {
        if (context == null) return;
        // Off the main thread mDialog stays null, so the request runs with no dialog.
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {    //判断是否在主线程
            mDialog = new LoadingDialog(context);
        }
    }

    public SpotsCallBack(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void showDialog() {
        try {
            // The isShowing check stops repeated calls from showing twice; any exception from show
            // is swallowed so the request still proceeds.
            if (mDialog != null && !mDialog.isShowing())
                mDialog.show();
        } catch (Exception e) {
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // Both finish calls run whichever action was active, so one callback serves
            // pull-to-refresh and load-more.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(); //刷新完成
                refreshLayout.finishLoadMore(); //加载更多完成
            }
        } catch (Exception e) {
        }
    }

    /**
     * ObservableUtil's observer calls the ResultBean overload, not this one.
     */
    public void onResponse(String response) {
        dismissDialog();
    }

    public void onBeforeRequest() {
        showDialog();
    }

    public void onFinish() {
        dismissDialog();
    }

    public void onResponse(ResultBean<T> t) {
        dismissDialog();
    }

    public void onFailure(String result, String resultNote) {
        ToastUtil.toastForShort(resultNote);
        dismissDialog();
    }

    public void onError(String errorMsg) {
        Log.e("OKHttp", "onError:" + errorMsg);
        dismissDialog();
    }

}
