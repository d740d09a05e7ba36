/*
 * Carries a house's on/off, management, problem and appeal state, mostly as a numeric code plus
 * description string; it is Serializable, and the four problem fields and taskId default to null.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class HouseStatus(
    val onoffStatus: Int?,
    val onOffStatusDesc: String,
    val manageStatus: Int,
    val manageStatusDesc: String?,
    val leaseExistence: Boolean?,
    val failReason: String?,
    val repeatPicturesFlag: Boolean?,
    val problemHouseStatus: Int? = null,
    val problemHouseStatusDesc: String? = null,
    val problemDesc: String? = null,
    val problemAdvice: String? = null,
    val taskId: Long? = null,
    val appealCheckFlag: Boolean?,
    val appealDescription: String
) : Serializable
