package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 * 记录了录入房源基础信息时，本地界面上已经选择好的 data text
 */
data class ExtraBaseLocalViewCache(
        //户型结构
        var houseStructureValue: String = "请选择",
        //房源朝向
        var houseFace: String = "请选择",
        //楼层
        var floorValue: String = "请选择",
        //整屋面积
        var houseAreaValue: String = "请输入",
        //房屋核验码
        var authCodeValue: String = ""
) : Serializable
