/*
 * Holds one address-match result: a description, matched building, unit and house IDs and names,
 * and a nullable match flag.
 */
package com.lorletec.matrixgs.inputhouse.model

data class HouseAddrMatchingLevelInfo(
        val matchDesc: String?,
        val matchHdicBuildingId: Long?,
        val matchHdicUnitId: Long?,
        val matchHdicHouseId: Long?,
        val matchHouseNo: String?,
        val matchBuildingName: String?,
        val matchHouseUnitName: String?,
        val matchFlag: Boolean?
)
