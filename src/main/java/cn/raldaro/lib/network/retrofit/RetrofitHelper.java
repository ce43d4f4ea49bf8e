/*
 * Builds and caches one Retrofit instance, with its own OkHttp client, Gson converter and RxJava2
 * call adapter, for creating API service interfaces. getInstance reads the base URL property on
 * every call and rebuilds the instance whenever the URL differs from the cached one. A changed
 * property therefore takes effect on the next call, while service objects created earlier keep the
 * old URL.
 */
package cn.raldaro.lib.network.retrofit;

import android.content.Context;

import cn.raldaro.lib.network.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 帮助类：Gson 解析 + RxJava2 适配。
 * 接口地址取系统属性 foodpad.api.url，未设置时为 API.BASE_URl。
 */
public class RetrofitHelper {
    private static RetrofitHelper instance;
    /**
     * Kept so getInstance can compare it with the current property value.
     */
    private final String baseUrl;
    private final Retrofit retrofit;

    private RetrofitHelper(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL ends with "/", so the
        // property value must keep that form.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitHelper getInstance(Context context) {
        String url = System.getProperty("foodpad.api.url", API.BASE_URl);
        // 地址改变时重新创建
        if (instance == null || !instance.baseUrl.equals(url)) {
            // Replacing the instance drops the old client and Retrofit; proxies already created
            // from them still point at the old URL.
            instance = new RetrofitHelper(url);
        }
        return instance;
    }

    /**
     * 创建接口服务
     */
    public <T> T create(Class<T> service) {
        // Returns a proxy whose calls resolve against this instance's base URL.
        return retrofit.create(service);
    }
}
