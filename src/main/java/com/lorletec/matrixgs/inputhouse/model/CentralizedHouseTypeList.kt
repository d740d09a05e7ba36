package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

/**
 * The paging fields are independent and each may be null. List may be null, not just empty.
 */
data class CentralizedHouseTypeList(
    val totalCount: Int?,//总共个数
    val pageSize: Int?,//每页显示条数
    val totalPages: Int?,//总页数
    val currentPage: Int?,//当前页
    val nextPage: Int?,//下一页
    val previousPage: Int?,//上一页
    val hasNext: Boolean?,//是否有下一页
    val hasPrevious: Boolean?,//是否有上一页
    val pageStartRow: Int?,//每页开始
    val pageEndRow: Int?,//每页结束
    val list: List<CentralizedHouseType>?//数据列表
) : Serializable
