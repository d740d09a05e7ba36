package com.gallarel.brightrent.libcomponent.net

import com.readystatesoftware.chuck.ChuckInterceptor
import com.lorletec.matrixgs.BaseMatrixApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiService {
    private val client = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .addInterceptor(ChuckInterceptor(BaseMatrixApplication.getInstance()))
        .build()

    private val mRetrofitBuilder = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create()).client(
            client
        )

    private val mRetrofit = mRetrofitBuilder.baseUrl(BaseUrlUtil.getBaseUrl()).build()

    fun <S> createService(serviceClass: Class<S>): S {
        return mRetrofit.create(serviceClass)
    }

}
