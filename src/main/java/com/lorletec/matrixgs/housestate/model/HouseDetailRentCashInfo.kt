package com.lorletec.matrixgs.housestate.model

import com.lorletec.matrixgs.home.bean.RentApartmentOtherFeeRO
import com.lorletec.matrixgs.home.bean.RentPaymentInfo

/**
 * 租金相关
 */
data class HouseDetailRentCashInfo(
    /**
     * 最短租期
     */
    var minLease: Long?,
    /**
     * 最长租期
     */
    var maxLease: Long?,
    /**
     * 支付
     */
    var rentPaymentList: List<RentPaymentInfo>?,
    /**
     * 其他费用
     */
    val rentOtherFeeList: List<RentApartmentOtherFeeRO>?,
    /**
     * 最长租期 + 单位
     */
    val maxRentPeriodStr: String?,
    /**
     * 最短租期 + 单位
     */
    val minRentPeriodStr: String?,
    /**
     * 其他内容说明
     */
    val otherContent: String?,
    /**
     * 业务流程-服务内容
     */
    val serviceContentList: List<HouseDetailEnum>?,
    /**
     * 租金范围
     */
    val rentCashRange: String
)
