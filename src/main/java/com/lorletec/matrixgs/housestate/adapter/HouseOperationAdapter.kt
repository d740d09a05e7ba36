/*
 * Lists house operations, each with a title, a remark, an icon and a new-feature label that
 * depends on a cached flag. Taps go to one optional click listener. A null list counts as empty,
 * so no rows are bound. The icon comes from the operation's icon string when that string is
 * non-empty, and otherwise from a default drawable. The label is explicitly hidden in every other
 * case.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.cache.HouseStateCacheHelper
import com.lorletec.matrixgs.housestate.model.HouseOpList
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.util.UIUtils

/**
 * 房源操作列表
 */
class HouseOperationAdapter(val data: List<HouseOpList>?) :
    RecyclerView.Adapter<HouseOperationAdapter.HouseOperationViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): HouseOperationViewHolder {
        return HouseOperationViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_house_operation, viewGroup, false)
        )
    }

    override fun getItemCount(): Int {
        // A null list gives zero items, so onBindViewHolder is never called with null data.
        return if (data != null) data.size else 0
    }

    override fun onBindViewHolder(holder: HouseOperationViewHolder, position: Int) {
        val operation = data?.get(position)
        holder.tvTitle?.text = operation?.title
        holder.tvSubTitle?.text = operation?.remark
        // Both branches set the image. Otherwise a recycled holder could keep the previous row's
        // icon.
        if (operation != null && !TextUtils.isEmpty(operation.icon))
            GSImageLoader.display(UIUtils.getContext(), operation.icon, holder.ivIcon)
        else
            holder.ivIcon?.setImageResource(R.drawable.icon_image_default)
        // key 为 11 的操作项根据缓存决定是否显示“新功能”标签
        if (operation?.key != null && operation.key == 11) {
            holder.tvNewFunction?.setVisibility(if (HouseStateCacheHelper.showShareDistributedHouse) View.VISIBLE else View.GONE)
        } else {
            // The label is hidden again here because a recycled view may still be showing it from
            // an item with key 11.
            holder.tvNewFunction?.setVisibility(View.GONE)
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            // The operation is captured at bind time, and the listener receives exactly this
            // object.
            val houseOperation = operation

            override fun onClick(view: View) {
                // An analytics result of 1 stops the tap before the listener is called.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return
                if (listener != null) {
                    // The position is the one passed to onBindViewHolder, and houseOperation is
                    // null only when data is null.
                    listener!!.onClick(holder.itemView, position, houseOperation)
                }
            }
        })
    }

    class HouseOperationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView? = itemView.findViewById(R.id.tv_title)
        val ivIcon: ImageView? = itemView.findViewById(R.id.iv_icon)
        val tvSubTitle: TextView? = itemView.findViewById(R.id.tv_sub_title)
        val tvNewFunction: TextView? = itemView.findViewById(R.id.tv_new_function)
    }

    /**
     * This stays null until setItemOnClickListener is called. Until then, taps do nothing beyond
     * the analytics call.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(v: View, position: Int?, houseOperation: HouseOpList?)
    }

    fun setItemOnClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
