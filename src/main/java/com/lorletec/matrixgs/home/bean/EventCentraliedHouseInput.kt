package com.lorletec.matrixgs.home.bean

import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseType

/**
 * description : 集中式房源类型
 */
data class EventCentraliedHouseInput(val itemData: CentralizedHouseType?)
