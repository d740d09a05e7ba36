/*
 * Declares the three roles of the filter screen. The View receives filter option lists or a
 * failure signal, the Model fetches those lists through a CallbackWrapper, and the Presenter takes
 * only the request arguments and links the two.
 */
package com.lorletec.matrixgs.housestate.presenter

import android.app.Activity

import com.lorletec.matrixgs.housestate.model.FilterContent
import com.lorletec.matrixgs.housestate.model.FilterItem
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

interface CentralizedFilterContract {

    interface View {

        /**
         * Supplies the Activity that the loading dialog is built with for each request, and it may
         * return null.
         */
        fun getActivityContent(): Activity?

        fun getHouseTypeFilterItemSuccess(filterData: List<FilterItem>)

        fun getHouseTypeFilterItemFail()

        fun getFilterItemSuccess(filterData: List<FilterContent>)

        fun getFilterItemFail()
    }

    interface Model {

        fun getHouseTypeFilterItem(apartmentCode: String, callback: CallbackWrapper<BaseDataResponse<List<FilterItem>>>)

        fun getFilterItem(callback: CallbackWrapper<BaseDataResponse<List<FilterContent>>>)
    }

    interface Presenter {

        fun getHouseTypeFilterItem(apartmentCode: String)

        fun getFilterItem()

    }

}
