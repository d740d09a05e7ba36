/*
 * Builds the value for the Cookie request header by joining the token, uuid and udid parts, each
 * followed by a semicolon, and then adding the session part. Empty parts are skipped. The token
 * and session getters return empty strings, so the result holds at most the uuid and udid pairs,
 * for example "zf_uuid=u1;zf_udid=d1;".
 */
package com.lorletec.matrixgs.net

import android.text.TextUtils
import com.cydetec.common.utils.device.DeviceUtil
import com.lorletec.matrixgs.BaseMatrixApplication

object CookieGenerate {
    const val COOKIE = "Cookie"

    private const val UUID = "zf_uuid"
    private const val UDID = "zf_udid"
    private const val SSID = "zf_ssid"
    private const val TOKEN = "zf_token"

    /**
     * Each getter runs twice, once for the emptiness check and once for the append, so DeviceUtil
     * is queried twice per part.
     */
    fun getCookieString() = StringBuilder().apply {
        if (!TextUtils.isEmpty(getTokenString())) {
            append(getTokenString()).append(";")
        }
        if (!TextUtils.isEmpty(getUUIDString())) {
            append(getUUIDString()).append(";")
        }
        if (!TextUtils.isEmpty(getUDIDString())) {
            append(getUDIDString()).append(";")
        }
        append(getSSIDString())
    }.toString()


    private fun getUUIDString() = getComString(UUID, DeviceUtil.getUUID(BaseMatrixApplication.Instance.getInstance()))

    private fun getUDIDString() = getComString(UDID, DeviceUtil.getDeviceID(BaseMatrixApplication.Instance.getInstance()))

    /**
     * Returns "" for a null or empty value, which lets getCookieString skip that part.
     */
    private fun getComString(key: String, value: String?) = if (!TextUtils.isEmpty(value)) "$key=$value" else ""

    private fun getSSIDString() = ""

    private fun getTokenString() = ""
}
