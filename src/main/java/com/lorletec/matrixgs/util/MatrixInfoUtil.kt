/*
 * Builds strings that identify the app and the device from package info and Build fields. The
 * version lookups go through the application singleton and return null or 0 when the lookup fails,
 * so callers never get an exception.
 */
package com.lorletec.matrixgs.util

import android.os.Build
import android.util.Log

import com.lorletec.matrixgs.BaseMatrixApplication

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object MatrixInfoUtil {

    /**
     * 获取用户Agent信息
     */
    fun getUserAgent(): String {
        // The result has the form "Guangsha;<versionName>;Android;<release>;<brand> <model>". A
        // null version name is appended as "null".
        val userAgent = StringBuilder() // 拼接，根据需求修改
        userAgent.append("Guangsha;").append(getAppVersion()).append(";")
        userAgent.append("Android;").append(Build.VERSION.RELEASE).append(";")
        var encodeBrand = ""
        var encodeModel = ""
        try {
            // Brand and model are URL-encoded, so a space becomes "+". If encoding the brand
            // fails, the model is never tried and both stay empty.
            encodeBrand = URLEncoder.encode(Build.BRAND, "UTF-8")
            try {
                encodeModel = URLEncoder.encode(Build.MODEL, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                Log.e("Util", e.message)
            }
        } catch (e: UnsupportedEncodingException) {
            Log.e("Util", e.message)
        }
        userAgent.append(encodeBrand)
        userAgent.append(" ").append(encodeModel)
        return userAgent.toString()
    }

    /**
     * 获取当前应用的版本号
     *
     * @return 应用版本号
     */
    fun getAppVersion(): String? {
        var version: String? = null
        try {
            val context = BaseMatrixApplication.Instance.instance
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return version
    }

    /**
     * 获取当前应用的版本号
     *
     * @return 应用版本号
     */
    fun getAppVersionCode(): Int {
        var version = 0
        try {
            val context = BaseMatrixApplication.Instance.instance
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version = packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return version
    }

    /**
     * 获取市场
     */
    fun getChannel(): String {
        // Always returns a fixed channel name.
        return "official"
    }


}
