/*
 * At start-up, gives ToastUtil and SharePrefUtil the application Context before any screen runs,
 * because both read static fields that only their init sets.
 */
package com.dorrivik.yidongda;

import android.app.Application;

import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.ToastUtil;

/**
 * 应用入口：为不带 Context 的工具类（ToastUtil、SharePrefUtil）设置应用 Context。
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        SharePrefUtil.init(this);
    }
}
