package com.lorletec.matrixgs.mine.model

/**
 * 租金搭配
 */
data class RentListConfigModel(
        /**
         * 支付周期类型
         */
        var payType: String = "",
        /**
         * 押金类型
         */
        var depositType: String = "",
        /**
         * 费用单位编码
         */
        var feeUnitCode: String? = "",
        /**
         * 价钱
         */
        var fee: String? = "",
        /**
         * 出租类型
         */
        var leaseType: Int? = 0
)
