package com.lorletec.matrixgs.home.bean

/**
 * Every field is required with no defaults, and this class is not Serializable.
 */
data class CustomerBusinessReportQuery(
    val customerBusinessId:Long,//意向id
    val label:String,//标签
    val reportMessage:String,//C端返回的提交信息
    val butlerId:Long//管家id
)
