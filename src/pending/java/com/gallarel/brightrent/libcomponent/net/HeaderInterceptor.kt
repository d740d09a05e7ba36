/*
 * Rewrites each outgoing request to carry a timestamp in seconds and an MD5 signature, plus user
 * agent, device id, cookie and access token headers. The timestamp goes into the form body for
 * form POSTs and into the query string otherwise. The signature covers the final query parameters,
 * the form fields and the trimmed path. Only GET and POST are handled; other methods keep their
 * URL and body and send an empty RENT-SIGN.
 */
package com.gallarel.brightrent.libcomponent.net

import android.net.Uri
import com.cydetec.common.utils.base.HashUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.matrixndk.lib.JniClient
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.util.MatrixInfoUtil
import com.lorletec.matrixgs.util.UIUtils
import java.io.IOException
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    private val PARAMS_TS = "ts"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        var url = chain.request().url()
        val bodyParamsMap = HashMap<String, String?>()
        var signString = ""
        val ts = (System.currentTimeMillis() / 1000).toString()
        // Slashes are trimmed at both ends, so "/api/app/checkUpdate" is signed as
        // "api/app/checkUpdate".
        val path = chain.request()?.url()?.encodedPath()?.trim('/') ?: ""

        when (chain.request().method().toUpperCase()) {
            "POST" -> {

                val bodyBuilder = FormBody.Builder()
                if (chain.request().body() is FormBody) {
                    val b = chain.request().body() as FormBody
                    for (i in 0 until b.size()) {
                        bodyBuilder.addEncoded(b.encodedName(i), b.encodedValue(i))
                        // The map keeps decoded values for signing while the rebuilt body keeps
                        // the encoded ones. A repeated field name keeps only its last value in the
                        // map.
                        bodyParamsMap[b.name(i)] = b.value(i)
                    }
                    bodyBuilder.add(PARAMS_TS, ts)
                    builder.post(bodyBuilder.build())
                    bodyParamsMap[PARAMS_TS] = ts
                    // The original url is passed here because ts lives in the body; its query
                    // parameters are signed alongside the fields.
                    signString = getSignString(url.toString(), path, bodyParamsMap)
                } else {
                    // Non-form bodies such as JSON are not signed; only the query string, now
                    // including ts, is.
                    val urlWithTs = url.newBuilder()
                        .addQueryParameter(PARAMS_TS, ts)
                        .build()
                    builder.url(urlWithTs)
                    signString = getSignString(urlWithTs.toString(), path, bodyParamsMap)
                }

            }
            "GET" ->{
                val urlWithTs = url.newBuilder()
                        .addQueryParameter(PARAMS_TS, ts)
                        .build()
                builder.url(urlWithTs)
                signString = getSignString(urlWithTs.toString(), path, bodyParamsMap)
            }

        }

        builder.addHeader("RENT-SIGN", signString)
        builder.addHeader("User-Agent", MatrixInfoUtil.getUserAgent())
        builder.addHeader("Cydetec-Device-Id", DeviceUtil.getDeviceID(UIUtils.getContext()))
        builder.addHeader(CookieGenerate.COOKIE, CookieGenerate.getCookieString())
        val token = LoginCacheHelper.getToken()
        // A missing token still sends the header, with an empty value.
        builder.addHeader("Cydetec-Access-Token", token ?: "")

        return chain.proceed(builder.build())

    }

    // MD5 of the app secret, the key-sorted "key=value" pairs of query and body, and the path
    private fun getSignString(url: String, path: String, bodyParams: Map<String, String?>?): String {
        val urlParams = getUrlParams(url)
        val params = HashMap<String, String?>()
        if (urlParams != null) {
            params.putAll(urlParams)
        }
        // Body params are put last, so for a key present in both places the body value wins.
        if (bodyParams != null) {
            params.putAll(bodyParams)
        }
        val lParam = ArrayList(params.entries)
        lParam.sortWith(Comparator { o1, o2 -> o1.key.compareTo(o2.key) })

        val appSecret = JniClient.getAppSecret(BaseMatrixApplication.getInstance())

        val builder = StringBuilder(appSecret)
        for (e in lParam) {
            // Example: secret S, query a=1, body ts=170 and path api/x hash the string
            // "Sa=1ts=170api/x". A null value is appended as the text null.
            builder.append(e.key + "=" + e.value)
        }
        return HashUtil.md5(builder.append(path).toString())
    }



    private fun getUrlParams(url: String?): Map<String, String?>? {

        if (url == null || url.length == 0) {
            return null
        }
        val params = HashMap<String, String?>()

        val uri = Uri.parse(url)
        for (paramName in uri.queryParameterNames) {
            params[paramName] = uri.getQueryParameter(paramName)
        }
        return params
    }


}
