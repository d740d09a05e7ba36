/*
 * Builds a bottom button bar (CardBottomView) inside llBottomContainer. By default it re-posts
 * each tap on the default EventBus as EventInputHouseBottomClick, carrying the click type. A
 * subclass must assign llBottomContainer before calling either initBottomView.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.widget.LinearLayout
import android.widget.TextView

import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment

import org.greenrobot.eventbus.EventBus

open class BaseInputFragment : BaseMatrixFragment(), CardBottomView.OnBottomClickListener {

    /**
     * This is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var llBottomContainer: LinearLayout
    
    var bottomCard: CardBottomView? = null

    /**
     * Only the type is forwarded and both TextViews are dropped.
     */
    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick(type))
    }

    protected open fun initBottomView(textRight: String, textLeft: String = "") {
        // Each call creates a new card, replaces bottomCard and adds another view to the
        // container.
        bottomCard = CardBottomView(activity, llBottomContainer)
        bottomCard?.let {
            it.initViewWithData(textRight, textLeft)
            it.setOnBottomClickListener(this)
            llBottomContainer.addView(it.getView())
        }
    }

    /**
     * Routes clicks to the given listener instead of this fragment, so onClick's EventBus post
     * does not run for this bar.
     */
    protected fun initBottomView(listener : CardBottomView.OnBottomClickListener,textRight: String, textLeft: String = "") {
        bottomCard = CardBottomView(activity, llBottomContainer)
        bottomCard?.let {
            it.initViewWithData(textRight, textLeft)
            it.setOnBottomClickListener(listener)
            llBottomContainer.addView(it.getView())
        }
    }
}
