/*
 * Wraps one page of centralized house entries together with its paging counters and next and
 * previous navigation flags.
 */
package com.lorletec.matrixgs.housestate.model

data class House (
    val totalCount: Int?,
    val pageSize: Int?,
    val totalPages: Int?,
    val currentPage: Int?,
    val nextPage: Int?,
    val previousPage: Int?,
    val hasNext: Boolean?,
    val hasPrevious: Boolean?,
    val pageStartRow: Int?,
    val pageEndRow: Int?,
    val list: List<CentralizedHouseInfo>?
)
