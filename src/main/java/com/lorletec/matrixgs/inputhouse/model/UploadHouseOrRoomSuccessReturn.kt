/*
 * Holds read-only, nullable ids and codes for a house and a rent unit.
 */
package com.lorletec.matrixgs.inputhouse.model

data class UploadHouseOrRoomSuccessReturn(
    val houseId: Long?,
    val houseCode: String?,
    val rentUnitId: Long?,
    val rentUnitCode: String?
)
