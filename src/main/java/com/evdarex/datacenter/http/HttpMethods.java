/*
 * Holds the app-wide Retrofit services. The main API's client adds headers through HttpInterceptor
 * and returns scalar bodies. The upload API has no interceptor. A download API is built fresh on
 * each call with a progress interceptor. The main and upload services are built lazily under the
 * instance lock and dropped when the base URL changes, so the next getter rebuilds them with the
 * new URL. It also stores the server clock offset that HttpInterceptor writes and getServerTime
 * reads.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

import service.ServiceLocator;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import config.ConfigService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpMethods {

    //超时时间 默认30s
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * volatile so that double-checked locking in getInstance never hands out a reference before
     * construction is visible to other threads.
     */
    private static volatile HttpMethods sInstance = null;
    private String mBaseUrl;//设置接口域名
    private ApiService mApi;
    private ApiService mUploadApi;

    /**
     * Written from OkHttp threads by the interceptor and read without a lock, so volatile makes
     * each new value visible.
     */
    private volatile long serverDeltaTime = 0;

    private HttpMethods() {
    }

    /**
     * A new client is built for each call and never cached, so each listener is tied to its own
     * service.
     */
    private ApiService createDownloadService(DownloadResponseBody.Listener listener) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new DownloadInterceptor(listener))
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Retrofit will not build without a base URL, so a fixed fallback URL stands in while none
        // has been set.
        retrofitBuilder = !TextUtils.isEmpty(mBaseUrl) ? retrofitBuilder.baseUrl(mBaseUrl) : retrofitBuilder.baseUrl("https://www.baidu.com");
        return retrofitBuilder
                .build()
                .create(ApiService.class);
    }

    //获取单例
    public static HttpMethods getInstance() {
        if (sInstance == null) {
            synchronized (HttpMethods.class) {
                if (sInstance == null) {
                    sInstance = new HttpMethods();
                }
            }
        }
        return sInstance;
    }

    /**
     * The channel code is read from ConfigService on each rebuild, so a rebuild picks up the
     * current value.
     */
    private void rebuild() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor(ServiceLocator.get(ConfigService.class).getLocalConfig().getChannelCode()))
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // With no base URL the builder gets none, and Retrofit's build then throws, so setBaseUrl
        // must run before the first getApi.
        retrofitBuilder = !TextUtils.isEmpty(mBaseUrl) ? retrofitBuilder.baseUrl(mBaseUrl) : retrofitBuilder;
        mApi = retrofitBuilder.build().create(ApiService.class);
    }

    private void rebuildUpload() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder = !TextUtils.isEmpty(mBaseUrl) ? retrofitBuilder.baseUrl(mBaseUrl) : retrofitBuilder;
        mUploadApi = retrofitBuilder.build().create(ApiService.class);
    }

    /**
     * Synchronized together with setBaseUrl, so a rebuild never interleaves with a change of URL.
     */
    public synchronized ApiService getApi() {
        if (mApi == null) {
            rebuild();
        }
        return mApi;
    }

    public synchronized ApiService getDownloadApi(DownloadResponseBody.Listener listener) {
        return createDownloadService(listener);
    }

    public long getServerTime()
    {
        // Example: local clock 10000 with offset 3900 gives 13900.
        return System.currentTimeMillis() + serverDeltaTime;
    }

    public synchronized ApiService getUploadApi() {
        if (mUploadApi == null) {
            rebuildUpload();
        }
        return mUploadApi;
    }

    //设置域名
    public synchronized void setBaseUrl(String baseUrl) {
        // The same URL, including null twice, returns early and keeps the built services.
        if (Objects.equals(mBaseUrl, baseUrl)) {
            return;
        }
        mBaseUrl = baseUrl;
        // Clearing these makes the next getApi or getUploadApi rebuild with the new URL. Services
        // already handed out keep the old one.
        mApi = null;
        mUploadApi = null;
    }

    /**
     * 与server的时间误差，考虑到了网络传输耗时，如果我们需要准确的获取server时间，请
     * 使用{@link #getServerTime()}代替{@link System#currentTimeMillis()}
     * */
    public void setServerDeltaTime(long serverDeltaTime)
    {
        this.serverDeltaTime = serverDeltaTime;
    }
}
