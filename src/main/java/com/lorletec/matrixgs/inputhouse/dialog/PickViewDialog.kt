/*
 * Shows a full-screen dialog with a one- or two-column string picker and an optional warning
 * strip. onCreate reads the option lists, the warning flag and the preselected values from the
 * fragment arguments. onCreateView then builds an OptionsPickerView inside the inflated layout
 * from that state. Picker callbacks go to whichever confirm or cancel listener is set when the
 * user acts, so a listener may be set at any point before then.
 */
package com.lorletec.matrixgs.inputhouse.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.view.pickerview.OptionsPickerView

class PickViewDialog : BaseDialogFragment() {

    /**
     * Options for the first column; if it stays null, setPicker is never called.
     */
    private var data: ArrayList<String>? = null
    /**
     * Options for the second column; only used when the first list is also present.
     */
    private var data2: ArrayList<String>? = null
    private var showCityWarning: Boolean = false
    private var selectedValue = ""
    private var selectedValue2 = ""

    companion object {
        const val BUNDLE_KEY = "pick_view_data"
        const val BUNDLE_KEY_2 = "pick_view_data_2"
        const val BUNDLE_KEY_SELECTED_VALUE = "pick_view_selected_value"
        const val BUNDLE_KEY_SELECTED_VALUE_2 = "pick_view_selected_value_2"

        const val BUNDLE_KEY_CITY_WARNING = "city_warning"
    }


    private lateinit var rootView: View
    private lateinit var llCityWarning: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)

        // Each list is assigned only when its key holds a value, so a missing key leaves the field
        // null; the cast to ArrayList<String> is unchecked.
        if (arguments?.getSerializable(BUNDLE_KEY) != null) {
            data = arguments?.getSerializable(BUNDLE_KEY) as ArrayList<String>?
        }
        if (arguments?.getSerializable(BUNDLE_KEY_2) != null) {
            data2 = arguments?.getSerializable(BUNDLE_KEY_2) as ArrayList<String>?
        }

        // Safe casts with fallbacks: a missing key or a value of another type gives false here and
        // "" for both selected values.
        showCityWarning = arguments?.getSerializable(BUNDLE_KEY_CITY_WARNING) as? Boolean ?: false

        selectedValue = arguments?.getSerializable(BUNDLE_KEY_SELECTED_VALUE) as? String ?: ""
        selectedValue2 = arguments?.getSerializable(BUNDLE_KEY_SELECTED_VALUE_2) as? String ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_pick_view, container, false)

        llCityWarning = rootView.findViewById(R.id.ll_city_warning)
        llCityWarning.visibility = View.GONE
        // The warning strip is shown only when the caller passed true under
        // BUNDLE_KEY_CITY_WARNING.
        if (showCityWarning) {
            llCityWarning.visibility = View.VISIBLE
        } else {
            llCityWarning.visibility = View.GONE
        }


        val pickerView = OptionsPickerView<String, String, Any>(context)
        data?.let { list ->
            if (data2 == null) {
                pickerView.setPicker(list)
            } else {
                data2?.let { list2 ->
                    pickerView.setPicker(list, arrayListOf(list2), false)
                }
            }
        }
        pickerView.setRootView(rootView.findViewById<View>(R.id.ll_pick_view_dialog) as ViewGroup?)
        pickerView.setCyclic(false)
        pickerView.setOnOptionsSelectListener(object : OptionsPickerView.OnOptionsSelectListener {

            // The three column indices are forwarded unchanged, and the dialog is not dismissed on
            // this path.
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int) {
                onConfirmClickListener?.onConfirmClickListener(options1, options2, options3)
            }
        })
        pickerView.setOnOptionsCancelListener(object : OptionsPickerView.OnOptionsCancelListener {
            override fun dismissDialog() {
                // The listener is notified before dismiss() runs.
                onCancelClickListener?.onCancelClickListener()
                dismiss()
            }
        })


        // Only a non-empty second value selects the two-value overload; the first value is passed
        // even when it is empty.
        if (selectedValue2.isNotEmpty()) {
            pickerView.setSelectValue(selectedValue, selectedValue2)
        } else {
            pickerView.setSelectValue(selectedValue)
        }

        pickerView.show()
        return rootView
    }


    private var onConfirmClickListener: OnConfirmClickListener? = null

    /**
     * The default empty body lets implementers leave this method out.
     */
    interface OnConfirmClickListener {
        fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {}
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener
    }


    private var onCancelClickListener: OnCancelClickListener? = null

    /**
     * The default empty body lets implementers leave this method out.
     */
    interface OnCancelClickListener {
        fun onCancelClickListener() {}
    }

    fun setOnCancelClickListener(onCancelClickListener: OnCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener
    }
}
