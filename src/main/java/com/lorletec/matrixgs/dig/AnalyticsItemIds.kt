package com.lorletec.matrixgs.dig

/**
 * GS数据上报itemId
 */
object AnalyticsItemIds {
    /**
     * 表示切换城市的位置
     * */
    const val HOME_SELECT_CITY = "gs_city"

    /**
     * 表示房屋下线的位置
     * */
    const val HOME_HOUSE_OFFLINE = "gs_down"

    /**
     * 表示“我的数据”介绍的位置
     * */
    const val HOME_MY_DATA_INTRO = "gs_intro"

    /**
     * 表示房屋品牌介绍的位置
     * */
    const val HOME_HOUSE_BRAND = "gs_myshop"

    /**
     * 表示我的诚心分的位置
     * */
    const val HOME_CREDIT_SCORE = "gs_cscore"

    /**
     * 表示banner的位置
     * */
    const val HOME_BANNER = "gs_banner"

    /**
     * im 的tab
     * */
    const val IM_TAB = "gs_imtab"
}
