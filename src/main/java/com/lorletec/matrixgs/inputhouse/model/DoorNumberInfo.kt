package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

//门牌号信息
data class DoorNumberInfo(
    var id: Long?,//item id
    var name: String?,//自定义的名称
    val originalName: String?,//原始名称
    val alias: String?,//别名
    var isSelected: Boolean? = false//是否已经选择的
) : Serializable
