/*
 * Receives the store list from HouseStatePresenterImp; a success may carry a null list.
 */
package com.lorletec.matrixgs.home.presenter

import com.lorletec.matrixgs.housestate.model.StoreInfo

/**
 * 门店列表的回调
 */
interface HouseStateViewInterface {

    fun getStoreListSuccess(storeInfos: List<StoreInfo>?)

    fun getStoreListFailure()
}
