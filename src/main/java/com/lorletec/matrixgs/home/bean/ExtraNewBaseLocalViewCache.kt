package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 * 新版本数据中心添房源，本地缓存的一套数据，主要是管理UI的显示
 */

data class ExtraNewBaseLocalViewCache(
        var heatingValue: String = "请选择",
        var electicityValue: String = "请选择",
        var elevatorValue: String = "请选择",
        var gasValue: String = "请选择",
        var waterValue: String = "请选择",
        var parkingValue: String = "请选择"
) : Serializable
