/*
 * A mutable title and status pair; unlike the other models here, neither field is nullable.
 */
package com.lorletec.matrixgs.inputhouse.model

data class HouseMatchItemBean(
        var title: String,
        var status: Boolean
)
