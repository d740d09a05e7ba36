/*
 * Groups three nullable strings: property type, property code and contract code.
 */
package com.lorletec.matrixgs.housestate.model

data class PicAdditionAtribute(
    val propertyType: String?,
    val propertyCode: String?,
    val contractCode: String?
)
