/*
 * Wraps one page of contacts with the total count and current page number.
 */
package com.lorletec.matrixgs.inputhouse.model

data class HouseContactModel(
        val totalCount: Int?,
        val currentPage: Int?,
        val list: List<HouseContactList>?
)
