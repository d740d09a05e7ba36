package com.lorletec.matrixgs.inputhouse.bean

import java.util.ArrayList

/**
 * desc: 标准费用
 */
data class StandardFeeBean(
        var categoryName: String?,
        var categoryCode: String?,//标准代码
        var upLevelName: String?,//标准名称
        var upLevelType: Int,//0,上层是筛选或输入，1，上层是checkbox，
        // 2，input输入
        var order: Int,//：排序
        var defaultValue: String?,//:默认输入值
        var need: Boolean?,//：是否必填
        var description: String?,//：标准说明
        var markType: String?,//：选项类型 0 下拉 1 输入 2 单选 3 多选
        var select: String?,
        var parentOptionCode: String?, //：父级选项编码
        var fieldType: String?,//：控件类型 text 文本 number
        // 数字 radio 单选 checkbox 多选 select 选项框
        var optionName: String?,//选项名称
        var optionCode: String?,
        var data: ArrayList<StandardFeeBean>?
)
