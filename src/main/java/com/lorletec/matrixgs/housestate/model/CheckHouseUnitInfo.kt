/*
 * Carries a flag plus a rent unit's contact name, mobile, code and rent type.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class CheckHouseUnitInfo(
    val checkFlag: Boolean,
    val contactsName: String?,
    val contactsMobile: String?,
    val rentUnitCode: String?,
    val rentType: String?
) : Serializable
