/*
 * Shows a "clear all" row and passes each click on ll_clear_all to the listener registered through
 * setOnClearClickListener. If no listener is set, clicks are ignored.
 */
package com.lorletec.matrixgs.mine.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseCard

class ClearAllCardView(context: Context, root: ViewGroup) : BaseCard(context, root) {

    private var listener: OnClearClickListener? = null

    override fun onViewCreated(rootView: View?) {
        initView(rootView)
    }

    private fun initView(rootView: View?) {
        rootView?.findViewById<LinearLayout>(R.id.ll_clear_all)?.setOnClickListener {
            listener?.onClearClick()
        }
    }

    override fun onBindLayoutId(): Int = R.layout.card_view_clear_all

    /**
     * A later call replaces the earlier listener, so only one listener receives clicks.
     */
    fun setOnClearClickListener(listener: OnClearClickListener){
        this.listener = listener
    }

    interface OnClearClickListener{
        fun onClearClick()
    }
}
