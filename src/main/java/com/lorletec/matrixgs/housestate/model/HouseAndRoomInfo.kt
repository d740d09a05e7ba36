/*
 * Pairs house details with room details, and either one may be null.
 */
package com.lorletec.matrixgs.housestate.model

data class HouseAndRoomInfo (
    val distributedUnitHouseInfo: HouseDetailHouseInfo?,
    val distributedUnitRoomInfo: HouseDetailRoomInfo?
)
