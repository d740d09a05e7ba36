/*
 * Fetches the two filter option lists from HouseApiService as one-shot requests, and each result
 * goes straight to the caller's CallbackWrapper.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.FilterContent
import com.lorletec.matrixgs.housestate.model.FilterItem
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CentralizedFilterModel : CentralizedFilterContract.Model {

    override fun getHouseTypeFilterItem(apartmentCode: String, callback: CallbackWrapper<BaseDataResponse<List<FilterItem>>>) {
        // subscribeOn puts the network call on the io scheduler wherever it sits in the chain, and
        // observeOn makes the callback run on the Android main thread, so the callback may touch
        // views. A new service is created for each call and nothing is kept between calls.
        ApiService.createService(HouseApiService::class.java)
                .getCentralizedHouseTypeFilter(apartmentCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback)
    }

    override fun getFilterItem(callback: CallbackWrapper<BaseDataResponse<List<FilterContent>>>) {
        ApiService.createService(HouseApiService::class.java)
                .getCentralizedFilter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback)
    }
}
