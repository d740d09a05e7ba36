/*
 * Gives the chat UI SDK the current user's identity and the debug flag, read from the login and
 * home caches and from CommonSdk.
 */
package com.lorletec.matrixgs.im

import com.cydetec.common.utils.CommonSdk
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.login.LoginCacheHelper

class ChatUiSdkDependencyImpl : IChatUiSdkDependency {

    override fun getMyInfo(): MyInfoBean {
        val userInfo = LoginCacheHelper.getUserInfo()
        val userDetailInfo = HomeCacheHelper.getUserDetailInfo()
        // If a cache entry is missing, the matching MyInfoBean field is null rather than the call
        // failing.
        return MyInfoBean(userInfo?.ucId, userDetailInfo?.displayName, userDetailInfo?.avatar)
    }

    //跟随CommonSdk的调试开关
    override fun isDebug(): Boolean {
        return CommonSdk.getDependency().isDebug
    }

}
