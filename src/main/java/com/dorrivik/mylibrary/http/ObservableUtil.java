/*
 * Connects ApiService Observables to SpotsCallBack. addObservable runs the request on the io
 * scheduler, delivers on the Android main thread and subscribes an observer from build. That
 * observer calls onBeforeRequest on start and routes each ResultBean by its result code. It turns
 * errors into a toast plus onError, and calls onFinish on completion. getRequestBody serializes a
 * map into the JSON body the POST endpoints take.
 */
package com.dorrivik.mylibrary.http;

import android.util.Log;

import com.google.gson.Gson;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava3.HttpException;

public class ObservableUtil {

    /**
     * 创建观察者
     */
    private static <T> DisposableObserver<ResultBean<T>> build(final SpotsCallBack<T> listener) {
        return new DisposableObserver<ResultBean<T>>() {
            @Override
            protected void onStart() {
                super.onStart();
                if (listener != null) {
                    listener.onBeforeRequest();
                }
            }

            @Override
            public void onNext(ResultBean<T> result) {
                if (listener == null) {
                    return;
                }
                // "0" goes to onResponse; "401" posts RefreshEvent(-1) and reaches no callback, so
                // the dialog stays until onComplete calls onFinish; any other code, e.g. "500",
                // goes to onFailure with resultNote. A null result throws NullPointerException in
                // the switch.
                switch (result.result) {
                    case "0":
                        listener.onResponse(result);
                        break;
                    case "401":
                        EventBus.getDefault().post(new RefreshEvent(-1));
                        break;
                    default:
                        listener.onFailure(result.result, result.resultNote);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // An HTTP 401 status posts the same RefreshEvent(-1) as a "401" result, yet every
                // error is still toasted and passed on; onComplete does not follow onError, so
                // onError itself must dismiss the dialog.
                if (e instanceof HttpException) {
                    HttpException exception = (HttpException) e;
                    if (exception.code() == 401) {
                        EventBus.getDefault().post(new RefreshEvent(-1));
                    }
                }
                ToastUtil.toastForShort(e.getMessage());
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public static RequestBody getRequestBody(Map<String, Object> map) {
        // A null map yields a null body rather than "{}".
        if (map == null) return null;
        Gson gson = new Gson();
        String json = gson.toJson(map);  //json为String类型的json数据
        Log.e("OKHttp", json);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    public static <T> void addObservable(final Observable<ResultBean<T>> observable, SpotsCallBack<T> callBack) {
        // Requests run on io threads and results arrive on the main thread, so callbacks may touch
        // views; the Disposable from subscribeWith is not returned to the caller.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(build(callBack));
    }

}
