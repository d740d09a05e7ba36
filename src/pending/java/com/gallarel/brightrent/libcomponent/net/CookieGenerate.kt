/*
 * Builds the Cookie header value from device identifiers, joining each non-empty name=value part
 * with a semicolon.
 */
package com.gallarel.brightrent.libcomponent.net

import android.text.TextUtils
import com.cydetec.common.utils.device.DeviceUtil
import com.lorletec.matrixgs.BaseMatrixApplication

object CookieGenerate {
    const val COOKIE = "Cookie"
    private const val SSID = "zf_ssid"
    private const val TOKEN = "zf_token"
    private const val UUID = "zf_uuid"
    private const val UDID = "zf_udid"

    fun getCookieString(): String {
        val stringBuilder = StringBuilder()
        if(!TextUtils.isEmpty(tokenString)) {
            stringBuilder.append(tokenString).append(";")
        }
        if(!TextUtils.isEmpty(uuidString)) {
            stringBuilder.append(uuidString).append(";")
        }
        if(!TextUtils.isEmpty(udidString)) {
            stringBuilder.append(udidString).append(";")
        }
        // With tokenString and ssidString both empty, a device with uuid u1 and udid d1 yields
        // "zf_uuid=u1;zf_udid=d1;".
        stringBuilder.append(ssidString)
        return stringBuilder.toString()
    }

    private val tokenString: String
        get() {
            return ""
        }

    /**
     * Read afresh on every call; nothing is cached here.
     */
    private val uuidString: String
        get() = getComString(UUID, DeviceUtil.getUUID(BaseMatrixApplication.getInstance()))

    private val udidString: String
        get() = getComString(UDID, DeviceUtil.getDeviceID(BaseMatrixApplication.getInstance()))

    private val ssidString: String
        get() {
            return ""
        }

    private fun getComString(key: String, value: String): String {
        // An empty device value drops the pair entirely rather than sending the key with no value.
        if(!TextUtils.isEmpty(value)) {
            return "$key=$value"
        } else {
            return ""
        }
    }
}
