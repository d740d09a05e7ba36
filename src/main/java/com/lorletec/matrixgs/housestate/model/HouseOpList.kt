/*
 * Serializable operation entry; every field is nullable and has no default, so each must be passed
 * explicitly.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class HouseOpList(val title: String?,
                       val remark: String?,
                       val icon: String?,
                       //跳转地址
                       val scheme: String?,
                       //功能代码
                       val key: Int?) : Serializable
