/*
 * Shows a list of filter choices, with a check mark and an accent color on the selected ones, and
 * keeps its own list of the items. A tap first notifies the registered listener, then updates
 * isSelected on the shared FilterItem objects, then redraws the whole list. Items whose
 * singleSearch is true act as a radio group across the whole list. Other items are only ever
 * switched on by a tap, never off.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.BaseMatrixApplication.Instance.getInstance
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.model.FilterItem

class SingleFilterAdapter : RecyclerView.Adapter<SingleFilterAdapter.SingleFilterViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Holds the same FilterItem objects the caller passes to setData, so selection changes made
     * here are visible through the caller's items.
     */
    private val data: MutableList<FilterItem> = ArrayList()

    inner class SingleFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(R.id.single_filter_tv_content)
        val ivSelected: ImageView = itemView.findViewById(R.id.single_filter_iv_selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleFilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_single_filter,
                parent,
                false
        )
        return SingleFilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: SingleFilterViewHolder, position: Int) {
        val itemData = data[position]
        holder.tvContent.text = itemData?.name
        if (itemData?.isSelected == true) {
            holder.ivSelected.visibility = View.VISIBLE
            holder.tvContent.setTextColor(ContextCompat.getColor(getInstance(), R.color.color_00B890))
        } else {
            holder.ivSelected.visibility = View.GONE
            holder.tvContent.setTextColor(ContextCompat.getColor(getInstance(), R.color.textPrimary))
        }
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                // The listener runs before the selection is updated, so it sees isSelected as it
                // was before this tap. It receives adapterPosition, while the selection loop below
                // uses the position captured at bind time.
                onItemClickListener?.onClick(it, holder.adapterPosition, itemData)
            }
            // Example: with three items and a tap on index 1 of a singleSearch item, items 0 and 2
            // become unselected and item 1 becomes selected.
            if (itemData?.singleSearch == true && data.isNotEmpty()) {
                for ((index, item) in data.withIndex()) {
                    if (index == position) {
                        item.isSelected = true
                    } else {
                        item.isSelected = false
                    }
                }
            } else {
                // Taps on items that are not single-search add to the selection; tapping an item
                // that is already selected leaves it selected.
                itemData?.isSelected = true
            }
            // Redraws every row, because a single-search tap can change the state of any item, not
            // only the tapped one.
            notifyDataSetChanged()
        }
    }

    interface OnItemClickListener {
        fun onClick(v : View?, position: Int?, filterItem: FilterItem?)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Copies the entries into the internal list, so later additions or removals on the passed list
     * do not change this adapter.
     */
    fun setData(data: List<FilterItem>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

}
