/*
 * Selectable house template; isSelect is @Transient, so Gson and Java serialization skip it.
 */
package com.lorletec.matrixgs.mine.model

data class HouseConfig(
    val isDefault: Boolean,
    var title: String?,
    var description: String?,
    var id: Long?,
    @Transient
    var isSelect: Boolean = false
)
