/*
 * Holds one record of extra house details (decoration, parking, traits, text fields, public and
 * qualification pictures with IDs to delete) together with a local view cache, so it can be passed
 * around as a Serializable object.
 */
package com.lorletec.matrixgs.home.bean

import com.lorletec.matrixgs.housestate.model.ExtInfo
import com.lorletec.matrixgs.housestate.model.PicAdditionAtribute
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import java.io.Serializable
import java.util.ArrayList

/**
 * No parameter has a default, so callers must pass all thirteen values. Only
 * localViewDataViewCache is non-null. Java serialization throws NotSerializableException if any
 * non-null field holds a non-Serializable object.
 */
data class ExtraOtherInfo(

        var decoration: Long?,
        var parking: Long?,
        var houseTrait: String?,
        var publicPicList: ArrayList<RentImageItem>?,
        var publicPicDelIds: ArrayList<Long>?,
        var clearOriPublicPic: Boolean?,
        var qualificationPicList: ArrayList<RentImageItem>?,
        var tenantRequest: String?,
        var selectedId: Long?,
        var description: String?,
        var localViewDataViewCache: ExtraOtherLocalCache,
        var extInfo: ExtInfo?,
        var picAdditionAtribute: PicAdditionAtribute?

) : Serializable
