/*
 * Builds a two-tab filter menu on a TypeFilterView, one tab for callback status and one for time
 * range, and turns the labels picked there into numeric keys. initFilter fills a TelStatusCard and
 * a TimeIntervalCard with their label lists. It then passes the titles and popup views to the
 * filter view in matching order. Both cards report picks to the same OnFilterChangeListener.
 */
package com.lorletec.matrixgs.view.filter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorletec.matrixgs.home.crad.TelStatusCard
import com.lorletec.matrixgs.home.crad.TimeIntervalCard

class FilterControlBar(
    private val mFilterView: TypeFilterView,
    private val mContext: Context,
    private val mFilterListener: OnFilterChangeListener
) {

    private val mHeadText = mutableListOf<String>()

    private val mPopUpViews = mutableListOf<View>()

    // 初始化筛选条件
    fun initFilter() {
        val telCallbackStatus = listOf(CallbackStatus.ALL, CallbackStatus.UN_CALL, CallbackStatus.CALL)
        val timeRange = listOf(TimeRangeStatus.ALL,TimeRangeStatus.TODAY, TimeRangeStatus.YESTERDAY, TimeRangeStatus.PAST_3_DAY, TimeRangeStatus.PAST_5_DAY)

        val filterTypeView = TelStatusCard(mContext, mFilterView as ViewGroup, mFilterListener)
        filterTypeView.initViewWithData(telCallbackStatus)

        val timeFilterView = TimeIntervalCard(mContext, mFilterView as ViewGroup, mFilterListener)
        timeFilterView.initViewWithData(timeRange)

        mHeadText.add("回拨状态")
        mHeadText.add("时间")
        mPopUpViews.add(filterTypeView.view)
        mPopUpViews.add(timeFilterView.view)

        mFilterView.setFilterMenuView(
            mHeadText,
            mPopUpViews,
            null
        )
    }

    // 关闭菜单
    fun closeMenu() = mFilterView.closeMenu()

    /**
     * UN_CALL gives 0 and CALL gives 1. ALL, null or any other label gives null.
     */
    fun getTelCallbackStatusKey(name:String?):Int? {
        when(name) {
            CallbackStatus.UN_CALL -> return 0
            CallbackStatus.CALL -> return 1
        }
        return null
    }

    fun getTimeRangeKey(name:String?):Int? {
        when(name) {
            TimeRangeStatus.ALL -> return 1
            TimeRangeStatus.TODAY -> return 2
            TimeRangeStatus.YESTERDAY -> return 3
            TimeRangeStatus.PAST_3_DAY -> return 4
            TimeRangeStatus.PAST_5_DAY -> return 5
        }
        // Null or an unknown label falls back to 1, the same key as ALL.
        return 1
    }
}
