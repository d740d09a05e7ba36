/*
 * Wraps a possibly null BuildingInfo as one value object.
 */
package com.lorletec.matrixgs.component

import com.lorletec.matrixgs.inputhouse.model.BuildingInfo

data class BuildingEvent (val building: BuildingInfo?)
