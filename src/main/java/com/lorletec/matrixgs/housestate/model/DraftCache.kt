package com.lorletec.matrixgs.housestate.model

import com.lorletec.matrixgs.home.bean.ExtraBaseInfo
import com.lorletec.matrixgs.home.bean.ExtraOtherInfo
import com.lorletec.matrixgs.home.bean.ExtraRentalInfo
import com.lorletec.matrixgs.home.bean.ExtraRoomInfo
import com.lorletec.matrixgs.home.bean.HouseAddressInfo
import com.lorletec.matrixgs.home.bean.HouseRoomInfo
import com.lorletec.matrixgs.home.bean.HouseTypeInfo
import java.io.Serializable

/**
 * 描述：保存楼盘，房间，整租，合租的草稿数据
 */

data class DraftCache(
    var mAddressInfo: HouseAddressInfo? = null,
    var mHouseTypeInfo: HouseTypeInfo? = null,
    var mRoomInfo: HouseRoomInfo? = null,
    var mExtraBaseInfo: ExtraBaseInfo? = null,
    var mExtraRoomInfo: ExtraRoomInfo? = null,
    var mExtraRentalInfo: ExtraRentalInfo? = null,
    var mExtraOtherInfo: ExtraOtherInfo? = null
) : Serializable
