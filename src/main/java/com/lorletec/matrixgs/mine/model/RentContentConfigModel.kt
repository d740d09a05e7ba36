/*
 * Mutable rental terms: lease limits, payment combinations, service ids and notes.
 */
package com.lorletec.matrixgs.mine.model

import java.util.ArrayList

/**
 * Only serviceContent is a mutable ArrayList, while rentPaymentList is a read-only List.
 */
data class RentContentConfigModel(
        /**
         * 租户最短/长租期
         */
        var minLease: Long,
        var maxLease: Long,
        /**
         * 租金搭配
         */
        var rentPaymentList: List<RentListConfigModel>,
        /**
         * 房东服务配置的id列表
         */
        var serviceContent: ArrayList<Long>,
        /**
         * 其他说明
         */
        var otherContent: String
)
