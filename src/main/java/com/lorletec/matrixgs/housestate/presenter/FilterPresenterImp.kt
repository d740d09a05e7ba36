/*
 * Fetches two filter lists from HouseApiService and reports each outcome to a FilterViewInterface.
 * Both requests follow the same path: build the service through ApiService, run the call on the io
 * scheduler, deliver on the Android main thread, and hand the response to a CallbackWrapper that
 * shares one LoadingDialog. On success the response's data goes to the matching success callback.
 * On error the wrapper's own handling runs first, then the matching fail callback.
 */
package com.lorletec.matrixgs.housestate.presenter

import android.app.Activity

import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.FilterContent
import com.lorletec.matrixgs.housestate.model.FilterItem
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FilterPresenterImp(val activity: Activity?,val filterViewInterface: FilterViewInterface):FilterPresenter{
    /**
     * Built once from a possibly null activity and passed to every CallbackWrapper this class
     * creates, so both requests share the same dialog.
     */
    private val loadingDialog = LoadingDialog(activity)
    override fun getFilterItem() {
        // subscribeOn takes effect wherever it sits in the chain, so the request runs on io while
        // results are observed on the main thread.
        ApiService.createService(HouseApiService::class.java).getSingleFilter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<List<FilterContent>>>(loadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<List<FilterContent>>) {
                        filterViewInterface.getFilterItemSuccess(result.data as List<FilterContent>)
                    }

                    override fun onError(e: Throwable) {
                        // CallbackWrapper's own error handling runs before the view is told about
                        // the failure.
                        super.onError(e)
                        filterViewInterface.getFilterItemFail()
                    }
                })
    }

    override fun getInputtedCommunity() {
        ApiService.createService(HouseApiService::class.java).getOtherFilter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<List<FilterItem>>>(loadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<List<FilterItem>>) {
                        filterViewInterface.getInputtedCommunitySuccess(result.data as List<FilterItem>)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        filterViewInterface.getInputtedCommunityFail()
                    }
                })
    }

}
