package com.lorletec.matrixgs.mine.model

/**
 * 房源配置
 * 房屋描述模版配置
 */
data class HouseDescConfigModel(
    val configureType: String?,
    val configureContent: HouseConfigModel?
)
