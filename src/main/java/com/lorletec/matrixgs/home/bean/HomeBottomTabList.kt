/*
 * Wraps a nullable list of bottom tabs in one Serializable object.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class HomeBottomTabList(
        val tabs: List<HomeBottomTabInfo>?
) : Serializable
