/*
 * Holds one room's detail data, with coded values such as room type, window and manage status kept
 * beside their display strings, plus orientation and facility lists and fee categories.
 */
package com.lorletec.matrixgs.housestate.model

import com.lorletec.matrixgs.inputhouse.bean.FeeCategoryBean

/**
 * All fields are nullable vars, so any of them may be missing or changed after creation.
 */
data class HouseDetailRoomInfo(
        //房间类型
        var roomType: Long?,
        //面积
        var area: Float?,
        //独立卫生间
        var independentToilet: Int?,
        //独立阳台
        var independentBalcony: Int?,
        //窗
        var window: Long?,
        //隔断
        var roomPartition: Int?,
        //房间朝向
        var faceList: List<HouseDetailEnum>?,

        var roomTypeStr: String?,

        var windowStr: String?,

        var manageStatus: Int?,

        var liveTime: String?,

        var lookTime: Long?,

        var lookTimeStr: String?,

        var manageStatusDesc: String?,

        var facilitiesList: List<HouseDetailEnum>?,

        var rentConfigVos: ArrayList<FeeCategoryBean>?
)
