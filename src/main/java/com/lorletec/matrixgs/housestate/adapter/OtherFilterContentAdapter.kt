/*
 * Shows the options under one filter heading as rows with a selected or unselected icon, and
 * toggles selection on tap. Each tap updates isSelected on the items, redraws every row, then
 * reports the row, the heading index from setTitlePosition and the tapped item to the listener. A
 * singleSearch option clears every other option, while a plain option only clears the singleSearch
 * ones.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.model.FilterItem

class OtherFilterContentAdapter : RecyclerView.Adapter<OtherFilterContentAdapter.ContentViewHolder>() {
    /**
     * Holds the caller's FilterItem objects, so selection changes made here also show through the
     * caller's references.
     */
    private val data = mutableListOf<FilterItem>()
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Heading index passed back with every click; it stays 0 until setTitlePosition is called.
     */
    private var titlePosition: Int? = 0

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(R.id.other_filter_content_tv_content)
        val ivSelectedOrUnselected: ImageView = itemView.findViewById(R.id.other_filter_content_iv_selected_or_unselected)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_other_filter_content, parent, false)
        return ContentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size

    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        // getOrNull keeps an out-of-range position from throwing; such a row shows no text and the
        // unselected icon.
        val itemData: FilterItem? = data.getOrNull(position)
        holder.tvContent.text = itemData?.name

        if (itemData?.isSelected == true) {
            holder.ivSelectedOrUnselected.setImageResource(R.drawable.icon_commercial_water_selected)

        } else {
            holder.ivSelectedOrUnselected.setImageResource(R.drawable.icon_commercial_water_unselected)

        }


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the analytics bridge returns 1 the tap ends here, with no selection change,
                // no redraw and no callback.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                if (data.isNotEmpty()) {

                    // Tapping an option that is already selected only clears it and leaves the
                    // other options unchanged.
                    if (data.getOrNull(position)?.isSelected == true) {
                        data.getOrNull(position)?.isSelected = false

                    } else {
                        data.getOrNull(position)?.isSelected = true
                        //是单选项
                        if (data.getOrNull(position)?.singleSearch == true) {
                            // Example: with A singleSearch and B, C plain, tapping A selects A and
                            // clears both B and C.
                            data.forEachIndexed { index, filterContent ->
                                if (index != position) {
                                    filterContent.isSelected = false
                                }
                            }

                        } else {
                            //不是单选项
                            data.forEachIndexed { index, filterContent ->
                                if (index != position) {
                                    //如果是单选项,取消选择
                                    if (filterContent.singleSearch == true) {
                                        // Example: with A selected and singleSearch, tapping plain
                                        // B selects B and clears A, while a selected plain C stays
                                        // selected.
                                        filterContent.isSelected = false
                                    }
                                }
                            }
                        }

                    }

                }
                notifyDataSetChanged()
                // itemData is the object captured at bind time, so when it is the item just
                // toggled the listener already sees its new isSelected.
                onItemClickListener?.onItemClick(position, titlePosition, itemData)


            }


        })
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int?, titlePosition: Int?, otherFilterContent: FilterItem?)
    }


    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.onItemClickListener = listener
    }

    /**
     * 设置数据
     */
    fun setData(mData: List<FilterItem>?) {
        // A null or empty argument leaves the list empty, and every row is redrawn either way.
        data.clear()
        if (mData != null) {
            if (mData.isNotEmpty()) {
                data.addAll(mData)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 设置由哪个heard返回过来的值
     */
    fun setTitlePosition(titlePosition: Int?) {
        this.titlePosition = titlePosition
    }


}
