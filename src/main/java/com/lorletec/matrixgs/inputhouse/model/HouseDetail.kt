/*
 * Holds one house record as an immutable Kotlin data class, so equality, hashCode, toString and
 * copy all come from its constructor properties; it has no methods, and its picture, fee and
 * extra-info fields use types from the bean and housestate packages.
 */
package com.lorletec.matrixgs.inputhouse.model

import com.lorletec.matrixgs.housestate.model.ExtInfo
import com.lorletec.matrixgs.housestate.model.PicAdditionAtribute
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.bean.UpFeeBean

import java.util.ArrayList

/**
 * Every property is nullable, and only additionalCosts has a default (null), so callers must pass
 * all other values, possibly as null. The lists are typed as mutable java.util.ArrayList, so
 * holders can change them despite val, and copy shares the same list instances.
 */
data class HouseDetail(
    val id: Long?,
    val houseCode: String?,
    val brand: Long?,
    val businessId: Long?,
    val businessCode: String?,
    val hdicCityCode: String?,
    val houseLayoutId: Long?,
    val rentType: Int?,
    val hdicDistrictId: Long?,
    val districtName: String?,
    val hdicDistrictName: String?,
    val hdicBizcircleId: Long?,
    val bizcircleName: String?,
    val hdicResblockId: Long?,
    val resblockName: String?,
    val resblockAddress: String?,
    val buildingName: String?,
    val hdicBuildingId: Long?,
    val houseUnitName: String?,
    val hdicHouseUnitId: Long?,
    val hdicFloorId: Long?,
    val houseNo: String?,
    val hdicHouseId: Long?,
    val houseType: Long?,
    val roomNum: Int?,
    val hallNum: Int?,
    val kitchenNum: Int?,
    val toiletNum: Int?,
    val houseStructure: Long?,
    val transformState: Int?,
    val transformRoomNum: Int?,
    val transformHallNum: Int?,
    val transformKitchenNum: Int?,
    val transformToiletNum: Int?,
    val houseTrait: String?,
    val houseArea: Double?,
    val floor: Int?,
    val totalFloors: Int?,
    val face: String?,
    val heating: Long?,
    val decoration: Long?,
    val parking: Long?,

    val publicPicList: ArrayList<RentImageItem>?,
    val publicPicDelIds: ArrayList<Long>?,
    val clearOriPublicPic: Boolean?,
    val createUid: Long?,
    val qualificationPicList: ArrayList<RentImageItem>?,
    val waterType: Long?,
    val electricityType: Long?,
    val gasType: Long?,
    val elevatorType: Long?,
    val authCode: String?,
    val extInfo: ExtInfo?,
    val picAdditionAtribute: PicAdditionAtribute?,
    val additionalCosts: ArrayList<UpFeeBean>? = null,

    )
