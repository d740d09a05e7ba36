/*
 * Describes one address as a chain from city through district, business circle, residential block,
 * building and unit down to house number, with ids and names; being Serializable it can be written
 * with Java serialization, and isEmpty() flags incomplete entries.
 */
package com.lorletec.matrixgs.home.bean

import android.text.TextUtils
import java.io.Serializable

/**
 * isEmpty() returns true if any one required field is blank or MAX_VALUE, e.g. all filled but
 * houseNo = "" gives true; the nullable building, unit, floor and house ids are never checked.
 */
data class HouseAddressInfo(
    var brand: Long,
    var businessCode: String,
    var hdicCityCode: String,
    var rentType: Int,
    var hdicDistrictId: Long,
    var districtName: String,
    var hdicBizcircleId: Long,
    var bizcircleName: String,
    var hdicResblockId: Long,
    var resblockName: String,
    var resblockAddress: String,
    var buildingName: String,
    var hdicBuildingId: Long?,
    var houseUnitName: String,
    var hdicHouseUnitId: Long?,
    var hdicFloorId: Long?,
    var houseNo: String,
    var hdicHouseId: Long?
) : Serializable {
    // MAX_VALUE marks a numeric field that has not been filled in
    fun isEmpty() =
        brand === java.lang.Long.MAX_VALUE ||
                TextUtils.isEmpty(businessCode) ||
                TextUtils.isEmpty(hdicCityCode) ||
                rentType === Integer.MAX_VALUE ||
                hdicDistrictId === java.lang.Long.MAX_VALUE ||
                TextUtils.isEmpty(districtName) ||
                hdicBizcircleId === java.lang.Long.MAX_VALUE ||
                TextUtils.isEmpty(bizcircleName) ||
                hdicResblockId === java.lang.Long.MAX_VALUE ||
                TextUtils.isEmpty(resblockName) ||
                TextUtils.isEmpty(resblockAddress) ||
                TextUtils.isEmpty(buildingName) ||
                TextUtils.isEmpty(houseUnitName) ||
                TextUtils.isEmpty(houseNo)
}
