/*
 * Shows a card whose title text is the only tap target. Each tap goes to AnalyticsEventsBridge
 * first, and only reaches the listener set through setOnAddRentalClick when the bridge does not
 * return 1. onViewCreated must have looked up tv_title before initViewWithData can show text.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseCard

/***
 * 可点击的添加入口卡片
 */
class CardAddRentalClickView(context: Context?, root: ViewGroup) : BaseCard(context, root) {
    /**
     * This is lateinit, so setOnAddRentalClick must be called before the title is tapped. A tap
     * while it is unset throws UninitializedPropertyAccessException.
     */
    private lateinit var onAddRentalClick: OnAddRentalClick
    var mTitle: TextView? = null
    override fun onBindLayoutId(): Int {
        return R.layout.add_rental_click_card
    }

    override fun onViewCreated(view: View?) {
        mTitle = view?.findViewById(R.id.tv_title)
        mTitle?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 埋点桥接返回 1 时不再处理点击
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                onAddRentalClick.addClick()

            }
        })
    }

    /**
     * Because of the ?. call, a call made before onViewCreated has found tv_title changes nothing.
     * Omitting the argument shows an empty title.
     */
    fun initViewWithData(title: String = "") {
        mTitle?.text = title
    }

    fun setOnAddRentalClick(litener: OnAddRentalClick) {
        onAddRentalClick = litener
    }

    public interface OnAddRentalClick {
        fun addClick()
    }
}
