/*
 * Replaces the default chat page settings with fixed values that ignore the activity class: a
 * light theme, a white top-bar colour, AppTheme, every page switch false, and an app-specific
 * empty view.
 */
package com.lorletec.matrixgs.im

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiPageConfigDependency
import com.lorletec.matrixgs.R

class RentChatUiPageConfigDependency : DefaultChatUiPageConfigDependency() {



    override fun isLightTheme(activityClass: Class<*>): Boolean {
        return true
    }

    override fun getStatusBarColor(activityClass: Class<*>): Int {
        // The value returned is a colour resource id, not a resolved colour int.
        return R.color.chatui_topbar_white_bg
    }

    override fun getNoDataView(activityContext: Context, parent: ViewGroup, attachToRoot: Boolean, source: Int): View {
        // attachToRoot is ignored, and the view is never attached here. The parent only supplies
        // layout params, and the caller adds the view.
        val view = LayoutInflater.from(activityContext).inflate(R.layout.view_common_empty, parent, false)
        val tvEmptyDesc = view.findViewById<View>(R.id.tvEmptyDesc) as TextView
        tvEmptyDesc.text = activityContext.getText(R.string.empty_hint_im)
        return view
    }

    override fun getActivityThemeResId(activityClass: Class<*>): Int {
        return R.style.AppTheme
    }

    /**
     * defaultValue is ignored, so every key reads false.
     */
    override fun getPageSwitchConfig(key: String, defaultValue: Boolean): Boolean {
        return false
    }
}
