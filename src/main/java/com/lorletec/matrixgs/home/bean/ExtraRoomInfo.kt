/*
 * Bundles a rental listing's details with the cached input-screen texts into one Serializable
 * value; Java serialization succeeds only if each property's type is also serializable.
 */
package com.lorletec.matrixgs.home.bean

import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.model.RoomInfo

import java.io.Serializable

/**
 * Only isFirstRent has a default (0), so callers must pass the other twelve properties; equals and
 * copy cover all thirteen.
 */
data class ExtraRoomInfo(
        //房源基本信息
        var roomInfo: RoomInfo,

        //房源方位

        var face: String,

        //租住模式
        var rentType: Int,

        //入住时间
        var liveTime: String,



        //看房时间
        var lookTime: Long,

        //是否首次出租
        var isFirstRent: Int = 0,

        //房源维护人
        var contactsInfo: RentContactsInfo,

        //房源管家信息
        var managerContacts: RentManagerInfo,

        //最短租期
        var minLease: Long,

        //最长租期
        var maxLease: Long,

        //房源图片信息数组
        var picInfoList: ArrayList<RentImageItem>,


        //房源配置字段
        var facilities: String,
        
        //本地缓存
        var localViewDataViewCache: ExtraRoomLocalViewCache
) : Serializable
