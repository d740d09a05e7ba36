package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 * 录入房源的基础信息（面积、楼层、户型结构、朝向、核验码及水电燃气等类型），
 * 与界面上已选好的文字缓存（localViewDataViewCache、localViewNewBaseinfoDataViewCache）一起保存。
 */
data class ExtraBaseInfo(
        var houseArea: Double,
        var floor: Int,
        var totalFloors: Int,
        var houseStructure: Long,
        var face: String,
        var authCode: String,
        var heating: Long,
        var waterType: Long,
        var electricityType: Long,
        var gasType: Long,
        var elevatorType: Long,
        var parking: Long,
        var localViewDataViewCache: ExtraBaseLocalViewCache,
        var localViewNewBaseinfoDataViewCache: ExtraNewBaseLocalViewCache
) : Serializable
