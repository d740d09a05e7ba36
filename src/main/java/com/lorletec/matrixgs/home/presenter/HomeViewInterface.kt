/*
 * Callbacks through which PresenterHomePageImp hands the home screen its results; request results
 * arrive on the main thread, and config and grid-data failures share error().
 */
package com.lorletec.matrixgs.home.presenter

import com.lorletec.matrixgs.home.bean.HomeBasicInfo
import com.lorletec.matrixgs.home.bean.HomeGridInfo
import com.lorletec.matrixgs.home.bean.UserLastSelect

/**
 * 首页的回调
 */
interface HomeViewInterface {

    /**
     * from 为发起反查时传入的来源
     */
    fun getBDGeoSuccess(cityName: String, from: Int)

    fun getBDGeoFailed()

    fun getConfigSuccess(data: HomeBasicInfo)

    fun getGridDataSuccess(data: MutableList<HomeGridInfo>)

    fun getCitySuccess(data: MutableList<UserLastSelect>)

    fun getCityFailure()

    /**
     * 首页配置或我的数据加载失败
     */
    fun error()
}
