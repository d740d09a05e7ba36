package com.lorletec.matrixgs.libuikit.popwindow

import android.content.Context
import android.view.View

object PopWindowUtil {

    /**
     * Shows contentView below anchor, moved xOffset pixels to the right.
     */
    fun createAndShowPopWindow(context: Context, contentView: View, anchor: View, xOffset: Int): CustomPopWindow {
        val popWindow = CustomPopWindow(contentView)
        popWindow.showAsDropDown(anchor, xOffset, 0)
        return popWindow
    }
}
