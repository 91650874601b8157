/*
 * Hands out one shared ApiService built with OkHttp, Gson and RxJava 3 adapters, and rebuilds it
 * whenever the chosen base URL differs from the one it was last built for. The two static fields
 * form that cache. The synchronized getter reads and replaces them under one lock, so a service
 * and its URL are always updated together.
 */
package com.dorrivik.mylibrary.http;

import android.text.TextUtils;

import com.dorrivik.mylibrary.util.SharePrefUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService on ApiService.BASE_URL, or on the system property "api.base" when set.
 * Every request carries the saved token in a "token" header.
 */
public class RetrofitClient {
    private static ApiService apiService;
    private static String baseUrl;

    public static synchronized ApiService getApiService() {
        // The property is read on every call, so setting "api.base" later takes effect on the next
        // call and not only at the first build.
        String url = System.getProperty("api.base", ApiService.BASE_URL);
        if (apiService == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder builder = chain.request().newBuilder();
                        // The token is read per request, not once when the client is built, so a
                        // later login or logout is picked up without a rebuild. An empty saved
                        // token sends no header.
                        String token = SharePrefUtil.getString("token", "");
                        if (!TextUtils.isEmpty(token)) {
                            builder.header("token", token);
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            // The URL is recorded only after the build returns, so if Retrofit throws on a bad URL
            // the old service and URL stay paired and the next call tries again.
            baseUrl = url;
        }
        return apiService;
    }
}
