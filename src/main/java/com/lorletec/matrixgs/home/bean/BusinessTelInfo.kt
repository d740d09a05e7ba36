/*
 * Wraps a list of business call records in one container.
 */
package com.lorletec.matrixgs.home.bean

data class BusinessTelInfo(
    val list:List<BusinessTelItemInfo>
)
