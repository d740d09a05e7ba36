/*
 * Builds a card with a title and a content slot. The host sets the title through initViewWithData
 * and fills the public mContent and mContainer views directly.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.util.UIUtils

class CardSingleOption(context: Context?, root: ViewGroup) : BaseCard(context, root) {
    private var mTitle: TextView? = null
    var mContent: TextView? = null
    var mContainer : FrameLayout? = null
    override fun onViewCreated(view: View?) {
        mTitle = view?.findViewById(R.id.tv_title)
        mContent = view?.findViewById(R.id.tv_content)
        mContainer = view?.findViewById(R.id.fl_container)
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_single_option
    }

    fun initViewWithData(title: String) {
        mTitle?.text = title
    }

    fun hideTopMarigin(){
        // Replaces every margin of the container: top, left and right become 0, and bottom becomes
        // 8 dip.
        UIUtils.setMargins(mContainer,0,0,0,UIUtils.dipToPx(8,context))
    }
}
