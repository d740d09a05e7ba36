/*
 * Builds one shared Retrofit instance with RxJava2 call adapters, Gson conversion and an OkHttp
 * client that runs HeaderInterceptor and then the Chuck inspector on every request. The base URL
 * is read once, when this object is first used, so a later change to the chosen server does not
 * reach services created here. The progress variant derives its client from the shared one and
 * wraps each request body, so bytes written to the connection are counted and reported.
 */
package com.lorletec.matrixgs.net

import com.readystatesoftware.chuck.ChuckInterceptor
import com.lorletec.matrixgs.BaseMatrixApplication
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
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

    /**
     * The same service, with the bytes of each request body reported to listener as they are sent.
     */
    fun <S> createService(serviceClass: Class<S>, listener: ProgressListener): S {
        // newBuilder keeps both application interceptors, and a network interceptor runs after
        // them, so it wraps the body that HeaderInterceptor has already rebuilt.
        val progressClient = client.newBuilder()
            .addNetworkInterceptor { chain ->
                val request = chain.request()
                val body = request.body()
                // Bodiless requests such as GET pass through unwrapped and report no progress.
                if (body == null) chain.proceed(request)
                else chain.proceed(request.newBuilder().method(request.method(), ProgressRequestBody(body, listener)).build())
            }
            .build()
        return mRetrofit.newBuilder().client(progressClient).build().create(serviceClass)
    }

    private class ProgressRequestBody(private val body: RequestBody, private val listener: ProgressListener) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var written = 0L
            val counting = Okio.buffer(object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    // written is cumulative, so writes of 4096 and then 1000 bytes against a total
                    // of 5096 report 4096, then 5096 with the done flag true. If the wrapped body
                    // reports a length of -1, the flag stays false.
                    listener.onProgress(written, total, written == total)
                }
            })
            body.writeTo(counting)
            // Without this flush the buffered tail would stay unwritten, and the last progress
            // call would not fire.
            counting.flush()
        }
    }

}
