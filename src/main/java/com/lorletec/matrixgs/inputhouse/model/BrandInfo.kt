package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

/**
 * Every field is nullable, and equality compares code, name and type together.
 */
data class BrandInfo(//品牌公寓
    val code: String?,//品牌编码
    val name: String?,//品牌名称
    val type: String?//品牌类型
) : Serializable
