/*
 * Runs the two filter requests for a view. attachView must come first, because it stores the view
 * and creates the Model once, and detachView drops both. Each request wraps the view's Activity in
 * a LoadingDialog, passes a CallbackWrapper to the Model, and forwards the reply's data or a
 * failure to the view. Both failure paths, a thrown error and a reply whose status is not OK, end
 * in the same Fail method.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.lorletec.matrixgs.housestate.model.FilterContent
import com.lorletec.matrixgs.housestate.model.FilterItem
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

class CentralizedFilterPresenter : CentralizedFilterContract.Presenter {
    private var mModel: CentralizedFilterContract.Model? = null
    private var mView: CentralizedFilterContract.View? = null

    fun attachView(view: CentralizedFilterContract.View) {
        mView = view
        if (null == mModel) {
            mModel = CentralizedFilterModel()
        }
    }

    fun detachView() {
        // After this call, every request made through this presenter does nothing, because the
        // Model is reached through a safe call.
        mModel = null
        mView = null
    }

    override fun getHouseTypeFilterItem(apartmentCode: String) {
        // mView is read again when the reply arrives, so a reply that comes after detachView
        // reaches no view.
        mModel?.getHouseTypeFilterItem(apartmentCode, object : CallbackWrapper<BaseDataResponse<List<FilterItem>>>(LoadingDialog(mView?.getActivityContent())) {
            override fun onSuccess(result: BaseDataResponse<List<FilterItem>>) {
                mView?.getHouseTypeFilterItemSuccess(result.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.getHouseTypeFilterItemFail()
            }

            override fun onStatusNotOk(result: BaseDataResponse<List<FilterItem>>) {
                super.onStatusNotOk(result)
                mView?.getHouseTypeFilterItemFail()
            }
        })
    }

    override fun getFilterItem() {
        mModel?.getFilterItem(object  : CallbackWrapper<BaseDataResponse<List<FilterContent>>>(LoadingDialog(mView?.getActivityContent())) {
            override fun onSuccess(result: BaseDataResponse<List<FilterContent>>) {
                mView?.getFilterItemSuccess(result.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.getFilterItemFail()
            }

            override fun onStatusNotOk(result: BaseDataResponse<List<FilterContent>>) {
                super.onStatusNotOk(result)
                mView?.getFilterItemFail()
            }
        })
    }
}
