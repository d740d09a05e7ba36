/*
 * Serializable title-and-content pair in which both fields may be null.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class MyDataDescInfo(
    val title: String?,
    val content: String?
) : Serializable
