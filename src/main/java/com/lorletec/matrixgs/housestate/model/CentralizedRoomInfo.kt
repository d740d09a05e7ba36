/*
 * Holds one room's listing fields and judges from them whether the room is complete or just filled
 * enough to keep as a draft. Completeness needs a non-empty payment list in which every entry's
 * own isNotEmpty is true.
 */
package com.lorletec.matrixgs.housestate.model

import com.lorletec.matrixgs.home.bean.RentPaymentInfo

import java.io.Serializable

data class CentralizedRoomInfo(
    val rentPaymentList: ArrayList<RentPaymentInfo>?,
    var face: String?,
    var layoutCode: String?,
    var rentArea: String?,
    var name: String?,
    var floor: Int?,
    var liveTime: String?,
    var maxLease: Long?,
    var minLease: Long?,
    var manageStatus: Int?,
    var rentLeaseValue: String?,
    var manageStatusDesc: String?,
    var isCopyValueOpen: Boolean? = false,
    var roomFaceValue: ArrayList<String>? = arrayListOf()
) : Serializable {
    /**
     * A rentArea of exactly "0.0" and zero lease bounds count as unfilled; isCopyValueOpen and
     * roomFaceValue are never checked.
     */
    val isNotEmpty: Boolean
        get() = checkPaymentList()
                && !face.isNullOrEmpty()
                && !layoutCode.isNullOrEmpty()
                && !rentArea.isNullOrEmpty() && rentArea != "0.0"
                && !name.isNullOrEmpty()
                && floor != null
                && !liveTime.isNullOrEmpty()
                && maxLease != null && maxLease != 0L
                && minLease != null && minLease != 0L
                && minLease != null
                && manageStatus != null

    /**
     * Looser than isNotEmpty, but a floor of 0 blocks a draft while isNotEmpty accepts it.
     */
    fun needSave2Draft(): Boolean {
        return !name.isNullOrEmpty()
                && floor != null && floor != 0
                && manageStatus != null
    }

    private fun checkPaymentList(): Boolean {
        if (rentPaymentList.isNullOrEmpty()) return false
        rentPaymentList.forEach {
            if (!it.isNotEmpty()) return false
        }
        return true
    }
}
