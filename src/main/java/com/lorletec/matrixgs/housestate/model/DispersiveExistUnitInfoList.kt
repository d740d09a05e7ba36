package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

/**
 * 描述：已有房源单元信息集合
 *
 * status = false 未点击
 * status = true 已点击
 */

data class DispersiveExistUnitInfoList(
    var roomName: String,
    var rentUnitCode: String,
    var status: Boolean = false
) : Serializable
