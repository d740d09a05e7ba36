/*
 * Mutable holder for the address fields shown again after an apartment lookup; every property is
 * nullable and starts as null, so readers must handle values that were never set.
 */
package com.lorletec.matrixgs.housestate.model

/**
 * 描述：查询公寓后回显地址信息类
 */

class EstateAddrInfo {

    var bizcircleName: String? = null
    var brand: Long? = null
    var buildingName: String? = null
    var businessCode: String? = null
    var districtName: String? = null
    /**
     * The hdic-prefixed identifiers mix Int and Long types, so keep each property's own type when
     * mapping values into them.
     */
    var hdicBizcircleId: Int? = null
    var hdicBuildingId: Long? = null
    var hdicCityCode: String? = null
    var hdicDistrictId: Int? = null
    var hdicFloorId: Long? = null
    var hdicHouseId: Long? = null
    var hdicHouseUnitId: Long? = null
    var hdicResblockId: Long? = null
    var houseCode: String? = null
    var houseNo: String? = null
    var houseUnitName: String? = null
    var name: String? = null
    var rentType: Int? = null
    var rentUnitCode: String? = null
    var resblockAddress: String? = null
    var resblockName: String? = null
}
