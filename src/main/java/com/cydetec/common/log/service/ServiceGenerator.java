/*
 * Builds the Retrofit instance for log uploads once per process, in a static initializer. It reads
 * interceptors, the upload URL and the debug flag from LogSdk.getDependency(), so that dependency
 * must be set before this class is first touched. The OkHttp client gets the supplied interceptors
 * first and a header-level logging interceptor last, with two-minute connect, read and write
 * timeouts. When the upload URL is empty, no Retrofit is built and createService returns null for
 * every service.
 */
package com.cydetec.common.log.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.common.log.LogSdk;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ServiceGenerator {
    public static final int TIMEOUT_MINUTE = 2;

    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    private static Retrofit retrofit;

    static {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setPrettyPrinting()
                .create();
        // These are added before the logging interceptor, and OkHttp runs application interceptors
        // in the order added, so any headers they set appear in the logged request.
        Interceptor[] interceptor = LogSdk.getDependency().getHeadInterceptors();
        if (interceptor != null && interceptor.length > 0) {
            int len = interceptor.length;
            for (int i = 0; i < len; i++) {
                httpClientBuilder.addInterceptor(interceptor[i]);
            }
        }
        httpClientBuilder
                .connectTimeout(TIMEOUT_MINUTE, TimeUnit.MINUTES)
                .readTimeout(TIMEOUT_MINUTE, TimeUnit.MINUTES)
                .writeTimeout(TIMEOUT_MINUTE, TimeUnit.MINUTES)
                .addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS));

        String url = LogSdk.getDependency().getUploadUrl();
        // Retrofit rejects a base URL whose path lacks a trailing slash, so a URL ending in /api
        // is turned into one ending in /api/ before the builder sees it.
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
                url = url + "/";
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(HttpCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClientBuilder.build())
                    .validateEagerly(LogSdk.getDependency().isDebug())
                    .build();
        } else {
            retrofit = null;
        }

    }

    /**
     * Returns null when no upload URL was configured, so callers must handle a missing service.
     */
    public static <S> S createService(Class<S> serviceClass) {
        if (retrofit != null) {
            return retrofit.create(serviceClass);
        }
        return null;
    }
}
