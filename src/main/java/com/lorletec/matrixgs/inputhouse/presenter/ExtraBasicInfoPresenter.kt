/*
 * Refreshes the cached rent payment configuration. The cache is cleared first, then the current
 * config is requested. If that request comes back empty, reports a non-OK status or fails, the
 * last saved config is requested as a fallback. Results are stored through HouseInputCacheHelper.
 */
package com.lorletec.matrixgs.inputhouse.presenter

import com.lorletec.matrixgs.home.bean.DistributedUnitRentCash
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExtraBasicInfoPresenter {

    /**
     * Clearing comes first so an old config never survives: if both requests fail, the cache is
     * left empty.
     */
    fun getRentalData() {
        clearOldRentalCache()
        getRentalFromServer()
    }

    private fun getRentalFromServer() {
        ApiService.createService(HouseApiService::class.java)
            .getPaymentConfig()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<DistributedUnitRentCash>>() {
                override fun onSuccess(response: BaseDataResponse<DistributedUnitRentCash>) {
                    // An empty config counts as missing and triggers the fallback request instead
                    // of being stored.
                    if (response.data.isEmpty()) {
                        getLastedRentalInfo()
                    } else{
                        HouseInputCacheHelper.putRentPaymentConfig(response.data)
                    }
                }
                // Unlike onError, this override skips the base handling and goes straight to the
                // fallback.
                override fun onStatusNotOk(response: BaseDataResponse<DistributedUnitRentCash>) {
                    getLastedRentalInfo()
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getLastedRentalInfo()
                }
            })
    }

    /**
     * Only success is handled here, so whatever data is returned is stored, and a failure leaves
     * the cache cleared.
     */
    private fun getLastedRentalInfo() {
        ApiService.createService(HouseApiService::class.java)
            .getLastRentPaymentConfig()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<DistributedUnitRentCash>>() {
                override fun onSuccess(response: BaseDataResponse<DistributedUnitRentCash>) {
                    HouseInputCacheHelper.putRentPaymentConfig(response.data)
                }
            })
    }

    private fun clearOldRentalCache() {
        HouseInputCacheHelper.clearRentPaymentConfig()
    }
}
