/*
 * Serializable record of one building, whose id and name can be reassigned but whose alias cannot.
 */
package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

data class BuildingInfo(
    var id: Long?,   //楼栋id
    var name: String?, //楼栋名称
    val alias: String?  //楼栋别名
) : Serializable
