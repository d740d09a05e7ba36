/*
 * Describes one job entry: title, icon, a reassignable scheme and a required job code.
 */
package com.lorletec.matrixgs.home.bean

data class JobItemInfo(
    val title: String?,
    val icon: String?,
    var scheme: String?,
    val jobCode: String
)
