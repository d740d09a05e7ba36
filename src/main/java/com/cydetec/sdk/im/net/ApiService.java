/*
 * Builds a Retrofit implementation of the given service interface. It assembles a Gson instance
 * and an OkHttp client with up to two interceptors, then joins them with two call adapter
 * factories. Each call makes a new client and a new Retrofit instance, so callers should keep the
 * result instead of calling again.
 */
package com.cydetec.sdk.im.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiService {
    /**
     * 创建 API
     *
     * @param baseUrl                  基础Url
     * @param openLog                  是否打开http日志
     * @param interceptor              拦截器
     * @param httpCallAdapterCallback  http请求处理类， Callback监听
     * @param rxJavaCallAdapterFactory rx请求处理类 , Callback监听
     * @param service                  接口
     */
    public static <S> S createApi(
            String baseUrl, boolean openLog, Interceptor interceptor,
            HttpCallAdapterFactory.Callback httpCallAdapterCallback, RxJavaCallAdapterFactory.Callback rxJavaCallAdapterFactory, Class<S> service) {
        // serializeNulls writes null fields as JSON nulls instead of leaving them out, and
        // enableComplexMapKeySerialization writes maps with object keys as arrays of key-value
        // pairs instead of using toString keys.
        Gson gson = (new GsonBuilder())
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The caller's interceptor is added before the logging one, so the log shows each request
        // after this interceptor has changed it.
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        if (openLog) {
            Interceptor loggingInterceptor = HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }


        // Retrofit tries the call adapter factories in the order they were added, so the Rx
        // factory sees each method's return type first and the HTTP factory gets what the Rx
        // factory declines. Retrofit rejects a baseUrl whose path does not end in '/'.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(rxJavaCallAdapterFactory))
                .addCallAdapterFactory(HttpCallAdapterFactory.create(httpCallAdapterCallback))
                .client(builder.build())
                .build();
        return retrofit.create(service);
    }
}
