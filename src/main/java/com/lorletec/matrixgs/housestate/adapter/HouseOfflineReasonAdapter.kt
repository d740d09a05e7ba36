/*
 * Shows offline reasons as a title with a checkbox each, and keeps at most one of them selected.
 * The selection lives in the isSelected flags of the list passed to the constructor, so the caller
 * reads the user's choice from that same list. A click clears every flag, then toggles the clicked
 * item. It then calls the optional listener and redraws the whole list.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.model.OfflineReasonInfo

/**
 * 出租 出售的下架原因选择填写
 */
class HouseOfflineReasonAdapter(
    private val dataOfOfflineReason: ArrayList<OfflineReasonInfo>
) : RecyclerView.Adapter<HouseOfflineReasonAdapter.OfflineReasonViewHolder>() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): OfflineReasonViewHolder {
        val inflate =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_offline_reason, viewGroup, false)
        return OfflineReasonViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return dataOfOfflineReason.size
    }

    override fun onBindViewHolder(offlineReasonViewHolder: OfflineReasonViewHolder, position: Int) {
        val offlineReasonInfo = dataOfOfflineReason[position]
        // This is the state at bind time, and the click handler toggles from it. It stays current
        // because every click calls notifyDataSetChanged, which rebinds each row.
        val isCheck = offlineReasonInfo.isSelected
        offlineReasonViewHolder.checkBox?.setChecked(offlineReasonInfo.isSelected)
        offlineReasonViewHolder.tvTitle?.setText(offlineReasonInfo.attrValue)
        offlineReasonViewHolder.checkBox?.setOnClickListener(object : View.OnClickListener {
            val position = position
            val data = offlineReasonInfo

            override fun onClick(view: View) {
                // If the analytics bridge returns 1, the click is dropped before any state
                // changes.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                    return

                // 单选：先清除所有选中状态
                val it = dataOfOfflineReason.iterator()
                while (it.hasNext()) {
                    it.next().isSelected = false
                }
                // For example, clicking the item that is already selected leaves nothing selected.
                // Clicking an unselected item makes it the only one selected.
                this.data.isSelected = !isCheck
                if (onItemSelectedListener != null) {
                    onItemSelectedListener!!.onItemSelected(view, position)
                }
                // A full refresh is needed because clearing the flags may change any row, not just
                // the clicked one.
                this@HouseOfflineReasonAdapter.notifyDataSetChanged()
            }
        })
    }

    interface OnItemSelectedListener {
        fun onItemSelected(view: View?, position: Int)
    }

    /**
     * This stays null until set. While null, clicks still update the selection but nobody is
     * notified.
     */
    private var onItemSelectedListener: OnItemSelectedListener? = null

    fun setOnItemSelectedListener(onItemSelectedListener: OnItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener
    }

    inner class OfflineReasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView? = view.findViewById(R.id.tv_title)
        val checkBox: AppCompatCheckBox? = view.findViewById(R.id.cb_select)
    }
}
