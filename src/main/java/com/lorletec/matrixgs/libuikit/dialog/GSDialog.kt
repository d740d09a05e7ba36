/*
 * Full-screen dialog fragment showing a title, a body and up to two buttons, all read from a
 * GSDialogInfo stored under "data" in its arguments. onCreate sets the style, then onCreateView
 * fills the layout, hides any button with empty text along with the divider, and wires the clicks.
 * Each click reports 1 for left or 2 for right to the listener from setOnBtnClickListener, or
 * dismisses the dialog when no listener is set.
 */
package com.lorletec.matrixgs.libuikit.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import java.io.Serializable

/**
 * 通用Dialog
 */
class GSDialog : BaseDialogFragment() {

    /**
     * Null, as when the system recreates the dialog, makes a click dismiss it, as DialogUtil does
     * for a button without a listener.
     */
    private var mListener: OnDialogBtnClick? = null

    data class GSDialogInfo(val title: String?, val content: String?, val btnLeftContent: String?, val btnRightContent: String?) : Serializable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog window is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_gs, container, false)
        // The arguments must hold a GSDialogInfo under "data", as DialogUtil.showGSDialog stores
        // it.
        val info = arguments?.getSerializable("data") as GSDialogInfo

        view.findViewById<TextView>(R.id.tv_title).text = info.title
        view.findViewById<TextView>(R.id.tv_content).text = info.content

        // Hiding either button also hides the shared divider, so a lone remaining button has no
        // separator beside it.
        if (info.btnLeftContent.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tv_left_btn).visibility = View.GONE
            view.findViewById<View>(R.id.btn_divider).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_left_btn).text = info.btnLeftContent
        }

        if (info.btnRightContent.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tv_right_btn).visibility = View.GONE
            view.findViewById<View>(R.id.btn_divider).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_right_btn).text = info.btnLeftContent
        }
        view.findViewById<TextView>(R.id.tv_right_btn).text = info.btnRightContent
        setListener(view)
        return view;
    }

    /**
     * Each click first goes to the analytics bridge, and a return of 1 consumes it.
     */
    private fun setListener(view: View) {
        view.findViewById<TextView>(R.id.tv_left_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return
                // onClick returns Unit, not null, so the elvis falls through to dismiss only when
                // mListener is null.
                mListener?.onClick(1, this@GSDialog) ?: dismiss()
            }
        })
        view.findViewById<TextView>(R.id.tv_right_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return
                mListener?.onClick(2, this@GSDialog) ?: dismiss()
            }
        })
    }

    /**
     * The listener is held only in this field, not in the arguments Bundle.
     */
    fun setOnBtnClickListener(listener: OnDialogBtnClick) {
        this.mListener = listener;
    }

    interface OnDialogBtnClick {

        fun onClick(dialogType: Int, dialog: DialogFragment);
    }
}
