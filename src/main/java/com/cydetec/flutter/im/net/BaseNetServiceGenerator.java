/*
 * Creates Retrofit service proxies for a named channel. The alliance channel is served by the
 * shared ServiceGenerator. Every other channel goes through one cached Retrofit whose base URL is
 * fetched from the router. The static block builds the OkHttp client and the Retrofit builder
 * once, at class load, before any createService call can use them.
 */
package com.cydetec.flutter.im.net;

import android.text.TextUtils;

import com.cydetec.httpservice.HttpService;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.cydetec.lib.network.service.ParallelExecutorFactory;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.router2.Router;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class BaseNetServiceGenerator {
    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    private static Retrofit.Builder linkRetrofitBuilder;
    private static Retrofit linkRetrofit;
    private static final int TIMEOUT_CONNECT = 10;
    private static final int TIMEOUT_WRITE = 10;
    private static final int TIMEOUT_READ = 20;

    public static <S> S createService(String channel, Class<S> serviceClass) {
        if ("alliance".equals(channel)) {
            return ServiceGenerator.createService(serviceClass);
        }
        // Lease re-reads its base URL on every call, while other channels only do so when no
        // Retrofit exists yet.
        if ("lease".equals(channel) || linkRetrofit == null) {
            String baseUrl = Router.create("cydetec://flutter/getBaseUrl/lease").call().toString();
            // Rebuilds when nothing is cached or when a non-empty URL parses to a different
            // HttpUrl, so an unchanged or empty URL keeps the cached instance.
            if (linkRetrofit == null || (!TextUtils.isEmpty(baseUrl) && !(linkRetrofit.baseUrl().equals(HttpUrl.parse(baseUrl))))) {
                linkRetrofit = linkRetrofitBuilder
                        .baseUrl(baseUrl)
                        .build();
            }
        }

        // Any channel other than alliance or lease reuses the Retrofit that lease built last,
        // building the lease Retrofit first if none exists yet.
        return linkRetrofit.create(serviceClass);
    }

    static {
        HttpService.loggable(false);
        // Connects and writes time out after 10 seconds and reads after 20. The header interceptor
        // is added before the body logger, so the logged requests already carry those headers.
        httpClientBuilder
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
                .addInterceptor(new NetHeaderInterceptor())
                .addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY)).dispatcher(new Dispatcher(ParallelExecutorFactory.parallelExecutor));

        linkRetrofitBuilder = new Retrofit.Builder()
                        .addCallAdapterFactory(HttpCallAdapterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(httpClientBuilder.build());
    }
}
