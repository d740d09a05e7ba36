/*
 * Supplies the analytics SDK with the app's runtime values when it asks: device ids from
 * DeviceUtil, the login token and ucId from LoginCacheHelper, the last selected city, channel,
 * user agent and debug flag. Each getter reads its source at call time, so the values follow login
 * and city changes.
 */
package com.lorletec.matrixgs.dig

import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.net.BaseUrlUtil
import com.lorletec.matrixgs.util.DebugEnv
import com.lorletec.matrixgs.util.MatrixInfoUtil

/**
 * @desc 数据上报本地必要参数获取
 **/
class MatrixAnalyticsSdkDependencyImpl : AnalyticsSdkDependency {
    /**
     * The same array instance is returned on every call and is never updated after init, so
     * location is reported as 0.0, 0.0, and a caller writing into it changes later results.
     */
    private val mArray = DoubleArray(2)
    override fun getLongitudeAndLatitude(): DoubleArray {
        return mArray
    }

    init {
        mArray[0] = 0.0
        mArray[1] = 0.0
    }

    override fun getUuid(): String {
        return DeviceUtil.getUUID(BaseMatrixApplication.instance)
    }

    override fun getToken(): String? {
        return LoginCacheHelper.getToken()
    }

    override fun getUploadServerType(): String {
        // The same collector as the app's own events: the release one, or that of god mode's server.
        return BaseUrlUtil.getUploadServerType()
    }

    override fun getChannel(): String {
        return MatrixInfoUtil.getChannel();
    }

    override fun getUserAgent(): String {
        return MatrixInfoUtil.getUserAgent()
    }

    override fun isDebug(): Boolean {
        return DebugEnv.isDebug()
    }

    /**
     * Null when no city has been selected, or when the cached selection has no code.
     */
    override fun getCityId(): String? {
        return HomeCacheHelper.getUserUserLastSelect()?.cityCode
    }

    override fun getUcid(): String? {
        return LoginCacheHelper.getUserInfo()?.ucId
    }

    override fun getUdid(): String {
        return DeviceUtil.getDeviceID(BaseMatrixApplication.instance)
    }

    /**
     * Matches the "pid" value that DigEventFactory puts into every event map.
     */
    override fun getProductId(): String {
        return "guangsha_app"
    }

    override fun getProvince(): String {
        return ""
    }

    override fun getSsid(): String {
        return ""
    }


}
