package com.lorletec.matrixgs.inputhouse.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class FloorNumberInfo(
    val id: Long?,
    val physicalFloor: Long?,//是时时所处的楼层  这个是可以大于 总楼层的情况  比如 24层 楼标 楼层 25
    val signalFloor: String?, //  这个是用来关联item 的id
    var isVisible:Boolean? = false, //  是否可见。
    @SerializedName("list")
    val doorNumberList: ArrayList<DoorNumberInfo>?  // 门牌号
) : Serializable,Cloneable{
    /**
     * Shallow copy: the clone shares the same doorNumberList, so editing its DoorNumberInfo items
     * changes both.
     */
    public override fun clone(): Any {
        return super.clone()
    }
}
