package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

/**
 * Only name, title and totalFloors are non-null. Callers must null-check the other fields.
 */
data class CentralizedHouseType(//户型信息
    val apartmentProjectCode: String?,//所属楼栋唯一编码
    val layoutCode: String?,//户型编码
    val layoutTitle: String?,//户型简称，如：一居、两居等
    val name: String,//户型图名称，如：整租，一室一厅一厨一卫等
    val title: String,//户型别名
    val listPicUrl: String?,//户型图
    val totalFloors: Int//楼栋总楼层
) : Serializable
