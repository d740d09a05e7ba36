/*
 * Describes a selectable option whose display text is attrValue and whose identity rests only on
 * attrKey.
 */
package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

/**
 * 枚举
 */

data class EnumBean(
    val attrKey: String?,
    var attrValue: String?,
    var status: Boolean = false,//状态
    var isUnClickable: Boolean? = false
) : Serializable {


    fun getPickerViewText(): String? {
        return attrValue
    }

    /**
     * Changing attrValue, status or isUnClickable never changes equality, so set and list lookups
     * still find the bean.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is EnumBean){
            other.attrKey == attrKey

        }else{
            false
        }
    }

    // 与 equals 一致，只按 attrKey 计算
    override fun hashCode(): Int {
        // A null key hashes to 0, since two null keys also compare equal.
        return attrKey?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EnumBean(attrKey=$attrKey, attrValue=$attrValue, status=$status, isUnClickable=$isUnClickable)"
    }
}
