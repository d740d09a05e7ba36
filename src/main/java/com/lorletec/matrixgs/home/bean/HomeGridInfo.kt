/*
 * Immutable holder of one grid item's text fields, trend, weight and corner mark.
 */
package com.lorletec.matrixgs.home.bean

data class HomeGridInfo(val title: String?, val data: String?,
                        val unit: String?, val trend: Int,
                        val weight: Int?, val cornerMark: String) {
}
