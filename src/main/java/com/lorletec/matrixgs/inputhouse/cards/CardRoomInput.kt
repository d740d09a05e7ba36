/*
 * Builds one room-entry card that has a delete icon, a business-status picker and a room-name
 * field. The host supplies the status options through initViewWithData and a delete callback
 * through setOnDeleteClickListener. The picker reads mStateList and mManagerState, and writes the
 * chosen option back into mManagerState and the status label. Two text watchers on the name field
 * work apart from each other: one hands the old and new names to RoomNameUtil, and the other
 * mirrors the text into mRoomName.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.util.RoomNameUtil
import java.io.Serializable

class CardRoomInput(context: Context?, val root: ViewGroup) : BaseCard(context, root) {
    private var mDeleteListener: OnDeleteClickListener? = null
    var ivDelete: ImageView? = null
    private var mTvStateValue: TextView? = null
    private var mStateList: ArrayList<String>? = null
    /**
     * Holds the current business status. It is preselected when the picker opens and is replaced
     * on confirm; it becomes null if the chosen index has no entry.
     */
    var mManagerState: String? = "待出租"   // 经营状态

    var mEtRoomName: EditText? = null
    var mRoomName: String = ""

    var isNewHouse = true

    override fun onBindLayoutId(): Int {
        return R.layout.card_room_input
    }

    override fun onViewCreated(rootView: View?) {
        ivDelete = rootView?.findViewById(R.id.iv_delete)
        mTvStateValue = rootView?.findViewById(R.id.tv_state_value)

        // 设置默认值
        mTvStateValue?.setText(context.getString(R.string.ready_4_rent))

        ivDelete?.setOnClickListener {
            // Passes the card's root view and the card itself, so the host can tell which card
            // asked to be deleted.
            mDeleteListener?.onClick(rootView, this)
        }

        // 编辑上架信息：经营状态
        rootView?.findViewById<LinearLayout>(R.id.ll_business_state)?.setOnClickListener {
            val pickView = PickViewDialog()
            val veriablesBundle = Bundle()
            pickView.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
                override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                    super.onConfirmClickListener(option1, option2, option3)
                    // getOrNull gives null when mStateList is unset or the index is out of range,
                    // and setText(null) then shows an empty label.
                    mManagerState = mStateList?.getOrNull(option1)
                    mTvStateValue?.setText(mManagerState)
                    pickView.dismiss()
                }
            })
            // The dialog receives the option list and the current value through these two bundle
            // keys.
            veriablesBundle.putSerializable(
                "pick_view_data",
                mStateList as Serializable?
            )
            veriablesBundle.putSerializable(
                "pick_view_selected_value",
                mManagerState as Serializable?
            )

            // The card's context must be a FragmentActivity, or this cast throws.
            DialogUtil.showDialogFragment(pickView, veriablesBundle, context as FragmentActivity)
        }

        mEtRoomName = rootView?.findViewById(R.id.et_room_name)
        // 如果是编辑信息，将光标移到名称最后
        mEtRoomName?.setSelection(mEtRoomName?.text?.length ?: 0)
        // 点击时把文字全选
        mEtRoomName?.setOnClickListener {
            mEtRoomName?.setSelectAllOnFocus(true)
            // Re-setting identical text runs both watchers, but the name watcher sees before equal
            // to after and does nothing.
            mEtRoomName?.setText(mEtRoomName?.text.toString()) // 重新赋值一次？
            mEtRoomName?.selectAll()
        }

        mEtRoomName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // s - 会变化的，最近一次展示在屏幕上的值
                nameBefore = s.toString() // 每次修改，赋值s，供afterTextChanged使用
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // s - 会变化的，最近一次展示在屏幕上的值

            }

            override fun afterTextChanged(s: Editable?) {
                // s - 会变化的，最近一次展示在屏幕上的值

                if (nameBefore != s.toString()) {
                    // 名称变化时，放回旧名称，移除新名称
                    RoomNameUtil.addRoomName(nameBefore)
                    RoomNameUtil.removeRoomName(s.toString())
                }
            }

            // Starts empty, so the first edit passes "" to addRoomName.
            var nameBefore = ""
        })

        // 房间名称：获取输入框的值
        rootView?.findViewById<TextView>(R.id.et_room_name)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Rereads the field by id rather than using s; it gives the same EditText as
                // mEtRoomName.
                mRoomName = rootView?.findViewById<TextView>(R.id.et_room_name)?.text.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int, count: Int, after: Int
            ) {
                // s - 会变化的，最近一次展示在屏幕上的值
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int, before: Int, count: Int
            ) {
                // s - 会变化的，最近一次展示在屏幕上的值
            }
        })
    }

    /**
     * Must be called before the status row is tapped. Otherwise the picker gets a null list, and
     * any confirm sets the status to null.
     */
    fun initViewWithData(stateList: ArrayList<String>?) {
        mStateList = stateList
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        mDeleteListener = listener
    }

    interface OnDeleteClickListener {
        fun onClick(view: View?, card: CardRoomInput)
    }
}
