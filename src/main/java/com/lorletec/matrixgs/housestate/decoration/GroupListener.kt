package com.lorletec.matrixgs.housestate.decoration

import com.lorletec.matrixgs.housestate.model.SectionInfo

/**
 * Names the group of an adapter position for StickyDecoration; null means no group.
 */
interface GroupListener {
    fun getGroupName(position: Int): SectionInfo?
}
