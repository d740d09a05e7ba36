/*
 * Displays a list of EnumBean levels from a list held in the companion and shared by every
 * instance, and shows an indicator under the selected row. Tapping a different row selects it and
 * cuts the shared list so that it ends at that row. The adapter then redraws and reports the row
 * to the listener. setSelectedPosition changes only the field, so the caller must refresh the list
 * for the indicator to move.
 */
package com.lorletec.matrixgs.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean

class AdditionalFeesNavigationAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<AdditionalFeesNavigationAdapter.MyViewHolder>() {

    companion object {
        /**
         * Held in the companion, so all adapter instances and outside code read and replace the
         * same list; null gives a count of zero.
         */
        var data: MutableList<EnumBean>? = ArrayList()
    }

    private var listener: OnItemClickListener? = null
    /**
     * Index of the row whose indicator is visible; it starts at the first row.
     */
    private var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdditionalFeesNavigationAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_additional_fees_navigation, null)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: AdditionalFeesNavigationAdapter.MyViewHolder, position: Int) {
        holder.tvTitle?.text = data?.get(position)?.attrValue
        if (position == selectedPosition) {
            holder.viewIndicator?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so titles stay aligned
            // whether or not they are selected.
            holder.viewIndicator?.visibility = View.INVISIBLE
        }
        holder.rlContain?.setOnClickListener(View.OnClickListener() {
            // Tapping the row that is already selected does nothing; position is the value
            // captured when this row was bound.
            if (selectedPosition != position) {
                selectedPosition = position
                // Drop every level after the clicked one
                data = data?.subList(0, position + 1)
                notifyDataSetChanged()
                // Runs after the cut, so the bean passed is the clicked row, which is now the last
                // one: clicking row 1 of 4 leaves 2 rows and passes data[1].
                listener?.onClick(position, data?.get(position))
            }
        })
    }

    fun setOnItemOnClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    interface OnItemClickListener {
        fun onClick(position: Int, enumBean: EnumBean?) {}
    }

    class MyViewHolder(item: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(item) {
        val rlContain = item.findViewById<LinearLayout>(R.id.rl_container)
        val viewIndicator = item.findViewById<View>(R.id.view_indicator)
        val tvTitle = item.findViewById<TextView>(R.id.tv_title)
    }
}
