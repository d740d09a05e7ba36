package com.lorletec.matrixgs.inputhouse.bean

/**
 * desc: 上传的数据实体类
 */
data class UpFeeBean(
        var optionCode: String?,
        var select: String?,
        var input: String?,
        var unit: String?
)
