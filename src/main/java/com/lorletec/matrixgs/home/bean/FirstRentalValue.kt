/*
 * Holds the first-year rental form values as mutable strings, so fees and deposit stay text rather
 * than numbers.
 */
package com.lorletec.matrixgs.home.bean

/**
 * Every field except serviceResultFee starts as a prompt string, so an unset value is told apart
 * from an entered one by its text.
 */
data class FirstRentalValue (
        var FeeCyc: String = "请选择",
        //服务费用: 服务费
        var serviceFee: String = "请输入",
        //是否预交
        var payType: String = "请选择",
        /**
         * 押金
         */
        var depositType:String ="请选择",
        //首年：租金
        var rental: String="请输入",
        //押金
        var deposit: String="请输入",
        //委托服务费
        var agencyFee: String="请输入金额",
        //经纪人成交服务费
        var serviceResultFee:String=""
        )
