/*
 * Fills a card_room_add card with a title and an optional description. Views are found in
 * onViewCreated, so initViewWithData and setOnClickListener only take effect after that lookup.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseCard

/***
 * 带标题和描述的添加卡片，描述为空时隐藏
 */
class CardAddRoom(context: Context?, root: ViewGroup) : BaseCard(context, root) {
    override fun onBindLayoutId(): Int {
        return R.layout.card_room_add
    }

    var mTitle: TextView? = null
    var mDesc: TextView? = null

    override fun onViewCreated(view: View?) {
        mTitle = view?.findViewById(R.id.tv_title)
        mDesc = view?.findViewById(R.id.tv_desc)
    }

    /**
     * An empty desc hides tv_desc with GONE. A non-empty desc only sets the text and leaves the
     * visibility as it is.
     */
    fun initViewWithData(title: String = "", desc: String = "") {
        mTitle?.text = title
        if (desc.isNotEmpty()) {
            mDesc?.text = desc
        } else {
            mDesc?.visibility = View.GONE
        }
    }

    /**
     * Only tv_title receives the listener, so taps on the description are not reported. Called
     * before onViewCreated, this does nothing.
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        mTitle?.setOnClickListener(listener)
    }
}
