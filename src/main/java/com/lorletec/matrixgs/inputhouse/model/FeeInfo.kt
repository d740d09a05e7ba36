package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

//  水电燃气及物业费 的数据
data class FeeInfo(
    var feeType: String?,//（类型）  类型（electric:水费、物业费  period:分时用电，即峰谷平  normal:普通用电  other:其他明细）
    val unit: String?,     //单位
    val label: String?,     //label 这个是给业务上看的title
    val type: String?,   //1 input  2 checkBox  3 dynamic  这个类型标志是输入型还是自定义的类型
    val value: String?, //这个是默认的value
    var isCommercialWaterSelected: Boolean? = false,     //商户水费是否已交
    var price: Float?       //价格
) : Serializable
