package com.lorletec.matrixgs.inputhouse.bean

/**
 * 上传房源 - 其他费用数据模型
 */
data class OtherFeeItemBean(
    var feeName: String?,
    var feeType: Int?,
    var feeTypeList: List<String>?,
    var feeValue: String?,
    var feeUnit: String?
)
