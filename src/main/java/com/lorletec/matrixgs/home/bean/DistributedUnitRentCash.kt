/*
 * Serializable rent details, with a check for whether any field carries data.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 * 租金信息
 */
data class DistributedUnitRentCash(
    val serviceContentDescList: List<EecValueModel>?,
    val maxLease: Long?,
    val maxLeaseStr: String?,
    val minLease: Long?,
    val minLeaseStr: String?,
    val otherContent: String?,
    val rentPaymentList: ArrayList<RentPaymentInfo>? //付款方式

) : Serializable {

    /**
     * Returns true only when every field is absent or empty, so a single filled field makes this
     * false.
     */
    fun isEmpty(): Boolean {
        // The lease strings count as empty only when null, so an empty string here makes this
        // false, unlike otherContent.
        return (this.serviceContentDescList.isNullOrEmpty()
                && maxLease.isNullOrEmpty0L()
                && minLease.isNullOrEmpty0L()
                && maxLeaseStr == null
                && minLeaseStr == null
                && otherContent.isNullOrEmpty()
                && this.rentPaymentList.isNullOrEmpty())
    }
}
