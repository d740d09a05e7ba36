/*
 * Groups one room type's rooms in a TreeMap, so they iterate in ascending Int key order;
 * totalFloors defaults to 20.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable
import java.util.TreeMap

data class CentralizedRoomTypeInfo(
    var roomInfoList: TreeMap<Int, CentralizedRoomInfo?>?,
    var layoutCode: String? = "",
    var apartmentProjectCode: String? = "",
    var totalFloors: Int? = 20,
    var shopName: String? = "",
    var roomTypeName: String? = ""
) : Serializable
