/*
 * Callback-status labels for the filter menu, mapped to keys by FilterControlBar.
 */
package com.lorletec.matrixgs.view.filter

object CallbackStatus {
    const val ALL = "全部"
    const val UN_CALL = "未回拨"
    const val CALL = "已回拨"
}
