/*
 * Binds a list of OtherFeeItemBean into fee-entry rows, each showing a fee name, the selected fee
 * type, an amount field with its unit, and an optional remove icon. The adapter never changes
 * feeList itself: every user action (choosing a type, editing the amount, focusing the field,
 * removing the row) is passed by row position to the FeeInputOperationCallBack. The owner then
 * updates the list and refreshes the adapter.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.bean.OtherFeeItemBean
import com.lorletec.matrixgs.view.edittext.CashierInputFilter

@SuppressLint("SetTextI18n", "UseCompatLoadingForColors")
class OtherFeeInputAdapter(var context: Context, var feeList: ArrayList<OtherFeeItemBean>, var IsShowRemove: Boolean) : RecyclerView.Adapter<OtherFeeInputAdapter.OtherFeeVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherFeeVH {
        return OtherFeeVH(LayoutInflater.from(parent.context).inflate(R.layout.item_fee_input, parent, false))
    }

    override fun getItemCount() = feeList.size

    override fun onBindViewHolder(holder: OtherFeeVH, position: Int) {
        val bean = feeList[position]
        // A holder that is not recyclable is not reused for other rows, so the listeners added
        // below do not pile up on one EditText or keep reporting an old position.
        holder.setIsRecyclable(false)
        holder.imgRemove.visibility = if (IsShowRemove) View.VISIBLE else View.GONE


        holder.tvFeeName.text = bean.feeName ?: ""

        // feeType is an index into feeTypeList and must be non-null here; an index out of range,
        // such as 3 for a three-item list, yields null and shows the "请选择" placeholder.
        holder.tvFeeType.text = bean.feeTypeList?.getOrNull(bean.feeType!!) ?: "请选择"
        // The placeholder, or an empty type name, is drawn in light grey, while a resolved type is
        // drawn in dark text.
        if (bean.feeTypeList?.getOrNull(bean.feeType!!).isNullOrEmpty()) {
            holder.tvFeeType.setTextColor(context.resources.getColor(R.color.color_cccccc))
        } else {
            holder.tvFeeType.setTextColor(context.resources.getColor(R.color.color_222222))
        }


        // A null feeValue hides the amount field and shows "-- 元" in the unit view instead.
        if (bean.feeValue == null) {
            holder.edtInputFeeValue.visibility=View.GONE
            holder.tvFeeUnit.text = "-- 元"
        } else {
            holder.edtInputFeeValue.visibility=View.VISIBLE
            holder.tvFeeUnit.visibility = View.VISIBLE
            // The text is set before this bind's TextWatcher is attached, so that watcher does not
            // report the initial value.
            holder.edtInputFeeValue.setText(bean.feeValue ?: "")
            holder.tvFeeUnit.text = bean.feeUnit ?: ""
        }


        holder.llChooseFeeType.setOnClickListener {
            operationCallBack?.changeFeeType(position)
        }

        holder.edtInputFeeValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The whole current text is sent on every edit, together with the position
                // captured when the row was bound.
                operationCallBack?.inputFeeChanged(position, s.toString())
            }

        })

        holder.edtInputFeeValue.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Only gaining focus is reported, which tells the owner which row is being edited.
                operationCallBack?.etForce(position)
            }
        }

        // Assigning a new array replaces any input filters declared in the layout.
        holder.edtInputFeeValue.filters = arrayOf(CashierInputFilter())

        holder.imgRemove.setOnClickListener {
            operationCallBack?.deleteThisFee(position)
        }


    }

    /**
     * Events raised before a callback is set are dropped by the safe calls.
     */
    private var operationCallBack: FeeInputOperationCallBack? = null

    fun setOperationCallBack(operationCallBack: FeeInputOperationCallBack) {
        this.operationCallBack = operationCallBack
    }

    inner class OtherFeeVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvFeeName: TextView = view.findViewById(R.id.tv_fee_name)
        val tvFeeType: TextView = view.findViewById(R.id.ll_choose_fee_type_name)
        val llChooseFeeType: LinearLayout = view.findViewById(R.id.ll_choose_fee_type)
        val edtInputFeeValue: EditText = view.findViewById(R.id.edt_fee_value_input)
        val tvFeeUnit: TextView = view.findViewById(R.id.tv_fee_unit)
        val imgRemove: ImageView = view.findViewById(R.id.img_remove)
    }
}
