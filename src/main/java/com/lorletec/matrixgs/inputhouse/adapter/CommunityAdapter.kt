/*
 * Shows community search results. Each row shows the name, followed by the alias in parentheses
 * when one is present, and the administrative address below it. The list comes from the
 * constructor or from refreshData, and a null list shows no rows. A tap on a row's container
 * passes the view, position and CommunityInfo to the listener set through setOnItemClickListener.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.CommunityInfo

/**
 * 集中式和分散式小区搜索结果适配器
 */
class CommunityAdapter(var mData: List<CommunityInfo>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Stays null until a non-null listener is passed in. While it is null, taps are ignored.
     */
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_community, null)
        return CommunityViewHolder(view)
    }

    class CommunityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llContainer: LinearLayout = itemView.findViewById(R.id.ll_container_community)
        val tvNameAndAlias: TextView = itemView.findViewById(R.id.tv_name_and_alias)
        val tvAddress: TextView = itemView.findViewById(R.id.tv_address)
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommunityViewHolder) {
            // Example: name "A" with alias "B" shows "A(B)". An empty or null alias shows only the
            // name.
            holder.tvNameAndAlias.text = if (!TextUtils.isEmpty(mData?.get(position)?.resblockAlias)) mData?.get(position)?.resblockName + "(" + mData?.get(position)?.resblockAlias + ")"
                                            else mData?.get(position)?.resblockName
            holder.tvAddress.text = mData?.get(position)?.adminAddr
            holder.llContainer.setOnClickListener(View.OnClickListener { v ->
                if (mData?.isNotEmpty() == true) {
                    onItemClickListener?.onClick(v, position, mData?.get(position))
                }
            })
        }
    }

    fun setOnItemClickListener(onItemClickListener: CommunityAdapter.OnItemClickListener?) {
        // A null argument is ignored, so this method cannot clear a listener that is already set.
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener
        }
    }

    interface OnItemClickListener {
        fun onClick(view: View?, position: Int, community: CommunityInfo?)
    }

    fun refreshData(data: List<CommunityInfo>?) {
        // Takes the caller's list as it is and rebinds every row.
        this.mData = data
        notifyDataSetChanged()
    }

}
