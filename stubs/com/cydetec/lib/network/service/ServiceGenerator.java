/*
 * Replacement for outside code: com.cydetec.lib.network's common Retrofit, the one the "alliance"
 * channel uses. Its base URL is the host app's answer to the router URI
 * cydetec://flutter/getBaseUrl/alliance, as BaseNetServiceGenerator asks for the "lease" one.
 */
package com.cydetec.lib.network.service;

import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.router2.Router;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ServiceGenerator {

    private static Retrofit sRetrofit;

    private ServiceGenerator() {
    }

    public static synchronized <S> S createService(Class<S> serviceClass) {
        Object baseUrl = Router.create("cydetec://flutter/getBaseUrl/alliance").call();
        if (baseUrl == null) {
            throw new IllegalStateException("no base URL for the alliance channel");
        }
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(baseUrl.toString())) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl.toString())
                    .addCallAdapterFactory(HttpCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new OkHttpClient.Builder()
                            .dispatcher(new Dispatcher(ParallelExecutorFactory.parallelExecutor))
                            .build())
                    .build();
        }
        return sRetrofit.create(serviceClass);
    }
}
