/*
 * Lists filter headings and, after any tap, keeps exactly one of them highlighted as the current
 * heading. A tap first reports its position and heading to the listener, then marks only that row
 * selected and redraws all rows, so the listener sees the selection as it was before the tap.
 * Selected rows get green text on a light gray background, others the primary text color on white.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R

class OtherFilterTitleAdapter : RecyclerView.Adapter<OtherFilterTitleAdapter.TitleViewHolder>() {

    private val data = mutableListOf<OtherFilterTitle>()
    private var onItemClickListener: OnItemClickListener? = null

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.other_filter_title_tv_title)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_other_filter_title, parent, false)
        return TitleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size

    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {

        val itemData: OtherFilterTitle? = data.getOrNull(position)
        holder.tvTitle.text = itemData?.title
        // Colors are resolved through the application instance rather than the row's own context.
        if (data.getOrNull(position)?.isSelected == true) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(BaseMatrixApplication.getInstance(), R.color.color_00B890))
            holder.itemView.setBackgroundColor(ContextCompat.getColor(BaseMatrixApplication.getInstance(), R.color.gray_F7F7F7))

        } else {
            holder.tvTitle.setTextColor(ContextCompat.getColor(BaseMatrixApplication.getInstance(), R.color.textPrimary))
            holder.itemView.setBackgroundColor(ContextCompat.getColor(BaseMatrixApplication.getInstance(), R.color.white))

        }


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                // Runs before the selection update below, so the tapped heading still carries its
                // old isSelected value.
                onItemClickListener?.onItemClick(position, data.getOrNull(position))
                if (data.isNotEmpty()) {
                    // Sets the tapped row true and every other row false, leaving one highlighted
                    // heading.
                    data.forEachIndexed { index, otherFilterTitle ->
                        otherFilterTitle.isSelected = index == position

                    }
                    notifyDataSetChanged()
                }

            }
        })
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int?, otherFilterTitle: OtherFilterTitle?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.onItemClickListener = listener
    }

    /**
     * isSelected is nullable and counts as unselected unless it is exactly true.
     */
    data class OtherFilterTitle(
        val title: String?,
        var isSelected: Boolean? = false
    )

    /**
     * 设置数据
     */
    fun setData(mData: List<OtherFilterTitle>?) {
        /**
         * A null or empty list leaves the adapter empty; otherwise it holds the caller's heading
         * objects, so taps change them in place.
         */
        data.clear()
        if (mData != null) {
            if (mData.isNotEmpty()) {
                data.addAll(mData)
            }
        }
        notifyDataSetChanged()
    }


}
