/*
 * Defines the contract for the house-type picker: the presenter asks the model for a page, then
 * reports success or failure to the view together with the load-more flag, and grouping of the
 * returned types is done by the model on request.
 */
package com.lorletec.matrixgs.inputhouse.presenter

import android.app.Activity
import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseType
import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseTypeList
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupItemEntity

interface CentralizedSelectHouseTypeContract {

    interface View {
        /**
         * isFromLoadingMore comes back unchanged from the request, so the view can tell a first
         * load from a load-more.
         */
        fun getCentralizedHouseTypeInfoSuccess(centralizedHouseTypeListInfo: CentralizedHouseTypeList?, isFromLoadingMore: Boolean)

        fun getCentralizedHouseTypeInfoFail(isFromLoadingMore: Boolean)

        fun getActivityContext(): Activity?
    }

    interface Presenter{
        /**
         * The defaults live on this interface, so a call through the Presenter type without
         * arguments asks for 50 items and counts as a fresh load.
         */
        fun getCentralizedHouseTypeInfo(currentPage: Int, isFromLoadingMore: Boolean = false, pageSize: Int = 50)

        /**
         * Fills houseTypeList in place and returns nothing, so the caller's list is the output.
         */
        fun convertServerData(list: List<CentralizedHouseType>?, houseTypeList: ArrayList<ExpandGroupItemEntity<String, CentralizedHouseType>>)
    }


    interface Model{
        fun getCentralizedHouseTypeInfo(currentPage: Int, pageSize: Int, callback: CallbackWrapper<BaseDataResponse<CentralizedHouseTypeList>>)

        fun convertServerData(list: List<CentralizedHouseType>?, houseTypeList: ArrayList<ExpandGroupItemEntity<String, CentralizedHouseType>>)
    }
}
