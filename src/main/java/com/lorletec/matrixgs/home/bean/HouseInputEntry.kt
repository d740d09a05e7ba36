/*
 * Serializable entry with a fixed code, icon and name, plus a mutable display flag and scheme.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class HouseInputEntry(
    val code: String,
    var display: Boolean,
    val icon: String,
    val name: String,
    var scheme: String
) : Serializable {
}
