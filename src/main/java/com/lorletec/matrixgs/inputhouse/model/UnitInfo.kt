package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

/**
 * 单元信息
 *
 */
data class UnitInfo(
    val buildingId: Long?,
    var id: Long?,
    var name: String?,
    val alias: String?,
    val totalFloorCnt: Int?,
    val underFloorCnt: Int?,
    val floorType: String?
) : Serializable;
