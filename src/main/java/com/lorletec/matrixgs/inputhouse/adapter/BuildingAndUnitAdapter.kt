/*
 * Shows building or unit names as a RecyclerView list, with an optional footer row at the end.
 * Rows come in through refreshData as a list of Any, and BuildingInfo and UnitInfo entries show
 * their name. A tap on a row passes the view, position and raw item to the OnItemClickListener.
 * The footer exists only after addFooterView has been called, and from then on it adds one
 * position after the data rows.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.BuildingInfo
import com.lorletec.matrixgs.inputhouse.model.UnitInfo

/**
 * 楼栋单元通用adapter
 */
class BuildingAndUnitAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds BuildingInfo and UnitInfo entries side by side. It stays null until refreshData is
     * called, and null counts as zero rows.
     */
    private var mData: List<Any>? = null

    //普通布局
    private val TYPE_NORMAL = 1000
    //脚布局
    private val TYPE_FOOTER = 1001

    private var listener: OnItemClickListener? = null

    /**
     * Stays uninitialized until addFooterView is called, and hasFooterView tests that state
     * instead of a null check.
     */
    private lateinit var mFooterView: View


    //根据位置判断  可以不加脚布局
    override fun getItemViewType(position: Int): Int {
        // Example: with 3 data items and a footer, itemCount is 4, so position 3 is the footer and
        // positions 0 to 2 are normal rows.
        return if (hasFooterView() && position == itemCount - 1) {
            TYPE_FOOTER
        } else TYPE_NORMAL
    }

    override fun getItemCount(): Int {
        return (mData?.size ?: 0) + if (hasFooterView()) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_FOOTER) {
            // Every footer holder wraps the one view that was passed to addFooterView.
            holder = FooterViewHolder(mFooterView)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_building_unit, null)
            holder = MyViewHolder(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            if (mData?.get(position) is BuildingInfo) {
                holder.tvContent?.text = (mData?.get(position) as BuildingInfo).name
            } else if (mData?.get(position) is UnitInfo) {
                holder.tvContent?.text = (mData?.get(position) as UnitInfo).name
            }
            // The lambda captures the position as it was at bind time, and looks up the item when
            // the tap happens.
            holder.rlContent?.setOnClickListener(View.OnClickListener { v ->
                listener?.onClick(v, position, mData?.get(position))
            })
        }

    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvContent: TextView? = itemView.findViewById(R.id.tv_content)
        val rlContent: RelativeLayout? = itemView.findViewById(R.id.rl_container)
    }

    /*
    脚布局
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun addFooterView(footerView: View) {
        //-1 代表宽度
        //-2 代表高度
        footerView.layoutParams = ViewGroup.LayoutParams(-1, -2)
        /**
         * Setting this field makes hasFooterView true, so itemCount already counts the footer when
         * the next line reads it.
         */
        mFooterView = footerView
        notifyItemInserted(itemCount - 1) //刷新布局
    }

    private fun hasFooterView(): Boolean {
        // This is true only after addFooterView has run.
        return this::mFooterView.isInitialized
    }


    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    interface OnItemClickListener {
        fun onClick(view: View, position: Int, data: Any?)
    }

    fun refreshData(data: List<Any>) {
        this.mData = data
        // Keeps the caller's list reference and rebinds every row.
        notifyDataSetChanged()
    }

}
