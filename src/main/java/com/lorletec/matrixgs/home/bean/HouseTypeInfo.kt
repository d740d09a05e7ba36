/*
 * Holds room, hall, kitchen and toilet counts, plus transformed counts, for one layout.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 * 户型基础信息
 */
data class HouseTypeInfo(
    var houseLayoutId: Long?,
    var houseType: Long?,
    var roomNum: Int,
    var hallNum: Int,
    var kitchenNum: Int,
    var toiletNum: Int,
    var transformState: Int,
    var transformRoomNum: Int?,
    var transformHallNum: Int?,
    var transformKitchenNum: Int?,
    var transformToiletNum: Int?,
    var manageStatus: Long?
) : Serializable {
    /**
     * Int.MAX_VALUE in any non-null count or in transformState marks the bean empty; the nullable
     * transform counts are not checked.
     */
    fun isEmpty() =
        roomNum == Int.MAX_VALUE || hallNum == Int.MAX_VALUE || kitchenNum == Int.MAX_VALUE || toiletNum == Int.MAX_VALUE || transformState == Int.MAX_VALUE
}
