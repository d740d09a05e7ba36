/*
 * Keeps TelStatusCard's list and click handling, sending the tapped value to timeFilterChanged
 * instead of telStatusChanged.
 */
package com.lorletec.matrixgs.home.crad

import android.content.Context
import android.view.ViewGroup

import com.lorletec.matrixgs.view.filter.OnFilterChangeListener

/**
 * 时间范围筛选：点中的一项交给 listener.timeFilterChanged
 */
class TimeIntervalCard(context: Context, root: ViewGroup, listener: OnFilterChangeListener) : TelStatusCard(context, root, listener) {

    override fun onSelected(value: String) {
        mListener.timeFilterChanged(value)
    }
}
