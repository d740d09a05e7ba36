/*
 * Carries one rental listing's identifiers, brand, address parts, agent name, rental type and
 * photo lists as a single value object with nullable fields. No property has a default, so every
 * constructor call must pass all twenty arguments, using null where data is absent.
 */
package com.lorletec.matrixgs.housestate.model

import com.lorletec.matrixgs.inputhouse.bean.RentImageItem

/**
 * As a data class, its equals, hashCode, copy and toString cover all twenty properties. The val
 * photo lists fix only the reference, so items can still be added to or removed from each
 * ArrayList in place.
 */
data class HouseDetailAddressAndPicInfo(
    /**
     * 出租房源 id
     */
    var rentUnitId : Long?,
    /**
     * 品牌名
     */
    var brandName: String?,
    /**
     * 品牌
     */
    var brand: Long?,
    /**
     * 品牌logo
     */
    val brandLogo: String?,
    /**
     * 业务编码
     */
    var businessCode: String?,
    /**
     * 房源编码
     */
    var houseCode: String?,
    /**
     * 城市code
     */
    var hdicCityCode: String?,
    /**
     * 行政区
     */
    var districtName: String?,
    /**
     * 小区ID
     */
    var hdicResblockId: Long?,
    /**
     * 小区名称
     */
    var resblockName: String?,
    /**
     * 楼栋名称
     */
    var buildingName: String?,
    /**
     * 房号名
     */
    var houseUnitName: String?,
    /**
     * 门牌号
     */
    var houseNo: String?,
    /**
     * 经纪人
     */
    var name:String?,
    /**
     * 出租方式，住宅独立出租、住宅客厅出租等
     */
    var rentType: Int?,
    /**
     * 出租方式，住宅独立出租、住宅客厅出租等
     */
    var rentTypeStr: String?,

    /**
     * 房源照片
     */
    val publicPicList:ArrayList<RentImageItem>?,
    /**
     * 房源照片
     */
    val picInfoList:ArrayList<RentImageItem>?,

    /**
     * 分散式信息
     */
    val distributedExistUnitInfoList:List<DispersiveExistUnitInfoList>?,
    /**
     * 照片问题信息
     */
    val picProblemInfo: PicProblemInfo?

)
