/*
 * Holds one room's attributes in mutable, nullable fields, and implements Serializable so
 * instances can be written to object streams.
 */
package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

/**
 * Equality, hashCode and copy cover all ten constructor properties.
 */
data class RoomInfo(
    var id: Long?,
    var name: String?,
    /**
     * 单元编号
     */
    var rentUnitCode: String?,
    var roomType: Long?,
    var area: Float?,
    /**
     * 朝向
     */
    var face: String?,
    /**
     * 独立卫生间
     */
    var independentToilet: Int?,
    /**
     * 独立阳台
     */
    var independentBalcony: Int?,
    /**
     * 窗户
     */
    var window: Long?,
    var roomPartition: Int?
) : Serializable;
