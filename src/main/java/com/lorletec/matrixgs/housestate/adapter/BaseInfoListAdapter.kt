/*
 * Feeds a RecyclerView from a list of key–value beans, one card_base_info_list_item row per bean.
 * The adapter reads the list it is given directly, so later changes to that list show only after
 * the caller notifies the adapter.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.bean.KVBaseItemBean

class BaseInfoListAdapter(val context : Context, val data:ArrayList<KVBaseItemBean>) : RecyclerView.Adapter<BaseInfoListAdapter.BaseInfoListVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseInfoListVH {
        var inflate = LayoutInflater.from(parent.context).inflate(R.layout.card_base_info_list_item, parent, false)
        return BaseInfoListVH(inflate)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BaseInfoListVH, position: Int) {
        // A null key or value shows "--". This way a recycled row never keeps text from an earlier
        // bean.
        holder.tvKey.text = data[position].key?:"--"
        holder.tvValue.text = data[position].value?:"--"
    }


    inner class BaseInfoListVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvKey : TextView = view.findViewById(R.id.tv_key)
        val tvValue : TextView = view.findViewById(R.id.tv_value)
    }


}
