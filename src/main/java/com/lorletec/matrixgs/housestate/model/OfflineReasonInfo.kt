/*
 * One key/value option whose mutable isSelected flag can change in place.
 */
package com.lorletec.matrixgs.housestate.model

data class OfflineReasonInfo(
    val attrKey: String?,
    val attrValue: String?,
    var isSelected: Boolean
)
