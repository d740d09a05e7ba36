package com.lorletec.matrixgs.inputhouse.bean

/**
 * 费用大类。房源录入时，这边需要展现的费用项目的大类
 */
data class FeeCategoryBean(
        var upLevelName : String?,
        var upLevelType : Int,
        var data : ArrayList<StandardFeeBean>?)
