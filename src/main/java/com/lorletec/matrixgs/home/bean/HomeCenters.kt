/*
 * Describes one home center entry with its title, icon, scheme and ordering.
 */
package com.lorletec.matrixgs.home.bean

/**
 * Only sort and display are non-null.
 */
data class HomeCenters(
        val title: String?,
        val icon: String?,
        val scheme: String?,
        val sort: Int,
        val display: Int,
        val desc: String?
)
