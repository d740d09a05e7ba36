/*
 * Holds one residential community's names, ids, district, city and detailed address, all nullable,
 * and is Serializable so the whole record can be passed around as one object.
 */
package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

data class CommunityInfo(
    val resblockName: String?,//名称  小区楼盘名字
    val resblockAlias: String?,
    val resblockId: Long?,
    val bizcircleName: String?,
    val bizcircleId: String?,
    val districtId: String?,//区id
    val districtName: String?,//区名称
    val propName: String?,
    val cityId: String?,  //城市id
    val cityName: String?, //城市名称
    val adminAddr: String?  //详细地址
) : Serializable
