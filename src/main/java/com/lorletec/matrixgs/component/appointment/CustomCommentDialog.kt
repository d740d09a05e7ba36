/*
 * Shows an editable appointment note in a dialog and submits it to the server. onCreate reads the
 * title, initial text, length limit, record id, list position and type from the arguments bundle
 * into fields, and onCreateView and modifyComment then read those fields. A text watcher keeps a
 * "length/limit" counter current while the user types. Submitting checks the length and blank
 * text, sends the note through AccountApiService, then reports the new text and position to the
 * registered CommentModifySuccessListener and closes the dialog.
 */
package com.lorletec.matrixgs.component.appointment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.login.AccountApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CustomCommentDialog: BaseDialogFragment() {

    private var tvTextSizeCounter: TextView? = null
    private var etComment: EditText? = null

    private var mTitle: String? = null
    private var mContent: String? = null
    /**
     * Set from the arguments bundle. Bundle.getInt returns 0 when the key is absent, so this stays
     * null only when no arguments were passed.
     */
    private var mInputLength: Int? = null
    private var mBusinessId: Long? = null
    /**
     * Not used by the dialog itself; it is handed back unchanged to the listener so the caller can
     * find the edited row.
     */
    private var mPosition: Int ?= null

    /**
     * Compared with the simple class name of AppointmentFragment; submission only goes ahead on a
     * match.
     */
    private var mType: String? = null

    private var mListener: CommentModifySuccessListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.Dialog_AdjustResize)
        // Runs here so every field is filled before onCreateView binds mTitle, mContent and
        // mInputLength into the views.
        parseParams(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_tel_list_comment, container, false)
        etComment = view?.findViewById(R.id.et_comment)
        tvTextSizeCounter = view.findViewById(R.id.tv_counter)
        // Tapping the outer container closes the dialog without sending the edited text.
        view?.findViewById<RelativeLayout>(R.id.ll_container)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_content)?.text = mTitle
        etComment?.setText(mContent)
        // Initial counter, e.g. 5 characters of preset text with a limit of 50 shows "5/50".
        tvTextSizeCounter?.text = "${etComment?.text.toString().length}/$mInputLength"
        view?.findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            modifyComment()
        }
        setListener()
        return view
    }

    private fun parseParams(params: Bundle?) {
        params?.apply {
            this@CustomCommentDialog.mTitle = this.getString(ParamsKey.COMMENT_TITLE)
            this@CustomCommentDialog.mContent = this.getString(ParamsKey.COMMENT_CONTENT)
            this@CustomCommentDialog.mInputLength = this.getInt(ParamsKey.COMMENT_LENGTH)
            this@CustomCommentDialog.mBusinessId = this.getLong(ParamsKey.COMMENT_ID)
            this@CustomCommentDialog.mPosition = this.getInt(ParamsKey.COMMENT_POSITION)
            this@CustomCommentDialog.mType = this.getString(ParamsKey.COMMENT_TYPE)
        }
    }

    private fun setListener() {
        etComment?.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recomputed on every edit against the passed limit, the same limit modifyComment checks.
                tvTextSizeCounter?.text = "${etComment?.text.toString().length}/$mInputLength"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * 修改预约备注
     */
    private fun modifyComment() {
        // A length equal to the limit is accepted. The length check runs before the blank check.
        if (etComment?.text.toString().length > (mInputLength ?: 20)) {
            ToastUtil.toast(context, "字数超过最大限制，请修改")
            return
        }
        val content = etComment?.text.toString()
        if (content.trim().isEmpty()) {
            ToastUtil.toast(context, "备注不可为空")
            return
        }
        // For any other type, a valid submit does nothing: no request, no toast and no dismiss.
        if (mType == AppointmentFragment::class.java.simpleName) {
            // The field takes the edited text before the request starts, so it holds the new text
            // whatever the result.
            mContent = etComment?.text.toString()
            if (mBusinessId != null && mContent != null) {
                ApiService.createService(AccountApiService::class.java).modifyAppointmentComment(mBusinessId!!, mContent!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : CallbackWrapper<BaseDataResponse<*>>() {
                        override fun onSuccess(result: BaseDataResponse<*>) {
                            // Skips UI work if the dialog has already left its host by the time
                            // the response arrives.
                            if (isDetached || isRemoving) {
                                return
                            }
                            if (context == null) {
                                // Without a context there is no toast; dismissAllowingStateLoss
                                // still closes the dialog even if state has been saved.
                                dismissAllowingStateLoss()
                                return
                            }
                            ToastUtil.toast(context, "修改备注成功")
                            if (mListener != null) {
                                // Passes the current field text, which may differ from mContent if
                                // the user typed after submitting.
                                mListener?.modifySuccess(etComment?.text.toString(), mPosition)
                            }
                            dialog?.dismiss()
                        }
                    })
            }
        }
    }

    fun setCommentModifySuccessListener(listener: CommentModifySuccessListener) {
        this.mListener = listener
    }

    /**
     * Argument keys that callers put in the bundle and parseParams reads.
     */
    object ParamsKey {
        const val COMMENT_TITLE = "comment_title"
        const val COMMENT_CONTENT = "comment_content"
        const val COMMENT_LENGTH = "comment_length"
        const val COMMENT_ID = "comment_id"
        const val COMMENT_POSITION = "comment_pos"
        const val COMMENT_TYPE = "type"
    }

    interface CommentModifySuccessListener {
        /**
         * position is whatever was passed under COMMENT_POSITION, or null if the dialog had no
         * arguments.
         */
        fun modifySuccess(content: String, position: Int?)
    }
}
