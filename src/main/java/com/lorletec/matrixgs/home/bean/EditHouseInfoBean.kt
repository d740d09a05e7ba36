/*
 * Holds the editable fields of a house record: room, hall, toilet and kitchen counts plus their
 * transform counterparts, structure, floors, area and facility type codes. Every property is a
 * mutable var, so callers can update it in place.
 */
package com.lorletec.matrixgs.home.bean

import com.lorletec.matrixgs.inputhouse.bean.UpFeeBean

/**
 * Only totalFloors, houseArea and floor are non-nullable. The last five properties default to
 * null, so callers may leave them out.
 */
data class EditHouseInfoBean(
        //户型相关
        var houseCode:String?,
        var hallNum: Int?,
        var toiletNum: Int?,
        var roomNum: Int?,
        var kitchenNum: Int?,
        var transformState: Int?,
        var transformRoomNum: Int?,
        var transformToiletNum: Int?,
        var transformHallNum: Int?,
        var transformKitchenNum: Int?,
        var houseStructure:Long?,
        var totalFloors:Int,

        var houseArea:Double,
        var floor:Int,
        //设施
        var waterType: Long?,
        var electricityType: Long?,
        var gasType: Long?,
        var heating: Long?,
        var elevatorType: Long?,
        var parking: Long?,
        var authCode: String?,

        var lookTime:Long?=null,

        var facilities:String?=null,
        var face:String?=null,
        var rentUnitCode:String?=null,
        var additionalCosts: ArrayList<UpFeeBean>? = null

)
