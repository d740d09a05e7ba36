/*
 * Builds a card with one switch, a title and a description. The host fills mTitle and mDesc
 * directly, and gets switch changes through OnSwitchChangeListener as a plain boolean.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseCard

class CardSwitchView(context: Context?, root: ViewGroup) : BaseCard(context, root) {
    var mSwitch: SwitchCompat? = null
    var mTitle: TextView? = null
    var mDesc: TextView? = null
    /**
     * Stays null until setOnSwichListener is called, and switch changes are ignored until then.
     */
    private var mListener: OnSwitchChangeListener? = null
    override fun onBindLayoutId(): Int {
        return R.layout.card_switch_view
    }

    override fun onViewCreated(view: View?) {
        mSwitch = view?.findViewById(R.id.switch_on_off)
        mSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Forwards only the new state; the button view is not passed on.
                mListener?.setOnCheckedChangeListener(isChecked)
            }
        })
        mTitle = view?.findViewById(R.id.tv_title)
        mDesc = view?.findViewById(R.id.tv_desc)

    }

    fun setOnSwichListener(listener: OnSwitchChangeListener) {
        mListener = listener
    }

    interface OnSwitchChangeListener {
        fun setOnCheckedChangeListener(isChecked: Boolean)
    }
}
