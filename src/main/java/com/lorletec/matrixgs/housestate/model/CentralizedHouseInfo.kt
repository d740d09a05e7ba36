/*
 * Holds one centralized house entry that can go through Java object serialization.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

/**
 * Status, position and delete fields are mutable; positions default to 0, isDeleteHouse to false;
 * only auditResultDesc cannot be null.
 */
data class CentralizedHouseInfo(
        val sectionTitle: String?,
        val rentUnitCode: String?,
        val layoutCode: String?,
        val roomName: String?,
        val rentCashStr: String?,
        var onOffStatus: Int?,
        var onOffStatusDesc: String?,
        var manageStatus: Int?,
        var manageStatusDesc: String?,
        var position: Int? = 0,
        var parentPosition: Int? = 0,
        var childPosition: Int? = 0,

        var isDeleteHouse: Boolean? = false,

        val auditStatus: String?,
        val auditDesc: String?,
        val auditResultDesc: String
) : Serializable
