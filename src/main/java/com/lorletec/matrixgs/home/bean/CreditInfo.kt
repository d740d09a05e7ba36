package com.lorletec.matrixgs.home.bean

/**
 * Every field is nullable, so readers must handle each one being absent.
 */
data class CreditInfo(
    val credit: String?,//信用分
    val level: String?,//信用等级
    val scheme: String?,//备注方案
    val content: String?,//举报详情
    val desc: String?//举报详情描述
)
