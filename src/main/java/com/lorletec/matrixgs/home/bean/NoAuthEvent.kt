/*
 * Immutable value holding a single non-null name string.
 */
package com.lorletec.matrixgs.home.bean

data class NoAuthEvent(val name: String)
