/*
 * Wraps a non-null list of MyDataDescInfo in one Serializable object.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class ObjectMyData(val list: List<MyDataDescInfo>) : Serializable
