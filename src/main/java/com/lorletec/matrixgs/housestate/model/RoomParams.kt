package com.lorletec.matrixgs.housestate.model

/**
 * Plain class, not a data class, so equality is by reference and every field starts null.
 */
class RoomParams {
    //出租单元编号
    var rentUnitCode: String? = null
    //建筑面积
    var area: Float? = null
    //独立卫浴
    var independentToilet:Int? = null
    // 朝向
    var face: String? = null
    //独立阳台
    var independentBalcony: Int? = null
    //看房时间
    var lookTime: Long? = null
    //隔断
    var roomPartition:Int? = null
    //采光id
    var window:Long? = null
    //卧室设施
    var facilities:String? = null
    var roomType:Long? = null
}
