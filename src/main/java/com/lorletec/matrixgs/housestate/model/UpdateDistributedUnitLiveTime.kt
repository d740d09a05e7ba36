/*
 * Pairs a rent unit code with a live time kept as a nullable string.
 */
package com.lorletec.matrixgs.housestate.model

data class UpdateDistributedUnitLiveTime(
    val rentUnitCode: String?,
    val liveTime: String?
)
