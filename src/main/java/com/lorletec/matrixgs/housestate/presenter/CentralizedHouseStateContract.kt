/*
 * Declares the contract for the house state list screen. The Presenter starts paged, filtered list
 * requests and hands the server's records to the Model, which groups them by section title, and
 * the View receives the House reply or a failure. The two convertServerData forms build two list
 * shapes. One groups consecutive records page by page under a text header, and the other merges
 * records from all pages under a record that acts as the header. clearResultData resets the
 * grouping before a new search.
 */
package com.lorletec.matrixgs.housestate.presenter

import android.app.Activity

import com.lorletec.matrixgs.housestate.model.CentralizedHouseInfo
import com.lorletec.matrixgs.housestate.model.House
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupItemEntity

interface CentralizedHouseStateContract {

    interface Model {

        fun getHouseList(
                keyWord: String?,
                apartmentCode: String,
                currentPage: Int,
                houseTypeFilterValue: String?,
                houseStateFilterValue: String?,
                managerStateFilterValue: String?,
                pageSize: Int,
                callback: CallbackWrapper<BaseDataResponse<House>>)

        fun convertServerData(list: List<CentralizedHouseInfo>,
                              houseList: ArrayList<ExpandGroupItemEntity<String, CentralizedHouseInfo>>,
                              deletedHouseList: ArrayList<String>,
                              currentPage: Int)

        fun convertServerData(list: List<CentralizedHouseInfo>,
                              houseList: ArrayList<ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>,
                              deletedHouseList: ArrayList<String>)

        fun clearResultData(houseList: ArrayList<ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>)

    }

    interface Presenter {

        /**
         * The defaults also apply to overrides, so a call with only keyWord and apartmentCode asks
         * for page 1 with 50 rows and no filters. isFromRefresh and isStoreChanged are not part of
         * the Model request; they only travel back to the View.
         */
        fun getHouseList(
                keyWord: String?,
                apartmentCode: String,
                currentPage: Int = 1,
                isFromRefresh: Boolean = false,
                isStoreChanged: Boolean = false,
                houseTypeFilterValue: String? = null,
                houseStateFilterValue: String? = null,
                managerStateFilterValue: String? = null,
                pageSize: Int = 50)

        /**
         * deletedHouseList holds rentUnitCode values, and the records with those codes are left
         * out of the grouping.
         */
        fun convertServerData(list: List<CentralizedHouseInfo>,
                              houseList: ArrayList<ExpandGroupItemEntity<String, CentralizedHouseInfo>>,
                              deletedHouseList: ArrayList<String>,
                              currentPage: Int)

        fun convertServerData(list: List<CentralizedHouseInfo>,
                              houseList: ArrayList<ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>,
                              deletedHouseList: ArrayList<String>)

        fun clearResultData(houseList: ArrayList<ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>)

    }

    interface View {

        fun getHouseListSuccess(house: House?, isFromRefresh: Boolean = false, isStoreChanged: Boolean = false)

        fun getHouseListFailure(isFromRefresh: Boolean = false, isStoreChanged: Boolean = false)

        fun getActivityContext(): Activity?
    }

}
