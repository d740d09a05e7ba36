/*
 * Wraps a possibly null UnitInfo as one value object.
 */
package com.lorletec.matrixgs.component

import com.lorletec.matrixgs.inputhouse.model.UnitInfo

data class UnitEvent(val unit: UnitInfo?)
