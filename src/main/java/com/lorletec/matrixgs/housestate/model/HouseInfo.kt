/*
 * Carries one page of house list results along with its paging counters.
 */
package com.lorletec.matrixgs.housestate.model

/**
 * Only list is non-null; every paging field may be absent.
 */
data class HouseInfo(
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
        val list: List<HouseListInfo>
)
