/*
 * Holds one house entry for a list, with serializable fields for status, rent, location and draft
 * caches. Identity rests only on draftCode: equals and hashCode both use it. As a result, hash
 * sets and maps, and list lookups such as indexOf or remove, treat entries with the same draft
 * code as one house even when other fields differ.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class HouseListInfo(
    var houseTitle: String = "整租-一进院-北房1",
    var id: Long? = 121067,
    var addressAuth: String? = "",
    var isAddressAuth: Int? = -1,//是否认证房源  -1 未认证 1已认证
    var houseUnitCode: String = "11000000001210671100",//房源编码
    var buildingName: String = "5号",
    var rentCash: String = "",
    var renter: String? = "",
    var cityCode: String = "110000",
    var districtId: Long = 23008626,
    var resblockId: String = "118255639399548",
    var sectionTitle: String = "西城-爱民二巷（1间）",
    var onoffStatus: Int? = 0,//状态
    var onOffStatusDesc: String? = "草稿",//状态描述
    var manageStatus: Int? = 4,
    var manageStatusDesc: String? = "",
    var failReason: String? = null,
    var repeatPicturesFlag: Boolean? = false,
    var leaseExistence: Boolean? = null,
    var position: Int? = 0,
    var isDeleteHouse: Boolean = false,//用于处理草稿删除
    var draftCache: DraftCache? = null,
    var draftCode: String = "",
    var rentType: Int = 0,//1 整租  2 分租  3 床位
    var problemHouseStatus: Int? = null,//-1 正常展示 1 疑似置顶 2挂卖 3 挂卖并置顶
    var problemHouseStatusDesc: String? = null,//疑似虚假状态描述
    var centralizedDraftCache: CentralizedRoomTypeInfo?=null
) : Serializable {

    // 以草稿编码判断是否为同一房源
    override fun equals(other: Any?): Boolean {
        // Anything that is not a HouseListInfo, null included, is never equal; for a HouseListInfo
        // only draftCode is compared, so title, id or status changes do not affect equality.
        return if (other !is HouseListInfo) {
            false
        } else {
            other.draftCode == draftCode
        }
    }

    /**
     * Hashes draftCode alone to stay consistent with equals; because draftCode is a var, changing
     * it on an instance already held in a hash set or map leaves that entry unfindable.
     */
    override fun hashCode(): Int {
        return draftCode.hashCode()
    }

    override fun toString(): String {
        return "HouseListInfo(houseTitle=$houseTitle, id=$id, addressAuth=$addressAuth, isAddressAuth=$isAddressAuth, houseUnitCode=$houseUnitCode, buildingName=$buildingName, rentCash=$rentCash, renter=$renter, cityCode=$cityCode, districtId=$districtId, resblockId=$resblockId, sectionTitle=$sectionTitle, onoffStatus=$onoffStatus, onOffStatusDesc=$onOffStatusDesc, manageStatus=$manageStatus, manageStatusDesc=$manageStatusDesc, failReason=$failReason, repeatPicturesFlag=$repeatPicturesFlag, leaseExistence=$leaseExistence, position=$position, isDeleteHouse=$isDeleteHouse, draftCache=$draftCache, draftCode=$draftCode, rentType=$rentType, problemHouseStatus=$problemHouseStatus, problemHouseStatusDesc=$problemHouseStatusDesc, centralizedDraftCache=$centralizedDraftCache)"
    }


}
