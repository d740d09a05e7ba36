/*
 * Carries house and room input flags, the existing unit count, a mutable list of existing rooms
 * and the house detail.
 */
package com.lorletec.matrixgs.inputhouse.model

data class HouseExistInfo(
        val houseInputFlag: Boolean?,
        val couldInputRoomFlag: Boolean?,
        val existUnitNum: Int?,
        val existUnitInfos: MutableList<RoomInfo>?,
        val houseDetail: HouseDetail?
)
