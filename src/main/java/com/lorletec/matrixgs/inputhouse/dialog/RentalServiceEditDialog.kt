/*
 * Shows a dialog that lets the user edit a text passed in the "content" argument. onCreateView
 * cleans that argument and prefills the edit field with the result. It then wires the two buttons
 * and sets the title and button labels. Each button passes the field's current text to its
 * listener but does not dismiss the dialog itself. The soft keyboard is hidden when the dialog is
 * dismissed, and a button tap also sets up hiding on later touches.
 */
package com.lorletec.matrixgs.inputhouse.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment

class RentalServiceEditDialog : BaseDialogFragment() {

    private var mTitle: TextView? = null
    private var mEditContent: EditText? = null
    private var mRightBtn: TextView? = null
    private var mLeftBtn: TextView? = null
    /**
     * Holds the argument after the prefix literal is removed; it is null when there are no
     * arguments.
     */
    private var content: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_AdjustResize)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_rental_service, container, false)

        // replace removes every occurrence of the prefix literal, not only a leading one; for
        // example, the prefix followed by "abc" becomes "abc".
        content = arguments?.getString("content", "")?.replace("其他:", "")

        initView(view, arguments())
        return view
    }

    private fun arguments(): String {
        // The bare literal and null both become "", so the field starts empty, as it also does
        // when the argument held only the prefix.
        return if (content != "其他" && content != null) content!! else ""
    }

    private fun initView(view: View?, content: String) {
        mTitle = view?.findViewById<TextView>(R.id.tv_title)
        mEditContent = view?.findViewById<EditText>(R.id.et_content)
        mLeftBtn = view?.findViewById<TextView>(R.id.tv_left_btn)
        mRightBtn = view?.findViewById<TextView>(R.id.tv_right_btn)

        mEditContent?.setText(content)

        setListener()
        initData()

    }

    private fun initData() {
        mTitle?.setText(getString(R.string.input_service_content))
        mLeftBtn?.setText(getString(R.string.btn_cancel))
        mRightBtn?.setText(getString(R.string.btn_sure))
    }

    private fun setListener() {
        mLeftBtn?.setOnClickListener { it ->
            onDialogCancelButtonClickLitener?.onCancelBtnClick(mEditContent?.text.toString())
            // Runs after the listener call.
            hideSoftKeyboard()
        }

        mRightBtn?.setOnClickListener { it ->
            onDialogConfirmButtonClickLitener?.onConfirmBtnClick(mEditContent?.text.toString())
            hideSoftKeyboard()
        }
    }

    private var onDialogConfirmButtonClickLitener: OnDialogConfirmButtonClickLitener? = null

    interface OnDialogConfirmButtonClickLitener {
        fun onConfirmBtnClick(textContent: String)
    }

    fun setOnDialogConfirmButtonClickLitener(litener: OnDialogConfirmButtonClickLitener) {
        this.onDialogConfirmButtonClickLitener = litener
    }

    private var onDialogCancelButtonClickLitener: OnDialogCancelButtonClickLitener? = null

    interface OnDialogCancelButtonClickLitener {
        fun onCancelBtnClick(textContent: String)
    }

    fun setOnDialogCancelButtonClickLitener(listener: OnDialogCancelButtonClickLitener) {
        this.onDialogCancelButtonClickLitener = listener
    }


    override fun onDismiss(dialog: DialogInterface) {
        // The keyboard is hidden when the dialog is dismissed.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the edit field's window token and hides the keyboard before super.onDismiss runs.
        imm.hideSoftInputFromWindow(mEditContent?.windowToken, 0)
        super.onDismiss(dialog)
    }

    private fun hideSoftKeyboard() {
        // Does not hide the keyboard right away; it installs a touch listener on the dialog's
        // decor view, so hiding happens on a later touch.
        dialog!!.window!!.decorView.setOnTouchListener { _, event ->
            val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Only ACTION_DOWN is handled, and only when the dialog has a focused view with a
            // window token.
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                /*隐藏软键盘*/
                if (dialog!!.currentFocus != null) {
                    if (dialog!!.currentFocus!!.windowToken != null) {
                        inputMethodManager.hideSoftInputFromWindow(
                                dialog!!.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }

            }
            // Returning false leaves the touch unconsumed, so normal touch handling still runs.
            false
        }
    }
}
