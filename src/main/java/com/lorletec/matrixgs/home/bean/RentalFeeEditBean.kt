/*
 * Groups a listing's fee settings: rent unit code, payment options, service content ids, lease
 * bounds, free text, other fees and additional costs. equals and hashCode are written out over all
 * eight properties, with null matching null.
 */
package com.lorletec.matrixgs.home.bean

import com.lorletec.matrixgs.inputhouse.bean.UpFeeBean

data class RentalFeeEditBean(
    var rentUnitCode: String?,
    var rentPaymentList: ArrayList<RentPaymentInfo>?,//出租付款信息
    var serviceContent: List<Long>?,
    var maxLease: Long?,
    var minLease: Long?,
    var otherContent:String?,
    var rentOtherFeeList: ArrayList<RentApartmentOtherFeeRO>?,
    var additionalCosts: ArrayList<UpFeeBean>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RentalFeeEditBean) return false

        if (rentUnitCode != other.rentUnitCode) return false
        // The lists match only if they are the same size and each pair, in order, passes
        // RentPaymentInfo.equals, which ignores labels such as payTypeStr.
        if (rentPaymentList != other.rentPaymentList) return false
        if (serviceContent != other.serviceContent) return false
        if (maxLease != other.maxLease) return false
        if (minLease != other.minLease) return false
        if (otherContent != other.otherContent) return false
        if (rentOtherFeeList != other.rentOtherFeeList) return false
        if (additionalCosts != other.additionalCosts) return false

        return true
    }

    /**
     * Hashes the same eight properties equals checks, so equal beans hash alike. A null property
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = rentUnitCode?.hashCode() ?: 0
        result = 31 * result + (rentPaymentList?.hashCode() ?: 0)
        result = 31 * result + (serviceContent?.hashCode() ?: 0)
        result = 31 * result + (maxLease?.hashCode() ?: 0)
        result = 31 * result + (minLease?.hashCode() ?: 0)
        result = 31 * result + (otherContent?.hashCode() ?: 0)
        result = 31 * result + (rentOtherFeeList?.hashCode() ?: 0)
        result = 31 * result + (additionalCosts?.hashCode() ?: 0)
        return result
    }


}
