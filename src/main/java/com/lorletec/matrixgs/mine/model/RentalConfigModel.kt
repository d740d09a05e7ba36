package com.lorletec.matrixgs.mine.model

/**
 * 租期及租金模版配置
 */
data class RentalConfigModel(
    val id: Long?,
    val configureType: String,
    val configureContent: RentContentConfigModel
)
