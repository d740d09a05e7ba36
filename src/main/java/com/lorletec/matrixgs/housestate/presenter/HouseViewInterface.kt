/*
 * Callback contract for the presenter to deliver a page of houses, or a failure, to the screen.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.lorletec.matrixgs.housestate.model.HouseListInfo

interface HouseViewInterface {
    fun getHouseListSuccess(
        list: List<HouseListInfo>,
        isFromLoadMore: Boolean = false,
        needToSwitchCentralizedHouseStatePage: Boolean = true
    )

    fun getHouseListDataFailure()
}
