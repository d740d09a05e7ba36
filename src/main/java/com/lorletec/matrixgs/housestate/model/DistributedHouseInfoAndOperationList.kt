package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

/**
 * 描述：出租房源详情信息
 */
data class DistributedHouseInfoAndOperationList(
    val liveTime: String?,

    val rentCashRange: String?,

    val houseStatus: HouseStatus?,

    val opList: List<HouseOpList>

) : Serializable
