/*
 * Binds the house state View to a CentralizedHouseStateModel. getHouseList asks the Model for one
 * page and routes the reply to the View. Both convertServerData forms and clearResultData pass
 * straight to the Model, which keeps the grouping state. attachView must be called before any
 * request, because every Model call goes through a safe call and does nothing while no Model
 * exists.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.lorletec.matrixgs.housestate.model.CentralizedHouseInfo
import com.lorletec.matrixgs.housestate.model.House
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupItemEntity

class CentralizedHouseStatePresenter : CentralizedHouseStateContract.Presenter {
    private var mModel: CentralizedHouseStateContract.Model? = null
    private var mView: CentralizedHouseStateContract.View? = null

    fun attachView(view: CentralizedHouseStateContract.View) {
        mView = view
        if (null == mModel) {
            // The Model is created only when none exists, so re-attaching keeps its grouping
            // state. After detachView, a new Model starts with empty state.
            mModel = CentralizedHouseStateModel()
        }
    }

    fun detachView() {
        mModel = null
        mView = null
    }

    override fun getHouseList(keyWord: String?, apartmentCode: String, currentPage: Int, isFromRefresh: Boolean, isStoreChanged: Boolean, houseTypeFilterValue: String?, houseStateFilterValue: String?, managerStateFilterValue: String?, pageSize: Int) {
        // The callback captures isFromRefresh and isStoreChanged and returns them with success or
        // failure, so the View can tell which request a reply belongs to. Failure covers both a
        // thrown error and a reply whose status is not OK.
        mModel?.getHouseList(keyWord, apartmentCode, currentPage, houseTypeFilterValue, houseStateFilterValue, managerStateFilterValue, pageSize,
                object : CallbackWrapper<BaseDataResponse<House>>(LoadingDialog(mView?.getActivityContext())) {
                    override fun onSuccess(result: BaseDataResponse<House>) {
                        mView?.getHouseListSuccess(result.data, isFromRefresh, isStoreChanged)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView?.getHouseListFailure(isFromRefresh, isStoreChanged)
                    }

                    override fun onStatusNotOk(result: BaseDataResponse<House>) {
                        super.onStatusNotOk(result)
                        mView?.getHouseListFailure(isFromRefresh, isStoreChanged)
                    }
                })
    }

    override fun convertServerData(list: List<CentralizedHouseInfo>, houseList: ArrayList<ExpandGroupItemEntity<String, CentralizedHouseInfo>>, deletedHouseList: ArrayList<String>, currentPage: Int) {
        mModel?.convertServerData(list, houseList, deletedHouseList, currentPage)
    }

    override fun convertServerData(list: List<CentralizedHouseInfo>, houseList: ArrayList<ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>, deletedHouseList: ArrayList<String>) {
        mModel?.convertServerData(list, houseList, deletedHouseList)
    }

    override fun clearResultData(houseList: ArrayList<ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>) {
        mModel?.clearResultData(houseList)
    }
}
