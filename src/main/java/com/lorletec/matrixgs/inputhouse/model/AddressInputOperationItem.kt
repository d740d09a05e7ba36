/*
 * Row of the address input list; type defaults to -1 and content to empty.
 */
package com.lorletec.matrixgs.inputhouse.model

data class AddressInputOperationItem(
    val title: String?,
    var type: Int? = -1,
    var content: String? = ""
)
