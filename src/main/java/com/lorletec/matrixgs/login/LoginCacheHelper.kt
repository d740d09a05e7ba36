package com.lorletec.matrixgs.login

import com.lorletec.matrixgs.util.ComSpHelper

/**
 * The logged-in user and the access token, kept through ComSpHelper under the "login" module.
 */
object LoginCacheHelper {

    private const val MODULE = "login"
    private const val KEY_USER = "user_info"
    private const val KEY_TOKEN = "token"

    /**
     * Keeps the user a login answered with, and its token, which then counts as logged in.
     */
    fun putUserInfo(userInfo: UserInfo) {
        ComSpHelper.putObject(MODULE, KEY_USER, userInfo)
        ComSpHelper.putString(MODULE, KEY_TOKEN, userInfo.token)
    }

    fun getUserInfo(): UserInfo? {
        return ComSpHelper.getObject(MODULE, KEY_USER, UserInfo::class.java)
    }

    /**
     * Null when no one is logged in.
     */
    fun getToken(): String? {
        return ComSpHelper.getString(MODULE, KEY_TOKEN).ifEmpty { null }
    }

    fun clearUserInfo() {
        ComSpHelper.clearObject(MODULE, KEY_USER)
        ComSpHelper.clearObject(MODULE, KEY_TOKEN)
    }
}
