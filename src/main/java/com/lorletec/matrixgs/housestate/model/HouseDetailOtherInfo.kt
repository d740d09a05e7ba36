/*
 * Holds the remaining detail fields of a house listing as an immutable data class, with every
 * property nullable, so callers must handle missing traits, images, tenant requirements, contacts
 * and notes.
 */
package com.lorletec.matrixgs.housestate.model

import com.lorletec.matrixgs.inputhouse.bean.RentImageItem

/**
 * Decoration and parking each appear both as a Long and as a separate String, and nothing here
 * keeps each pair consistent.
 */
data class HouseDetailOtherInfo(
    /**
     * 房源特色
     */
    val houseTrait: String?,
    /**
     * 装修情况
     */
    val decoration: Long?,
    /**
     * 车位情况
     */
    val parking: Long?,
    /**
     * 资质图片
     */
    val qualificationPicList: ArrayList<RentImageItem>?,
    /**
     * 租相关租客要求
     */
    val tenantRequestList: List<TenantRequest>?,
    /**
     * 当前账户
     */
    val rentContactsInfo: RentContactsInfo?,
    /**
     * 管家
     */
    val managerContacts: RentContactsInfo?,
    /**
     * 装修情况
     */
    val decorationStr: String?,
    /**
     * 车位情况
     */
    val parkingStr: String?,
    /**
     * 房源特色list
     */
    val houseTraitList: List<HouseDetailEnum>?,
    /**
     * 其他描述
     */
    val description: String?,

    val extInfo: ExtInfo?,
    /**
     * 图片备注标签属性，与图片个数对应，值是对应图片列表中哪些个图片，下标从0开始，["0","2","3"],个数可有可无
     */
    val picAdditionAtribute: PicAdditionAtribute?
)
