package com.lorletec.matrixgs.housestate.model

/**
 * 删除房源前置检查请求的数据结构
 * @param state: 检查结果状态
 * @param content: 提示文案
 */
data class BeforeDeleteCheckMsg(val state: Int, val content: String?)
