/*
 * Lists house types grouped under title rows, on top of RecyclerExpandBaseAdapter, which supplies
 * mDataList and mIndexMap. Binding looks up the flat adapter position in mIndexMap to get the
 * group index. For content rows it also gets the child index and child count, then reads either
 * the group's parent text or the child CentralizedHouseType. The two dividers are shown or hidden
 * by where a child sits in its group and in the whole list. A tap on a content row passes its
 * position and item to OnHouseTypeItemOnClickListener.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseType
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.view.recyclerview.RecyclerExpandBaseAdapter

/**
 * 集中式搜索选择户型页面 Adapter
 */
class CentralizedSelectHouseTypeAdapter(val mContext: Context?) :
        RecyclerExpandBaseAdapter<String, CentralizedHouseType, RecyclerView.ViewHolder>() {

    /**
     * Set through setOnHouseTypeItemOnClickListener. While it is null, taps on content rows do
     * nothing.
     */
    private var mListener: OnHouseTypeItemOnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Only view type 0 creates a title holder, and every other view type is treated as a
        // content row.
        if (viewType == 0) {
            // 标题 holder
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_centralized_house_type_title, parent, false)
            holder = HouseTypeTitleHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_centralized_house_type, parent, false)
            holder = HouseTypeContentHolder(view)
        }
        return holder
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HouseTypeTitleHolder) {
            //绑定数据
            val groupIndex = (mIndexMap[position]!!).groupIndex
            val entity = mDataList?.get(groupIndex)
            val itemData = entity

            holder.itemView.tag = itemData
            holder.tvTitle.text = itemData?.parent
        } else if (holder is HouseTypeContentHolder) {

            //绑定数据
            val groupIndex = (mIndexMap[position]!!).groupIndex
            val childIndex = (mIndexMap[position]!!).childIndex
            val entity = mDataList?.get(groupIndex)
            val childList = entity?.childList
            // A group with a null childList gives a null item, so the image and both texts are
            // bound from null.
            val itemData = if (childList != null) childList[childIndex] else null
            holder.itemView.tag = itemData

            GSImageLoader.display(mContext, itemData?.listPicUrl, holder.ivHouseType)
            holder.tvHouseType.text = itemData?.name
            holder.tvHouseConfiguration.text = itemData?.layoutTitle

            //组内最后一项不显示组内分割线
            if (childIndex == (mIndexMap[position]!!).childCount - 1) {
                holder.viewDivider.visibility = View.GONE

                // mIndexMap.size is used as the total row count, so the final position gets no
                // trailing divider.
                if (position == mIndexMap.size - 1) {
                    // 最后一项 隐藏分割线
                    holder.llDivider.visibility = View.GONE
                } else {
                    holder.llDivider.visibility = View.VISIBLE
                }
            } else {
                // Holders are reused, so each branch sets both dividers. Otherwise a row would
                // keep the visibility left over from an earlier binding.
                holder.viewDivider.visibility = View.VISIBLE
                holder.llDivider.visibility = View.GONE

            }

            // The position captured here is the one at bind time.
            holder.itemView.setOnClickListener(View.OnClickListener {
                mListener?.onHouseTypeItemOnClick(position, itemData)
            })
        }
    }

    inner class HouseTypeTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_house_type_title)
    }

    inner class HouseTypeContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivHouseType: ImageView = itemView.findViewById(R.id.iv_house_type)
        val tvHouseType: TextView = itemView.findViewById(R.id.tv_house_type)
        val tvHouseConfiguration: TextView = itemView.findViewById(R.id.tv_house_configuration)
        val viewDivider: View = itemView.findViewById(R.id.view_divider)
        val llDivider: LinearLayout = itemView.findViewById(R.id.ll_divider)
    }


    interface OnHouseTypeItemOnClickListener {
        fun onHouseTypeItemOnClick(position: Int, itemData: CentralizedHouseType?)
    }

    /**
     * Passing null clears any listener set earlier.
     */
    fun setOnHouseTypeItemOnClickListener(listener: OnHouseTypeItemOnClickListener?) {
        this.mListener = listener
    }
}
