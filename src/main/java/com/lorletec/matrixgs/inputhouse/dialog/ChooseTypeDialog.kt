/*
 * Shows a full-screen list of the EnumBean options passed under the "list" argument and reports
 * the one the user taps. onCreate reads the list, and onCreateView builds a vertical RecyclerView
 * whose TypeAdapter shows each option's attrValue. A row tap hands that option to the registered
 * OnItemClickListener and dismisses, while the cancel button only dismisses. Every click first
 * goes to AnalyticsEventsBridge.onViewClick, and a result of 1 makes the handler return without
 * acting.
 */
package com.lorletec.matrixgs.inputhouse.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment

class ChooseTypeDialog: BaseDialogFragment() {
    private lateinit var mHouseTypeList:ArrayList<EnumBean>
    private var mListener: OnItemClickListener? = null

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)

        val bundle = arguments
        // The arguments must hold an ArrayList<EnumBean> under "list"; a missing bundle or key
        // gives null, and the non-null cast then throws.
        mHouseTypeList = bundle?.getSerializable("list") as ArrayList<EnumBean>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ):View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_type, container, false)

        view.findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@ChooseTypeDialog.context)
            adapter = TypeAdapter()
        }

        view.findViewById<TextView>(R.id.tv_cancel).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return
                    }
                    dismiss()
                }
            })
        }
        return view
    }

    /**
     * Set this before a row is tapped; with no listener, a tap still dismisses the dialog.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }
    inner class TypeAdapter : RecyclerView.Adapter<TypeHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): TypeHolder {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.item_pic_type, parent, false)
            return TypeHolder(inflate)
        }

        override fun getItemCount() = mHouseTypeList.size

        override fun onBindViewHolder(holder: TypeHolder, position: Int) {
            holder.title?.apply {
                text = mHouseTypeList[position].attrValue
            }
            (holder.title?.parent as FrameLayout).run {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return
                        }
                        mListener?.onClick(mHouseTypeList[position])
                        dismiss()
                    }
                })
            }
        }
    }

    /**
     * Looks up the title view once per holder, so binding only sets the text.
     */
    class TypeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tv_title)
    }
     interface OnItemClickListener {
        fun onClick(content: EnumBean?)
    }
}
