/*
 * Time-range filter labels, which FilterControlBar.getTimeRangeKey maps to keys 1 through 5.
 */
package com.lorletec.matrixgs.view.filter

object TimeRangeStatus {
    const val ALL = "全部"
    const val TODAY = "昨天"
    const val YESTERDAY = "前天"
    const val PAST_3_DAY = "近3天"
    const val PAST_5_DAY = "近5天"
}
