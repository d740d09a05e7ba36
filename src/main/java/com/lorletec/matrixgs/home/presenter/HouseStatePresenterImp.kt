/*
 * Fetches the store list of one city through HouseApiService and reports it to a
 * HouseStateViewInterface. The request runs on the IO scheduler and its callbacks run on the main
 * thread, so the view may update its UI directly.
 */
package com.lorletec.matrixgs.home.presenter

import android.app.Activity

import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.StoreInfo
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 取某个城市（businessCode）下的门店列表，结果交给 viewInterface
 */
class HouseStatePresenterImp(val activity: Activity?, val viewInterface: HouseStateViewInterface) {

    fun getStoreList(businessCode: String) {
        // Each call builds a service and starts a new request; nothing cancels an earlier one, so
        // overlapping calls each report.
        ApiService.createService(HouseApiService::class.java).getStoreList(businessCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<List<StoreInfo>>>() {
                    override fun onSuccess(result: BaseDataResponse<List<StoreInfo>>) {
                        viewInterface.getStoreListSuccess(result.data)
                    }

                    override fun onStatusNotOk(result: BaseDataResponse<List<StoreInfo>>) {
                        // The wrapper's own handling runs first, then the view hears a failure; a
                        // bad status and a thrown error end alike.
                        super.onStatusNotOk(result)
                        viewInterface.getStoreListFailure()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        viewInterface.getStoreListFailure()
                    }
                })
    }
}
