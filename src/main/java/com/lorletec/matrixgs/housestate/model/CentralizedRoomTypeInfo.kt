package com.lorletec.matrixgs.housestate.model

import androidx.collection.ArrayMap

import java.io.Serializable

/**
 * When omitted, totalFloors defaults to 20 and the text fields to empty strings, not null.
 */
data class CentralizedRoomTypeInfo(
    var roomInfoList: ArrayMap<Int, CentralizedRoomInfo>?,
    var layoutCode: String? = "",
    var apartmentProjectCode: String? = "",
    var totalFloors: Int? = 20,
    var shopName: String? = "",
    var roomTypeName: String? = ""
) : Serializable
