package com.lorletec.matrixgs.home.bean

import com.lorletec.matrixgs.inputhouse.model.RoomInfo
import java.io.Serializable

/**
 * 楼房详情
 */
data class HouseRoomInfo(
    var id: Long?,
    var houseCode: String?,
    var name: String?,
    var manageStatus: Int?,
    var existUnitInfos: MutableList<RoomInfo>?
) : Serializable
