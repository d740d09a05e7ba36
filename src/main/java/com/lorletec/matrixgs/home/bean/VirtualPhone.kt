/*
 * Immutable wrapper holding a single non-null virtual phone number string.
 */
package com.lorletec.matrixgs.home.bean

data class VirtualPhone(
        val virtualPhone : String
)
