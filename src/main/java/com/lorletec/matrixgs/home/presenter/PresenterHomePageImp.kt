/*
 * Loads the home screen's data through one HomeApiService and hands each result to the
 * HomeViewInterface. The config and grid requests read the user's last chosen city from
 * HomeCacheHelper on every call. Each request runs on the IO scheduler and reports on the main
 * thread. The city lookup checks permission, takes the last known location and asks the on-device
 * Geocoder; an empty name leaves it to the caller to pass the location to getBDGeo. The city list,
 * rent enums and bottom tabs are written to caches as they arrive.
 */
package com.lorletec.matrixgs.home.presenter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.lorletec.matrixgs.frame.BaseLoadView
import com.lorletec.matrixgs.home.bean.BDLocationInfo
import com.lorletec.matrixgs.home.bean.HomeBasicInfo
import com.lorletec.matrixgs.home.bean.HomeBottomTabInfo
import com.lorletec.matrixgs.home.bean.HomeBottomTabList
import com.lorletec.matrixgs.home.bean.HomeGridInfo
import com.lorletec.matrixgs.home.bean.HouseInputEntryObject
import com.lorletec.matrixgs.home.bean.UserLastSelect
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.home.fragment.HomePageFragment
import com.lorletec.matrixgs.home.net.HomeApiService
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 首页的数据：城市列表、首页配置、我的数据、出租枚举，以及定位所在的城市
 */
class PresenterHomePageImp(private val context: Context,
                           private val view: HomeViewInterface,
                           private val loadView: BaseLoadView) : PresenterHomePage {

    private val mService = ApiService.createService(HomeApiService::class.java)

    override fun getConfigInfo() {
        // Read on each call; with no saved choice, both codes are sent as null.
        val select = HomeCacheHelper.getUserUserLastSelect()
        // Only this request shows loading itself; the other requests hand loadView to the wrapper
        // without calling showLoading.
        loadView.showLoading()
        mService.getHomeConfig(select?.businessCode, select?.cityCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<HomeBasicInfo>>(loadView) {
                    override fun onSuccess(result: BaseDataResponse<HomeBasicInfo>) {
                        view.getConfigSuccess(result.data)
                    }

                    override fun onStatusNotOk(result: BaseDataResponse<HomeBasicInfo>) {
                        super.onStatusNotOk(result)
                        view.error()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.error()
                    }
                })
    }

    override fun getCityList() {
        mService.getCityList(HomeCacheHelper.getUserUserLastSelect()?.businessCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<MutableList<UserLastSelect>>>(loadView) {
                    override fun onSuccess(result: BaseDataResponse<MutableList<UserLastSelect>>) {
                        // 编辑房源地址时从这里读城市
                        HomeCacheHelper.putCityList(result.data)
                        // Cached before the view is told, so the new list is already in
                        // HomeCacheHelper when the view's handler runs.
                        view.getCitySuccess(result.data)
                    }

                    override fun onStatusNotOk(result: BaseDataResponse<MutableList<UserLastSelect>>) {
                        super.onStatusNotOk(result)
                        view.getCityFailure()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.getCityFailure()
                    }
                })
    }

    override fun getRentEnum() {
        // Asks for several enum types in one request, their codes joined by commas; only success
        // is handled, and the result goes to the input cache without telling the view.
        CommonApiUtil.getDescTypeList("2010,2009,2066,2058,1022,1020,1021,2208", object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>() {
            override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                HouseInputCacheHelper.putRentEnumList(result.data)
            }
        })
    }

    override fun getHomeGridData(endDate: String) {
        val select = HomeCacheHelper.getUserUserLastSelect()
        // endDate goes to the server unchanged, with the same cached city codes as getConfigInfo.
        mService.getHomeGridData(select?.businessCode, select?.cityCode, endDate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<MutableList<HomeGridInfo>>>(loadView) {
                    override fun onSuccess(result: BaseDataResponse<MutableList<HomeGridInfo>>) {
                        view.getGridDataSuccess(result.data)
                    }

                    override fun onStatusNotOk(result: BaseDataResponse<MutableList<HomeGridInfo>>) {
                        super.onStatusNotOk(result)
                        view.error()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.error()
                    }
                })
    }

    override fun getGPSLocationCityName(locationManager: LocationManager, activity: Activity?): String {
        if (!hasLocationPermission()) {
            return "noPermission"
        }
        // A missing location and a missing Geocoder both give "", the value that tells the caller
        // to try getBDGeo.
        val location = getGPSLocation(locationManager, activity) ?: return ""
        if (!Geocoder.isPresent()) {
            return ""
        }
        return try {
            // Asks for at most one address and takes its locality; no address, a null locality or
            // any exception, such as when the geocoding service cannot be reached, all give "".
            Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.locality ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    override fun getGPSLocation(locationManager: LocationManager, activity: Activity?): Location? {
        if (!hasLocationPermission()) {
            return null
        }
        return try {
            // GPS first, then the network provider; each returns only a cached fix, so no new
            // location is requested and the result may be old or null.
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: SecurityException) {
            // Permission can be revoked between the check and this call; the SecurityException
            // then yields null.
            null
        }
    }

    override fun getBDGeo(location: Location?, from: Int) {
        // Without a location no request is made, and the failure callback runs at once on the
        // caller's thread.
        if (location == null) {
            view.getBDGeoFailed()
            return
        }
        // The coordinates go as one "latitude,longitude" string; for example, 39.9 and 116.4
        // become "39.9,116.4".
        mService.getLocationInfo("${location.latitude},${location.longitude}")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<BDLocationInfo>>() {
                    override fun onSuccess(result: BaseDataResponse<BDLocationInfo>) {
                        // from is passed back unchanged, so the view can tell which lookup this
                        // answers.
                        view.getBDGeoSuccess(result.data.addressComponent.city, from)
                    }

                    // Unlike the other requests, these overrides skip the wrapper's own handling
                    // and go straight to the failure callback.
                    override fun onStatusNotOk(result: BaseDataResponse<BDLocationInfo>) {
                        view.getBDGeoFailed()
                    }

                    override fun onError(e: Throwable) {
                        view.getBDGeoFailed()
                    }
                })
    }

    override fun checkBottomTab(tabs: List<HomeBottomTabInfo>?,
                                tabListener: HomePageFragment.TabConfigChangeListener?,
                                inputListener: HomePageFragment.InputEetryListener?) {
        // Null or empty tabs change nothing: the cache keeps its old tabs and no listener is
        // called.
        if (tabs.isNullOrEmpty()) {
            return
        }
        // Cached before tabListener is told, so the new tabs are in HomeCacheHelper when
        // setBottomTabs runs.
        HomeCacheHelper.setBottomTabObject(HomeBottomTabList(tabs))
        tabListener?.setBottomTabs()
        // Only the first tab with sub-entries is passed on; if no tab has any, inputListener is
        // not called.
        tabs.firstOrNull { it.subTabList.isNotEmpty() }?.let {
            inputListener?.transfer(HouseInputEntryObject(it.subTabList))
        }
    }

    /**
     * Only fine location is checked; when it is denied, both location methods return their
     * no-permission value.
     */
    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
