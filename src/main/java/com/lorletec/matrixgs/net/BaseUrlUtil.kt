package com.lorletec.matrixgs.net

import com.lorletec.matrixgs.others.GodModeHelper

object BaseUrlUtil {

    const val BUILD_TYPE_PRE=100
    const val BUILD_TYPE_DEBUG=300
    const val BUILD_TYPE_RELEASE=0
    const val API_DEBUG = "http://gateway-debug.example/guangsha/"
    const val API_RELEASE = "https://gateway.example/guangsha/"

    const val API_PRE = ""
    private const val DIG_RELEASE = "https://dig.analytics.example/c.gif"
    /** the test collector's path, under the server god mode chose */
    private const val DIG_TEST_PATH = "bigc.gif"

    private var mBaseUrl = ""

    fun getBaseUrl(): String {
        if ("" == mBaseUrl) {
            mBaseUrl = initUrl()
        }
        return mBaseUrl
    }

    fun isOnline(): Boolean {
        return getBaseUrl() == API_RELEASE
    }

    /**
     * Uses the URL chosen in GodModeHelper, or the release URL when none is set.
     */
    private fun initUrl(): String {
        return if ("" == GodModeHelper.baseUrl) API_RELEASE else GodModeHelper.baseUrl

    }

    fun isBuildRelease()= true

    /**
     * Where the event records (dig) are sent: the release collector with the release server, else the
     * collector of the server god mode chose.
     */
    fun getUploadServerType(): String {
        return if (isOnline()) DIG_RELEASE else getBaseUrl() + DIG_TEST_PATH
    }

    /**
     * The version check (HomeApiService.getUpdateInfo) under the current base URL.
     */
    fun getAppUpdateUrl(): String {
        return getBaseUrl() + "api/app/checkUpdate"
    }


}
