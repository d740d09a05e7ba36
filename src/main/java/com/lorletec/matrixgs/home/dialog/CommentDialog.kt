/*
 * Shows an item's target house and its current remark in an editable field with a live character
 * counter, then saves the edited remark to the server. onCreate reads the item from the arguments,
 * and onCreateView fills the views and wires the tap handlers and the text watcher. On submit,
 * modifyComment checks the length and rejects blank text before sending the item id and the text
 * through the account API. The network call runs on an IO thread and delivers its result on the
 * main thread. On success it shows a toast, passes the text and the item position to the
 * registered listener, and closes the dialog.
 */
package com.lorletec.matrixgs.home.dialog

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
import com.lorletec.matrixgs.home.bean.BusinessTelItemInfo
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.login.AccountApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 备注弹窗
 */
class CommentDialog : BaseDialogFragment() {
    /**
     * Optional callback set through setCommentModifySuccessListener; while it is null, a
     * successful save only shows the toast.
     */
    private var mListener: CommentModifySuccessListener? = null
    private var etComment: EditText? = null
    private var tvTextSizeCounter: TextView? = null
    private var mItemData: BusinessTelItemInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_AdjustResize)

        // The item must be passed as a BusinessTelItemInfo under the key "item"; if it is absent,
        // mItemData stays null and the views below show no text.
        mItemData = arguments?.getSerializable("item") as BusinessTelItemInfo?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_tel_list_comment, container, false)
        etComment = view?.findViewById(R.id.et_comment)
        tvTextSizeCounter = view.findViewById(R.id.tv_counter)

        // Tapping the outer container closes the dialog without saving.
        view?.findViewById<RelativeLayout>(R.id.ll_container)?.setOnClickListener {
            this.dismiss()
        }

        view?.findViewById<TextView>(R.id.tv_content)?.text = mItemData?.targetHouse

        etComment?.setText(mItemData?.remark)
        // Shows the current length against the limit of 20, so a 7-character remark reads "7/20";
        // the field itself is not capped, so longer text is caught only on submit.
        tvTextSizeCounter?.text = "${etComment?.text.toString().length}/20"

        view?.findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            modifyComment()
        }
        setListener()
        return view
    }

    private fun setListener() {
        etComment?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recounts the whole field on every change instead of using count, so pastes and
                // deletions update the counter the same way.
                tvTextSizeCounter?.text = "${etComment?.text.toString().length}/20"
            }

        })
    }

    private fun modifyComment() {
        // Counts every character, spaces included, before any trimming; a 21-character remark is
        // rejected here and nothing is sent.
        if (etComment?.text.toString().length > 20) {
            ToastUtil.toast(context, "字数超过最大限制，请修改")
            return
        }

        // Text made only of spaces, such as "   ", passes the length check but is rejected here;
        // the text that is sent is not trimmed.
        if (etComment?.text.toString().trim().isEmpty()) {
            ToastUtil.toast(context, "备注不可为空")
            return
        }

        ApiService.createService(AccountApiService::class.java).modifyComment(mItemData?.id, etComment?.text.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<*>>() {
                    override fun onSuccess(result: BaseDataResponse<*>) {
                        // The fragment may already be gone when the response arrives, so all UI
                        // work is skipped in that case.
                        if (isDetached || isRemoving) return
                        if (context != null) {
                            ToastUtil.toast(context, "修改备注成功")
                        }
                        if (mListener != null)
                            // Passes the text as it reads now, together with the item's stored
                            // position, so the caller can update that row.
                            mListener?.modifySuccess(etComment?.text.toString(), mItemData?.itemPosition)
                        dialog?.dismiss()
                    }

                })
    }

    interface CommentModifySuccessListener {
        fun modifySuccess(content: String, position: Int?)
    }

    fun setCommentModifySuccessListener(listener: CommentModifySuccessListener) {
        mListener = listener
    }
}
