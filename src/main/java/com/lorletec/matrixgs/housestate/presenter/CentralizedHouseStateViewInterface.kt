/*
 * View callbacks for a loaded House or a failure, each flagged by whether a refresh or a store
 * change triggered the request.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.lorletec.matrixgs.housestate.model.House

interface CentralizedHouseStateViewInterface{

    fun getHouseListSuccess(house: House, isFromRefresh: Boolean = false, isStoreChanged: Boolean = false)

    fun getHouseListFailure(isFromRefresh: Boolean = false, isStoreChanged: Boolean = false)
}
