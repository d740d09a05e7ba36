/*
 * Describes one bottom tab and its house input entries, and is Serializable.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 * title may be null; key, icon and subTabList may not.
 */
data class HomeBottomTabInfo(
        val key: Int,
        val icon: String,
        val title: String?,
        val subTabList: List<HouseInputEntry>
) : Serializable
