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
     * 比较费用种类、费用名称和金额；本对象的种类或名称为空时视为不相等
     */
    override fun equals(other: Any?): Boolean {
        if (other !is RentApartmentOtherFeeRO) return false
        // A null type never matches, not even this same object.
        if (priceType == null) return false

        // The other fee's null type counts as 0L, so it matches only a type of 0 here.
        if (priceType != (other.priceType ?: 0L)) return false

        if (priceName == null) return false

        // Unit and the Str fields are ignored; two null prices count as equal.
        return  priceName == (other.priceName ?: 0L) && other.price == price
    }
}
