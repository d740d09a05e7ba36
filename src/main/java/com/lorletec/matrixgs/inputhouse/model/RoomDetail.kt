/*
 * Holds one room record as an immutable Kotlin data class, grouping identifiers, area, rent terms,
 * payment and fee lists, images and contact objects so they travel together with generated
 * equality and copy.
 */
package com.lorletec.matrixgs.inputhouse.model

import com.lorletec.matrixgs.home.bean.RentApartmentOtherFeeRO
import com.lorletec.matrixgs.home.bean.RentContactsInfo
import com.lorletec.matrixgs.home.bean.RentManagerInfo
import com.lorletec.matrixgs.home.bean.RentPaymentInfo
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.bean.UpFeeBean

/**
 * Nullable fields may be absent, but rentPaymentList, picInfoList and the other non-null fields
 * must always be supplied; additionalCosts defaults to null, so callers can omit it. It is a
 * mutable ArrayList, and copy() shares that same list between both instances.
 */
data class RoomDetail(
    val id: Long?,
    val houseUnitCode: String?,
    val houseCode: String,
    val name: String?,
    val manageStatus: Int,
    val area: Double,
    val face: String,
    val roomInfo: RoomInfo?,
    val rentType: Int,
    val liveTime: String,
    val lookTime: Long,
    val isFirstRent: Int,
    val tenantRequest: String?,
    val otherContent: String?,
    val serviceContent: List<Long>?,
    val rentPaymentList: List<RentPaymentInfo>,
    val facilities: String,
    val picInfoList: List<RentImageItem>,
    val description: String?,
    val contactsInfo: RentContactsInfo?,
    val managerContacts: RentManagerInfo?,
    val rentOtherFeeROList: List<RentApartmentOtherFeeRO>?,
    val minLease: Long,
    val maxLease: Long,
    val heating: Long?,
    val parking: Long?,
    val waterType: Long?,
    val electricityType: Long?,
    val gasType: Long?,
    val elevatorType: Long?,
    val authCode: String?,
    val additionalCosts: ArrayList<UpFeeBean>? = null
)
