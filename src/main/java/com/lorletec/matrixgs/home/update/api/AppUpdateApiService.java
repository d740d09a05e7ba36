/*
 * Builds Retrofit service interfaces for update requests through a singleton created on first use.
 * Each createService call builds a new OkHttpClient and Retrofit, overwriting the fields, with
 * RxJava2 call adapters and Gson conversion.
 */
package com.lorletec.matrixgs.home.update.api;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.lorletec.matrixgs.net.BaseUrlUtil;
import com.lorletec.matrixgs.net.HeaderInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppUpdateApiService {

    private static final String LOG_TAG = AppUpdateApiService.class.getSimpleName();
    private Retrofit mRetrofit;
    private OkHttpClient mClient;

    private Retrofit.Builder mRetrofitBuilder;

    private static AppUpdateApiService sInstance;
    /**
     * The instance is created on the first call and reused on every later one.
     */
    public static AppUpdateApiService getInstance(){
        if (sInstance == null){
            sInstance = new AppUpdateApiService();
        }
        return sInstance;
    }

    public <S> S createService(Class<S> service){
        return createService(service,null);
    }


    /**
     * HeaderInterceptor is an application interceptor, while Stetho and the optional interceptor
     * are network interceptors run in the order added, so the optional one sees each request after
     * Stetho.
     */
    public <S> S createService(Class<S> service,Interceptor interceptor){

        OkHttpClient.Builder clientBuiler = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addNetworkInterceptor(new StethoInterceptor());

        if (interceptor != null){
            clientBuiler.addNetworkInterceptor(interceptor);
        }

        mClient = clientBuiler.build();

        mRetrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(mClient);

        // The base URL is read anew on each call; an absolute @Url argument, as in AppUpdateApi,
        // replaces it for that request.
        mRetrofit = mRetrofitBuilder.baseUrl(BaseUrlUtil.INSTANCE.getBaseUrl()).build();
        return mRetrofit.create(service);
    }

    private AppUpdateApiService(){

    }

}
