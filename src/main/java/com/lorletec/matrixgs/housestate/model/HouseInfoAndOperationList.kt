/*
 * Bundles a rental unit's code, live time, rent figures and house status with its operation list,
 * serializable as one object.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class HouseInfoAndOperationList(
    val rentUnitCode: String?,
    val liveTime: String?,
    val rentCashRange: String?,
    val rentCash: Double?,
    val rentCashDesc: String?,
    val houseStatus: HouseStatus?,
    val opList: List<HouseOpList>
) : Serializable
