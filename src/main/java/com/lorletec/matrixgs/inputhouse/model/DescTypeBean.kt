package com.lorletec.matrixgs.inputhouse.model

/**
 * 套内描述标签
 */
data class DescTypeBean(
    val typeCode: Int,
    val descTypeEntityList: MutableList<EnumBean>
)
