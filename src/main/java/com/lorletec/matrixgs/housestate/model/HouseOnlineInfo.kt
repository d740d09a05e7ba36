package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

/**
 *desc: 房屋的上下架信息
 */
data class HouseOnlineInfo(val houseCode: String,
                           val rentType: Int = 0,
                           val rentCashRange: String,
                           val onoffStatus: Int,
                           val manageStatus: Int,
                           val manageStatusDesc: String,
                           val liveTime: String
) : Serializable
