package com.lorletec.matrixgs.home.bean

/**
 * 集中式房源录入完成后切换到所属门店（apartmentProjectCode）
 */
data class EventSwitchCentralizedStore(val code: String?)
