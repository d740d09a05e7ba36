package com.lorletec.matrixgs.home.bean

/**
 * All three fields are non-null, and equality compares the code and both names.
 */
data class BussinessInfo(
    val businessCode:String,//业务标识
    val fullName:String,//业务全名
    val shortName:String//业务简称
)
