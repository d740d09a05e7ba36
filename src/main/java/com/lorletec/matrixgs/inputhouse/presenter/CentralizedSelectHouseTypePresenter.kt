/*
 * Connects the house-type picker view to its model and also handles local drafts tied to a layout
 * code. Data requests go through the model, and the outcome is sent to the view through a
 * CallbackWrapper built for each call. The draft helpers look up HouseInputCacheHelper's draft
 * list by draftCode, and applyDraftData2Instance copies the matching draft into the shared
 * HouseInputCacheInstance.
 */
package com.lorletec.matrixgs.inputhouse.presenter

import com.lorletec.matrixgs.frame.BaseLoadView
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseType
import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseTypeList
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupItemEntity

class CentralizedSelectHouseTypePresenter : CentralizedSelectHouseTypeContract.Presenter{
    private var mModel: CentralizedSelectHouseTypeContract.Model? = null
    internal var mView: CentralizedSelectHouseTypeContract.View? = null

    /**
     * The model is created only when none exists. detachView drops it, so attaching again after a
     * detach starts with empty groups.
     */
    fun attachView(view: CentralizedSelectHouseTypeContract.View) {
        mView = view
        if (mModel == null) {
            mModel = CentralizedSelectHouseTypeModel()
        }
    }

    fun detachView() {
        mModel = null
        mView = null
    }

    override fun getCentralizedHouseTypeInfo(
        currentPage: Int,
        isFromLoadingMore: Boolean,
        pageSize: Int
    ) {

        // With no model attached the call does nothing. The callbacks read mView when the response
        // arrives, so results that come back after detachView are dropped. The loading dialog is
        // built from the view's activity at call time.
        mModel?.getCentralizedHouseTypeInfo(currentPage, pageSize, object :
            CallbackWrapper<BaseDataResponse<CentralizedHouseTypeList>>(LoadingDialog(mView?.getActivityContext()) as BaseLoadView) {
            override fun onSuccess(response: BaseDataResponse<CentralizedHouseTypeList>) {
                mView?.getCentralizedHouseTypeInfoSuccess(response.data, isFromLoadingMore)
            }

            // The base handling runs first, and then the view is told the load failed. onError
            // follows the same order.
            override fun onStatusNotOk(response: BaseDataResponse<CentralizedHouseTypeList>) {
                super.onStatusNotOk(response)
                mView?.getCentralizedHouseTypeInfoFail(isFromLoadingMore)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.getCentralizedHouseTypeInfoFail(isFromLoadingMore)
            }
        })
    }

    override fun convertServerData(
        list: List<CentralizedHouseType>?,
        houseTypeList: ArrayList<ExpandGroupItemEntity<String, CentralizedHouseType>>
    ) {
        mModel?.convertServerData(list, houseTypeList)
    }

    /**
     * The probe draft carries only draftCode, and contains compares with equals, so a match
     * depends on how HouseListInfo defines equality. A null layoutCode becomes the string "null".
     * A missing draft list gives false.
     */
    fun checkHasDraft(layoutCode: String?): Boolean {
        val draftData = HouseListInfo().also {
            it.draftCode = layoutCode.toString()
        }
        val draftList = HouseInputCacheHelper.getHouseStateDraftList()
        return draftList?.contains(draftData) ?: false
    }

    fun deleteDraftInList(layoutCode: String?) {
        val draftData = HouseListInfo().also {
            it.draftCode = layoutCode.toString()
        }
        HouseInputCacheHelper.deleteHouseDraftInList(draftData)
    }

    /**
     * When no draft matches, the instance gets a null item and an empty draft code, and
     * applyCache2Instance receives two nulls.
     */
    fun applyDraftData2Instance(layoutCode: String?) {
        val draftData: HouseListInfo? = getDraftData(layoutCode)
        HouseInputCacheInstance.getInstance().mDraftItemData = draftData
        HouseInputCacheInstance.getInstance().mDraftCode = draftData?.draftCode ?: ""
        HouseInputCacheInstance.getInstance().applyCache2Instance(draftData?.draftCache, draftData?.centralizedDraftCache)
    }

    /**
     * The first draft whose draftCode equals layoutCode wins. Unlike checkHasDraft, this compares
     * the raw layoutCode.
     */
    private fun getDraftData(layoutCode: String?): HouseListInfo? {
        return HouseInputCacheHelper.getHouseStateDraftList()?.firstOrNull {
            it.draftCode == layoutCode
        }
    }
}
