package com.lorletec.matrixgs.home.bean

import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import java.io.Serializable

//装修情况等不需要特定类型的内容缓存就可以了
data class ExtraOtherLocalCache(var decorationValue: String = "请选择", var parkingValue: String = "请选择",
                                var houseTraitValue: String = "请选择",
                                var roomDeedPicList: ArrayList<RentImageItem>? = ArrayList(),
                                var renterPaperPicList: ArrayList<RentImageItem>? = ArrayList()) : Serializable {
}
