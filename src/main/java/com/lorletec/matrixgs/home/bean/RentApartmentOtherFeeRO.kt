package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 * 其他费用
 * @property[priceType Long?]费用种类
 * @property[price Float?]费用金额
 * @property[priceUnit String?]费用单位
 * @property[priceTypeStr String?]费用种类,中文
 */
data class RentApartmentOtherFeeRO(val priceType: Long?, val priceName: Long?,
                                   val price: Float?, val priceUnit: String?,
                                   val priceTypeStr: String?,val priceNameStr:String?) : Serializable{
    /**
     * 比较费用种类、费用名称和金额；种类或名称为空时按0处理
     */
    override fun equals(other: Any?): Boolean {
        if (other !is RentApartmentOtherFeeRO) return false
        // A null type counts as 0L on either side.
        if ((priceType ?: 0L) != (other.priceType ?: 0L)) return false

        // Unit and the Str fields are ignored; two null prices count as equal.
        return  (priceName ?: 0L) == (other.priceName ?: 0L) && other.price == price
    }

    override fun hashCode(): Int {
        return 31 * (priceType ?: 0L).hashCode() + (priceName ?: 0L).hashCode()
    }
}
