/*
 * Wraps a possibly null CommunityInfo as one value object.
 */
package com.lorletec.matrixgs.component

import com.lorletec.matrixgs.inputhouse.model.CommunityInfo

data class CommunityEvent(val community: CommunityInfo?)
