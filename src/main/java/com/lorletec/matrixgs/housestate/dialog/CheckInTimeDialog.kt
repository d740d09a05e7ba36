/*
 * A full-screen dialog fragment that lets the user pick a check-in date and passes the formatted
 * date to a registered listener. onCreate reads the starting date from the arguments under
 * LIVE_TIME before onCreateView builds the picker, so the picker can be pre-filled. Confirm
 * dismisses, hands the picker's formatted date to the listener, then records an event; cancel only
 * dismisses. With no listener set, confirm still dismisses and records the event, but the picked
 * date goes nowhere.
 */
package com.lorletec.matrixgs.housestate.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.inputhouse.cards.CardDatePicker
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.util.DateUtil

class CheckInTimeDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {
        const val LIVE_TIME = "live_time"
    }

    private var liveTime: String? = null
    private lateinit var rootView: View
    private lateinit var llContainer: LinearLayout

    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView

    private lateinit var dataPickerCard: CardDatePicker

    private var onConfirmClickListener: OnConfirmClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        arguments?.let {
            // The safe cast leaves liveTime null if the argument is missing or not a String, and
            // then the picker is not pre-filled.
            liveTime = it.getSerializable(LIVE_TIME) as? String
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_check_in_time, container, false)
        initView()
        return rootView
    }


    private fun initView() {
        llContainer = rootView.findViewById<LinearLayout>(R.id.ll_check_in_time_container)

        tvConfirm = rootView.findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.setOnClickListener(this)
        tvCancel = rootView.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener(this)

        // The card fills its view before that view is added to the container, and setData runs
        // only when a starting time was given.
        dataPickerCard = CardDatePicker(context, llContainer)
        dataPickerCard.initViewWithData()
        llContainer.addView(dataPickerCard.view)
        if (liveTime != null) {
            dataPickerCard.setData(DateUtil.getDateFromString(liveTime))
        }
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_confirm -> {
                dismiss()
                // The dialog is dismissed before the callback fires, but the picker field is still
                // assigned, so its date can still be read.
                onConfirmClickListener?.onConfirmClickListener(dataPickerCard.getFormatDate())
                DigUploadHelper.saveOnlyEvt("15747")
            }

            R.id.tv_cancel -> dismiss()
        }

    }

    interface OnConfirmClickListener{
        fun onConfirmClickListener(liveTime : String)
    }
}
