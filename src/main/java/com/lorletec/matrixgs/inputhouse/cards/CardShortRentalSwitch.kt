/*
 * Builds a card with a title, an optional subtitle and a short-rental switch. Switch toggles are
 * forwarded to a host-set listener as a plain boolean. setRentalSwitchTitle decides visibility: an
 * empty subtitle hides both the subtitle and the switch.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.util.UIUtils

class CardShortRentalSwitch(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    private var onRentalSwitchCheckedListener: OnRentalSwitchCheckedListener? = null
    private var mRentalLayout: RelativeLayout? = null
    private var mRentalTitle: TextView? = null
    private var mRentalSubTitle: TextView? = null
    private var mRentalSwitch: SwitchCompat? = null

    override fun onBindLayoutId(): Int {
        return R.layout.short_rental_switch
    }

    override fun onViewCreated(view: View?) {
        initView(view)
    }

    private fun initView(view: View?) {
        mRentalLayout = view?.findViewById(R.id.rl_rental_switch)
        mRentalTitle = view?.findViewById(R.id.tv_rental_title)
        mRentalSwitch = view?.findViewById(R.id.short_rental_switch)
        mRentalSubTitle = view?.findViewById(R.id.tv_rental_sub_title)

        // Toggles are dropped until setOnRentalSwitchCheckedListener is called.
        mRentalSwitch?.setOnCheckedChangeListener { compoundButton, isChecked ->
            onRentalSwitchCheckedListener?.onCheckedChangeListener(isChecked)
        }
    }

    fun setMarginTop(dip: Int) {
        // Converts dip to pixels and sets only the top margin; left, right and bottom are reset to
        // 0.
        UIUtils.setMargins(mRentalLayout, 0, UIUtils.dipToPx(dip, context), 0, 0)
    }

    /**
     * 设置标题；副标题为空时隐藏开关
     */
    fun setRentalSwitchTitle(title: String = "", subTitle: String = "") {
        mRentalTitle?.text = title

        if (subTitle.isEmpty()) {
            hideSwitch()
        } else {
            showSwitch()

            // With an empty subtitle, any earlier subtitle text stays in the view, only hidden.
            mRentalSubTitle?.text = subTitle
        }
    }

    fun showSwitch() {
        mRentalSubTitle?.visibility = View.VISIBLE
        mRentalSwitch?.visibility = View.VISIBLE
    }

    fun hideSwitch() {
        mRentalSubTitle?.visibility = View.GONE
        mRentalSwitch?.visibility = View.GONE
    }

    fun setSwitchCheckedState(isChecked: Boolean) {
        // Changing the checked state from code also runs the checked-change listener, so the host
        // callback fires here as well.
        mRentalSwitch?.isChecked = isChecked
    }

    fun setOnRentalSwitchCheckedListener(litener: OnRentalSwitchCheckedListener) {
        onRentalSwitchCheckedListener = litener
    }

    interface OnRentalSwitchCheckedListener {
        fun onCheckedChangeListener(isChecked: Boolean)
    }
}
