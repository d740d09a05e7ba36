/*
 * Holds one page of appointment records together with its paging counts and overall total.
 */
package com.lorletec.matrixgs.home.bean

data class AppointmentInfo(
    val currentPage : Int,
    val pageSize : Int,
    val totalCount : Int,
    val list : List<AppointmentItemInfo>
)
