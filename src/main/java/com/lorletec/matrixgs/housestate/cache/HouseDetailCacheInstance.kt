/*
 * Holds one shared cache of house-detail sections: a lazily created singleton exposes the current
 * room and five section models as plain mutable nullable fields. initVariables fills the five
 * sections with blank models. clearAllInstance sets those same five back to null, so readers see
 * null until initVariables runs again. The fields have no locking and no change notification, so
 * every caller reads and writes the same objects directly.
 */
package com.lorletec.matrixgs.housestate.cache

import com.lorletec.matrixgs.housestate.model.DispersiveExistUnitInfoList
import com.lorletec.matrixgs.housestate.model.HouseDetailAddressAndPicInfo
import com.lorletec.matrixgs.housestate.model.HouseDetailHouseInfo
import com.lorletec.matrixgs.housestate.model.HouseDetailOtherInfo
import com.lorletec.matrixgs.housestate.model.HouseDetailRentCashInfo
import com.lorletec.matrixgs.housestate.model.HouseDetailRoomInfo

/**
 * The private constructor means the companion's instance is the only object, and every field below
 * is effectively global state.
 */
class HouseDetailCacheInstance private constructor() {

    /**
     * 单例实现
     */
    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first accesses build exactly one instance; later
         * reads return that same object.
         */
        val instance: HouseDetailCacheInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HouseDetailCacheInstance() }

        // Kotlin callers call getInstance(); its JVM name differs from the getter of instance.
        @JvmName("sharedInstance")
        fun getInstance(): HouseDetailCacheInstance = instance
    }

    /**
     * Neither initVariables nor clearAllInstance touches this field, so it keeps its value across
     * both calls.
     */
    var mCurrentRoom: DispersiveExistUnitInfoList? = null
    var mAddressAndPicInfo: HouseDetailAddressAndPicInfo? = null
    var mRentCashInfo: HouseDetailRentCashInfo? = null
    var mOtherInfo: HouseDetailOtherInfo? = null
    var mHouseInfo: HouseDetailHouseInfo? = null
    var mRoomInfo: HouseDetailRoomInfo? = null

    /**
     * 初始化后 清空的时候 设置所有普通变量为初始值
     */
    fun initVariables() {
        // Each helper replaces its field with a new blank model rather than mutating the old one,
        // so any reference a caller kept still points at the previous data.
        initAddressAndPicInfo()
        initRentCashInfo()
        initOtherInfo()
        initHouseInfo()
        initRoomInfo()
    }

    /**
     * 地址和图片
     */
    private fun initAddressAndPicInfo() {
        // The blank model passes "" or an empty ArrayList wherever one is given, so callers can
        // read those text and list fields without null checks; the other positions stay null.
        mAddressAndPicInfo = HouseDetailAddressAndPicInfo(
            null,
            "",
            null,
            "",
            "",
            "",
            "",
            "",
            null,
            "",
            "",
            "",
            "",
            "",
            null,
            "",
            ArrayList(),
            ArrayList(),
            ArrayList(),
            null
        )
    }

    /**
     * 租金和押金
     */
    private fun initRentCashInfo() {
        mRentCashInfo = HouseDetailRentCashInfo(
            null,
            null,
            ArrayList(),
            ArrayList(),
            "",
            "",
            "",
            ArrayList(),
            ""
        )
    }

    /**
     * 其他信息
     */
    private fun initOtherInfo() {
        mOtherInfo = HouseDetailOtherInfo(
            "",
            null,
            null,
            ArrayList(),
            ArrayList(),
            null,
            null,
            "",
            "",
            ArrayList(),
            "",
            null,
            null
        )
    }

    /**
     * 房源信息
     */
    private fun initHouseInfo() {
        mHouseInfo = HouseDetailHouseInfo(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            "",
            null,
            null,
            "",
            ArrayList(),
            null,
            "",
            null,
            "",
            null,
            "",
            null,
            "",
            null,
            "",
            ""
        )
    }

    /**
     * 房间信息
     */
    private fun initRoomInfo() {
        mRoomInfo = HouseDetailRoomInfo(
            null,
            null,
            null,
            null,
            null,
            null,
            ArrayList(),
            "",
            "",
            null,
            "",
            null,
            "",
            "",
            ArrayList(),
            null
        )
    }

    /**
     * 清除所有单例对象
     */
    fun clearAllInstance() {
        // Writing through instance reaches the same object as this, because only one instance
        // exists; afterwards each of the five sections needs a null check or a new initVariables
        // call.
        instance.mAddressAndPicInfo = null
        instance.mRentCashInfo = null
        instance.mOtherInfo = null
        instance.mHouseInfo = null
        instance.mRoomInfo = null
    }


}
