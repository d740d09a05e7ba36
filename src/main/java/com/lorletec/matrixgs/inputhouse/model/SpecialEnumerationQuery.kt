package com.lorletec.matrixgs.inputhouse.model

/**
 * @param mutexList 改变时互斥的数据列表
 */
data class SpecialEnumerationQuery(
    var attrKey: String?,
    val attrValue: String,
    var status: Boolean = false,
    val mutexList: List<String>?
)
