/*
 * An ITab that returns fixed values. By default it is a popup-type tab with no views and a
 * placeholder title, so callers pass only what differs.
 */
package com.lorletec.matrixgs.view.filterview

import android.view.View

class Tab (private var mTabType: TabType = TabType.TYPE_POPUP_VIEW,
           private var mTabView: View? = null,
           private var mTabText: String = "请设定标题",
           private var mPopupView: View? = null) : ITab {

    override fun getTabType(): TabType = mTabType

    override fun getTabView(): View? = mTabView

    override fun getTabText(): String = mTabText

    override fun getPopupView(): View? = mPopupView
}
