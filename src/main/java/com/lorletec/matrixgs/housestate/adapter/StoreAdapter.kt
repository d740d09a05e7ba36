/*
 * Shows a selectable list of stores in a RecyclerView, marking the selected entry with a visible
 * check image and an accent text color. Selection is kept in each StoreInfo's isSelected flag, and
 * lastSelectedPosition records which row holds it. A tap first passes the row to the registered
 * listener. It then moves the flag from the old row to the tapped one and redraws the list.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.model.StoreInfo

class StoreAdapter (val context:Context, val mData:ArrayList<StoreInfo>?):RecyclerView.Adapter<StoreAdapter.ViewHolder>() {

    private var storeClickListener: OnStoreClickListener? = null
    /**
     * Index of the row whose isSelected flag is set. It is updated while binding a selected row
     * and on each tap. It starts at 0, so a tap clears row 0's flag unless a selected row was
     * bound earlier.
     */
    private var lastSelectedPosition = 0

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val llStore: LinearLayout? = itemView.findViewById(R.id.ll_container_store)
        val ivStoreSelected: ImageView? = itemView.findViewById(R.id.iv_store_selected)
        val tvStoreName: TextView? = itemView.findViewById(R.id.tv_store_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mData?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A null list or a null item counts as not selected, so that row takes the false branch.
        when (mData?.get(position)?.isSelected == true) {
            true -> {
                lastSelectedPosition = position

                holder.ivStoreSelected?.visibility = View.VISIBLE
                holder.tvStoreName?.setTextColor(ContextCompat.getColor(context,R.color.color_00B890))

            }

            false -> {
                holder.ivStoreSelected?.visibility = View.INVISIBLE
                holder.tvStoreName?.setTextColor(ContextCompat.getColor(context,R.color.textPrimary))
            }
        }

        // The store_name pattern is filled with the brand name first and the store name second.
        val textPattern = context.resources.getString(R.string.store_name)
        holder.tvStoreName?.text = String.format(textPattern,mData?.get(position)?.brandName,mData?.get(position)?.name)

        holder.llStore?.setOnClickListener {
            // The listener is called on every tap, including a tap on the row that is already
            // selected.
            storeClickListener?.onClick(position, it, mData!![position])
            // Tapping the row that is already selected ends here, so no flag changes and nothing
            // is redrawn.
            if (position == lastSelectedPosition && mData?.get(position)?.isSelected == true) return@setOnClickListener

            //更新当前选中状态
            mData?.get(lastSelectedPosition)?.isSelected = false
            mData?.get(position)?.isSelected = true

            lastSelectedPosition = position
            // The whole list is redrawn, so both the old row and the new row update their check
            // image and color.
            notifyDataSetChanged()
        }
    }

    /**
     * 单击事件接口
     */
    interface OnStoreClickListener {
        //当前项 当前视图 当前项的数据
        fun onClick(position: Int, view:View, storeInfo: StoreInfo)
    }

    /**
     * 设置点击事件监听
     */
    fun setOnStoreOnClickListener(storeClickListener: OnStoreClickListener) {
        this.storeClickListener = storeClickListener
    }
}
