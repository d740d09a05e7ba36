/*
 * A dialog fragment with a title, an editable text field and two buttons. It reads all four texts
 * from its arguments, using string resources as defaults. Click listeners may be set before or
 * after the view is created: they are stored in fields and applied once onCreateView has found the
 * buttons. Callers read the typed text with getContent, and dismissing the dialog hides the soft
 * keyboard.
 */
package com.lorletec.matrixgs.libuikit.dialog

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

class InputDialog : BaseDialogFragment() {
    private var mTitle: TextView? = null
    private var mEditContent: EditText? = null
    private var mLeftBtn: TextView? = null
    private var mRightBtn: TextView? = null

    /**
     * The listeners are kept here so that ones set before onCreateView still reach the buttons
     * through setListener.
     */
    private var mLeftListener: View.OnClickListener? = null
    private var mRightListener: View.OnClickListener? = null

    /**
     * These are the argument keys that initData reads. Any key that is missing falls back to a
     * resource string, or to an empty field for the content.
     */
    object InfoKey {
        const val TITLE_KEY = "title"
        const val LEFT_TEXT_KEY = "left"
        const val RIGHT_TEXT_KEY = "right"
        const val CONTENT_KEY = "content"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_AdjustResize)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_rental_service, container, false)
        initView(view)
        // This must run after initView, because the buttons are null until they are found.
        // Listeners applied earlier would be dropped.
        setListener()
        return view
    }

    /**
     * 初始化view
     */
    private fun initView(view: View?) {
        mTitle = view?.findViewById(R.id.tv_title)
        mEditContent = view?.findViewById(R.id.et_content)
        mLeftBtn = view?.findViewById(R.id.tv_left_btn)
        mRightBtn = view?.findViewById(R.id.tv_right_btn)
        initData()
    }

    private fun initData() {
        // If arguments is null, the safe call yields null, so the title is set to null instead of
        // the default.
        mTitle?.text = arguments?.getString(InfoKey.TITLE_KEY, getString(R.string.input_service_content))
        mEditContent?.setText(arguments?.getString(InfoKey.CONTENT_KEY, ""))
        mLeftBtn?.text = arguments?.getString(InfoKey.LEFT_TEXT_KEY, getString(R.string.btn_cancel))
        mRightBtn?.text = arguments?.getString(InfoKey.RIGHT_TEXT_KEY, getString(R.string.btn_sure))
    }

    /**
     * Called before the view exists, this only stores the listener. Called afterwards, it also
     * attaches it at once.
     */
    fun setLeftListener(listener: View.OnClickListener?) {
        mLeftListener = listener
        mLeftBtn?.setOnClickListener(listener)
    }

    fun setRightListener(listener: View.OnClickListener?) {
        mRightListener = listener
        mRightBtn?.setOnClickListener(listener)
    }

    private fun setListener() {
        mLeftListener?.let { mLeftBtn?.setOnClickListener(it) }
        mRightListener?.let { mRightBtn?.setOnClickListener(it) }
    }

    /**
     * This throws KotlinNullPointerException when called before onCreateView or when the layout
     * has no et_content.
     */
    fun getContent(): String {
        mEditContent?.let {
            return it.text.toString()
        } ?: throw kotlin.KotlinNullPointerException()
    }

    /**
     * 关闭键盘
     */
    override fun onDismiss(dialog: DialogInterface) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden before the base dismissal runs, using the edit field's window
        // token.
        imm.hideSoftInputFromWindow(mEditContent?.windowToken, 0)
        super.onDismiss(dialog)
    }

    /**
     * 点击窗口时用inputManager收起键盘
     */
    private fun hideSoftKeyboard() {
        val window = dialog?.window

        //设置点击其他控件关闭键盘
        window?.decorView?.setOnTouchListener { _, event ->
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (dialog?.currentFocus != null && dialog?.currentFocus!!.windowToken != null) {
                    imm.hideSoftInputFromWindow(dialog?.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
            false
        }

    }

}
