/*
 * Pairs a nullable integer type with a nullable list of filter items.
 */
package com.lorletec.matrixgs.housestate.model

data class FilterContent (
    val type: Int?,
    val searchButtonList: List<FilterItem>?
)
