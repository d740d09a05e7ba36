/*
 * Wraps a nullable list of HouseInputEntry items in one Serializable object.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class HouseInputEntryObject(val list: List<HouseInputEntry>?) : Serializable
