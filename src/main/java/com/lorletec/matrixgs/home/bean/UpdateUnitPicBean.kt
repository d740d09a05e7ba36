/*
 * Carries a rent unit's pictures, public pictures to add, and ids of public pictures to delete.
 */
package com.lorletec.matrixgs.home.bean

import com.lorletec.matrixgs.inputhouse.bean.RentImageItem

/**
 * Only publicPicList is non-null, so it must be supplied even when empty.
 */
data class UpdateUnitPicBean(
        var rentUnitCode : String?,
        var houseCode : String?,
        var unitPicList : ArrayList<RentImageItem>?,
        var publicPicDelIds : ArrayList<String>?,
        var publicPicList: ArrayList<RentImageItem>
)
