/*
 * Binds a list of HomeGridInfo entries to RecyclerView rows inflated from item_my_data_grid, each
 * showing a title, a value and a unit. A null list yields zero rows, so onBindViewHolder is only
 * reached when the list exists.
 */
package com.lorletec.matrixgs.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.HomeGridInfo

class MyDataAdapter(
    val context: Context, val mDatas: List<HomeGridInfo>?
) : RecyclerView.Adapter<MyDataAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val views = LayoutInflater.from(parent.context).
                inflate(R.layout.item_my_data_grid, parent, false)
        return ViewHolder(views)
    }

    override fun getItemCount(): Int {
        return mDatas?.size ?:0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val homeGridInfo = mDatas?.get(position)
        holder.title.text = homeGridInfo?.title
        // The value text is taken from the entry's data field.
        holder.value.text = homeGridInfo?.data
        holder.unit.text = homeGridInfo?.unit
    }

    /**
     * The three text views are looked up once per holder and then reused on every bind.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val title: TextView
        val value: TextView
        val unit: TextView
        init {
            title = itemView.findViewById(R.id.tv_title)
            value = itemView.findViewById(R.id.tv_value)
            unit = itemView.findViewById(R.id.tv_unit)
        }
    }
}
