/*
 * Carries a floor and a door number together; either may be null.
 */
package com.lorletec.matrixgs.component

import com.lorletec.matrixgs.inputhouse.model.DoorNumberInfo
import com.lorletec.matrixgs.inputhouse.model.FloorNumberInfo

data class FloorAndDoorNumberEvent(val floorNumberInfo: FloorNumberInfo?, val doorNumberInfo: DoorNumberInfo?)
