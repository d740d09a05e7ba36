/*
 * Describes one filter tab: its type, tab view, title and popup view.
 */
package com.lorletec.matrixgs.view.filterview

import android.view.View

interface ITab {

    fun getTabType(): TabType
    fun getTabView(): View?
    fun getTabText(): String
    fun getPopupView(): View?

}
