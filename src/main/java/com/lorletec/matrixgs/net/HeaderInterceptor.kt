/*
 * OkHttp interceptor that signs every outgoing request and adds identity headers. intercept
 * rebuilds the request and gathers decoded form fields when a POST carries a FormBody. It then
 * passes the URL, those fields and the trimmed path to getSignString. getSignString merges the
 * fields with query parameters from getUrlParams, sorts them by key, puts the app secret from
 * JniClient in front, adds the path and returns an MD5 hash. That hash goes into RENT-SIGN,
 * alongside the user agent, device id, cookie and access token headers.
 */
package com.lorletec.matrixgs.net

import android.net.Uri
import com.cydetec.common.utils.base.HashUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.matrixndk.lib.JniClient
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.util.MatrixInfoUtil
import com.lorletec.matrixgs.util.UIUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import kotlin.collections.Map.Entry

class HeaderInterceptor : Interceptor {

    private val PARAMS_TS = "ts"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        var sign = ""
        val url = chain.request().url()
        val bodyParams: MutableMap<String, String> = hashMapOf()


        // Only outer slashes are trimmed, so "/api/v1/list/" becomes "api/v1/list". This path is
        // the last piece of the signed string.
        val path: String = chain.request()?.url()?.encodedPath()?.trim('/') ?: ""
        when (chain.request().method().toUpperCase()) {
            "GET" -> {
                val newUrl = url.newBuilder().build()
                requestBuilder.url(newUrl)
                sign = getSignString(newUrl.toString(), path, bodyParams)
            }
            "POST" -> {
                val builder: FormBody.Builder = FormBody.Builder()
                // Non-form POST bodies, such as JSON, are left untouched and excluded from the
                // signature, so only query parameters and the path are signed.
                if (chain.request().body() !is FormBody) {
                    val newUrl = url.newBuilder().build()
                    requestBuilder.url(newUrl)
                    sign = getSignString(newUrl.toString(), path, bodyParams)
                } else {
                    val formBody: FormBody = chain.request().body() as FormBody
                    // The new body receives names and values in encoded form, so the bytes sent
                    // are unchanged. The sign map gets decoded values, and a repeated field name
                    // keeps only its last value.
                    for (i in 0..(formBody.size() - 1)) {
                        builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
                        bodyParams.put(formBody.name(i), formBody.value(i))
                    }
                    requestBuilder.post(builder.build())
                    sign = getSignString(url.toString(), path, bodyParams)
                }
            }

        }
        // Methods other than GET and POST get no signing and reach this point with an empty sign.
        requestBuilder.addHeader("RENT-SIGN", sign)
        requestBuilder.addHeader("User-Agent", MatrixInfoUtil.getUserAgent())
        requestBuilder.addHeader("Cydetec-Device-Id", DeviceUtil.getDeviceID(UIUtils.getContext()))
        requestBuilder.addHeader(CookieGenerate.COOKIE, CookieGenerate.getCookieString())
        requestBuilder.addHeader("Cydetec-Access-Token", LoginCacheHelper.getToken()?:"")
        return chain.proceed(requestBuilder.build())
    }

    private fun getSignString(url: String, path: String, bodyParams: Map<String, String>?): String {
        val urlParams: Map<String, String>? = getUrlParams(url)
        val allParams = HashMap<String, String>()
        if (urlParams != null) {
            allParams.putAll(urlParams)
        }
        if (bodyParams != null) {
            // Body values are put after query values, so a body field replaces a query parameter
            // with the same key.
            allParams.putAll(bodyParams)
        }
        val queryParams = ArrayList(allParams.entries)
        // String.compareTo orders keys by character code, so uppercase keys sort before lowercase
        // ones.
        queryParams.sortWith(Comparator<Entry<String, String>> { o1, o2 -> o1.key.compareTo(o2.key) })

        val appSecret = JniClient.getAppSecret(BaseMatrixApplication.Instance.getInstance())
        val sb = StringBuilder(appSecret)
        for (queryParam in queryParams) {
            // Pairs are appended with no separator. For example, secret S, params b=2 and a=1, and
            // path "v1/list" hash the string "Sa=1b=2v1/list".
            sb.append(queryParam.key + "=" + queryParam.value)
        }

        sb.append(path)

        return HashUtil.md5(sb.toString())

    }

    /**
     * Returns null for an empty URL. Otherwise it maps each query name to the decoded first value
     * Uri reports for it.
     */
    private fun getUrlParams(url: String?): Map<String, String>? {
        if (url == null || url.isEmpty()) {
            return null
        }
        val params = HashMap<String, String>()
        val uri = Uri.parse(url)
        val paramsNames = uri.getQueryParameterNames()
        for (paramsName in paramsNames) {
            val name = paramsName.toString()
            val value = uri.getQueryParameter(name)
            params.put(name, value)
        }
        return params
    }

}
