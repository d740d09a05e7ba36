/*
 * Mutable carrier grouping house and rent-unit codes with parking, decoration, text fields,
 * qualification pictures and extra info for one update.
 */
package com.lorletec.matrixgs.home.bean

import com.lorletec.matrixgs.housestate.model.ExtInfo
import com.lorletec.matrixgs.housestate.model.PicAdditionAtribute
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem

/**
 * Every property is a nullable var, so callers may fill or clear fields after construction.
 */
data class UpdateHouseOtherBean(
        var houseCode: String?,
        var rentUnitCode: String?,
        var parking: Long?,
        var tenantRequest: String?,
        var houseTrait: String?,
        var description: String?,
        var decoration: Long?,
        var qualificationPicList: ArrayList<RentImageItem>?,
        var extInfo: ExtInfo?,
        var picAdditionAtribute: PicAdditionAtribute?
)
