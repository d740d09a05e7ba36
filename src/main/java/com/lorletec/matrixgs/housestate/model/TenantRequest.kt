/*
 * Holds one key and one value as strings, either of which may be null.
 */
package com.lorletec.matrixgs.housestate.model

data class TenantRequest(
    val key:String?,
    val value:String?
)
