/*
 * Declares the home screen's presenter operations; PresenterHomePageImp implements them and
 * reports through HomeViewInterface.
 */
package com.lorletec.matrixgs.home.presenter

import android.app.Activity
import android.location.Location
import android.location.LocationManager

import com.lorletec.matrixgs.home.bean.HomeBottomTabInfo
import com.lorletec.matrixgs.home.fragment.HomePageFragment

interface PresenterHomePage {

    fun getConfigInfo()

    fun getCityList()

    /**
     * 预先取出录入出租信息用到的枚举并缓存
     */
    fun getRentEnum()

    /**
     * In PresenterHomePageImp, endDate goes unchanged to the grid request, alongside the cached
     * city's codes.
     */
    fun getHomeGridData(endDate: String)

    /**
     * 没有定位权限时为 "noPermission"；本机能直接查出城市时为城市名；否则为 ""，需用坐标反查（getBDGeo）
     */
    fun getGPSLocationCityName(locationManager: LocationManager, activity: Activity?): String

    /**
     * The last position the device knows, or null when location permission is missing or no
     * position is known; it is what getBDGeo takes.
     */
    fun getGPSLocation(locationManager: LocationManager, activity: Activity?): Location?

    fun getBDGeo(location: Location?, from: Int)

    /**
     * 缓存底部 tab 的配置并通知宿主；带子入口的 tab（发布房源）把入口交给 inputListener
     */
    fun checkBottomTab(tabs: List<HomeBottomTabInfo>?,
                       tabListener: HomePageFragment.TabConfigChangeListener?,
                       inputListener: HomePageFragment.InputEetryListener?)
}
