/*
 * Serializable address selection, from brand and city down to door number and room. Each level is
 * nullable, so a partial address can be held.
 */
package com.lorletec.matrixgs.inputhouse.model

import com.lorletec.matrixgs.housestate.model.DispersiveExistUnitInfoList
import java.io.Serializable

data class AddressInfo(
    var brand: BrandInfo?,
    var city: CityInfo?,
    var community: CommunityInfo?,
    var building: BuildingInfo?,
    var unit: UnitInfo?,
    var floorNumberInfo: FloorNumberInfo?,
    var doorNumberInfo: DoorNumberInfo?,
    var roomInfo: DispersiveExistUnitInfoList?
) : Serializable
