package com.gallarel.brightrent.libcomponent.net

import com.gallarel.brightrent.others.GodModeHelper

object BaseUrlUtil {

    const val BUILD_TYPE_PRE=100
    const val BUILD_TYPE_DEBUG=300
    const val BUILD_TYPE_RELEASE=0
    const val API_DEBUG = "http://gateway-debug.example/guangsha/"
    const val API_RELEASE = "https://gateway.example/guangsha/"

    const val API_PRE = ""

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
        return if ("" == GodModeHelper.getBaseUrl()) API_RELEASE else GodModeHelper.getBaseUrl()

    }

    fun isBuildRelease()= true


}
