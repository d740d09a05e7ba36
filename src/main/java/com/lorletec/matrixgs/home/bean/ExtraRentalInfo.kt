package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 *   额外的租赁信息
 */
data class ExtraRentalInfo(val houseId: String, var rentPaymentList: ArrayList<RentPaymentInfo>?, var rentOtherFeeROList: ArrayList<RentApartmentOtherFeeRO>?,
                           var serviceContent: ArrayList<Long>,var otherContent:String?,var isCopyValueOpen:Boolean?=false) : Serializable {
}
