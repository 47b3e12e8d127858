/*
 * Lazily builds and caches one Retrofit instance and one OkHttp client, shared by every service
 * made through create. The Retrofit base address comes from the store.base.url system property,
 * with a built-in default when it is unset. Bodies are converted with Gson, and calls may return
 * RxJava 2 types. The client keeps a 10 MiB response cache in the app cache directory and uses
 * 10-second connect, read and write timeouts. It runs the signing interceptor and then the timing
 * interceptor.
 */
package com.calvofen.call.screen.ringtones.engine.net;

import com.calvofen.call.screen.ringtones.AppApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {

            // 创建Retrofit对象
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("store.base.url", "https://api.example/"))//设置远程地址
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
        return retrofit;
    }

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {

            int cacheSize = 10 * 1024 * 1024; // 10 MiB
            okHttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(AppApplication.getAppContext().getCacheDir(), cacheSize))
                    .connectTimeout(10*1000, TimeUnit.MILLISECONDS)
                    .readTimeout(10*1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10*1000, TimeUnit.MILLISECONDS)
                    .addInterceptor(new SignatureInterceptor())
                    .addInterceptor(new TimingInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Each call returns a new proxy for the service interface, and all of them go through the same
     * cached client.
     */
    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

}
