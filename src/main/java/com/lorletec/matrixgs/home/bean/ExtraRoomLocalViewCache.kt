package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 * 记录了录入出租房源中 本地界面上已经选择好的data text
 */
data class ExtraRoomLocalViewCache(
        //房间面积
        var roomArea: String = "请输入",

        //房源朝向
        var roomFace: String = "请选择",

        //房源类型
        var roomType: String = "请选择",

        //看房时间
        var lookTime: String = "可随时看房",


        //租住周期
        var rentPeriod: String = "请选择",

        //入住时间
        var liveTime: String = "请选择",

        //窗户情况
        var windowType: String = "请选择",

        //房源配置
        var houseFacilities: String = ""
) : Serializable
