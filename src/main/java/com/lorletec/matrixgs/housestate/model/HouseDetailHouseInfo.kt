/*
 * Holds one house's room counts, area, floors and coded attributes as plain data; every property
 * is nullable.
 */
package com.lorletec.matrixgs.housestate.model

/**
 * Each Long property has a matching String property, and all of those except houseStructureStr are
 * var, as is authCode, so they can be set after construction.
 */
data class HouseDetailHouseInfo(
    val roomNum: Int?,
    val hallNum: Int?,
    val kitchenNum: Int?,
    val toiletNum: Int?,
    val transformState: Int?,
    val transformRoomNum: Int?,
    val transformHallNum: Int?,
    val transformKitchenNum: Int?,
    val transformToiletNum: Int?,
    val houseArea: Double?,
    val floor: Int?,
    val heating: Long?,
    var heatingStr: String?,
    val totalFloors: Int?,
    val houseStructure: Long?,
    val houseStructureStr: String?,
    val faceList: List<HouseDetailEnum>?,
    val waterType: Long?,
    var waterTypeStr: String?,
    val electricityType: Long?,
    var electricityTypeStr: String?,
    val gasType: Long?,
    var gasTypeStr: String?,
    val elevatorType: Long?,
    var elevatorTypeStr: String?,
    val parking: Long?,
    var parkingStr: String?,
    var authCode: String?
)
