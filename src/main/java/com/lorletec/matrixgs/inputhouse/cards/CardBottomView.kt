/*
 * A bottom bar with a left and a right button, both found in onViewCreated. Clicks are attached
 * through clickWithTrigger and reported to one listener with a type code, 1 for left and 2 for
 * right, along with both button views. initViewWithData sets the labels and hides the left button
 * when it has no text. The two data classes carry the same type code as payloads.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.clickWithTrigger
import com.lorletec.matrixgs.housestate.model.CentralizedRoomInfo
import com.lorletec.matrixgs.libuiframe.BaseCard

class CardBottomView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    var btnLeft: TextView? = null
    var btnRight: TextView? = null

    /**
     * This is nullable and read at tap time, so taps before setOnBottomClickListener are dropped.
     * The listener may be set after the views are created.
     */
    private var mListener: OnBottomClickListener? = null
    override fun onBindLayoutId(): Int {
        return R.layout.card_bottom
    }

    override fun onViewCreated(view: View?) {
        btnLeft = view?.findViewById(R.id.tv_btn_left)
        btnRight = view?.findViewById(R.id.tv_btn_right)
        setListener()
    }

    /**
     * This must run after btnLeft and btnRight are assigned, as onViewCreated does. If it runs
     * earlier, the ?. calls skip both buttons and no handler is attached.
     */
    fun setListener() {
        btnLeft?.clickWithTrigger {
            mListener?.onClick(1, btnLeft, btnRight)
        }
        btnRight?.clickWithTrigger {
            mListener?.onClick(2, btnLeft, btnRight)
        }

    }

    /**
     * For example, initViewWithData("Save") leaves textLeft empty, so the left button is GONE and
     * only the right one shows. Any non-empty left label makes it VISIBLE again.
     */
    fun initViewWithData(textRight: String, textLeft: String = "") {
        btnRight?.text = textRight
        btnLeft?.text = textLeft
        if (textLeft.length == 0) {
            btnLeft?.visibility = View.GONE
        } else {
            btnLeft?.visibility = View.VISIBLE
        }
    }

    fun setRightEnable(enable: Boolean) {
        btnRight?.isEnabled = enable
    }

    fun setOnBottomClickListener(listener: OnBottomClickListener) {
        mListener = listener
    }

    public interface OnBottomClickListener {
        fun onClick(type: Int, tvl: TextView?, tvr: TextView?)
    }

    data class EventInputHouseBottomClick(var type: Int = 1)

    /**
     * Besides the type code, which defaults to 1, this carries a room item that may be null.
     */
    data class EventCentralizedHouseInputBottomClick(val itemData: CentralizedRoomInfo?, var type: Int = 1)

}
