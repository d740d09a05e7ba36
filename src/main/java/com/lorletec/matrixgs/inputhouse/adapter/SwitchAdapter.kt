/*
 * Binds a list of SwitchModel entries to rows that each hold a label and a SwitchCompat. setDatas
 * replaces the list, and each bind sets the label and switch state from the model. It then
 * installs a listener that flips the model's isSelected and reports the new value to the one
 * listener stored through setCheckedChangeListener. The model list therefore follows user toggles,
 * and the outer listener sees each change that the analytics bridge lets through.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.SwitchModel

class SwitchAdapter(val context: Context) : RecyclerView.Adapter<SwitchAdapter.SwitchHodler>() {
    private var mOnCheckedChangedListener: CompoundButton.OnCheckedChangeListener? = null
    private var datas: List<SwitchModel>? = ArrayList()
    /**
     * A null list is ignored and the previous data kept; no notify call is made here, so rows
     * refresh only when the caller notifies the adapter.
     */
    fun setDatas(list: List<SwitchModel>?) {
        if (list == null) {
            return
        }
        datas = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchHodler {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_switch, parent, false)
        return SwitchHodler(view)
    }

    override fun onBindViewHolder(holder: SwitchHodler, position: Int) {
        var itemData: SwitchModel? = null
        if (datas != null) {
            itemData = datas!![position]
        }

        holder.switchText.setText(datas?.get(position)?.switchText)
        // Clearing the old listener first stops the isChecked assignment on a recycled holder from
        // firing the previous row's listener and flipping that row's model.
        holder.switchOnOff.setOnCheckedChangeListener(null)
        holder.switchOnOff.isChecked = itemData?.isSelected ?: false

        holder.switchOnOff.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(AnalyticsEventsBridge.onCompoundButtonCheckedChange(buttonView, isChecked)==1) return
                if (itemData != null) {
                    // Flips the stored flag instead of copying isChecked: a row bound as false
                    // that the user turns on becomes true, and that value goes to the outer
                    // listener.
                    itemData!!.isSelected = !itemData!!.isSelected
                    mOnCheckedChangedListener?.onCheckedChanged(buttonView, itemData!!.isSelected)
                }
            }

        })
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    fun setCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        mOnCheckedChangedListener = listener
    }

    class SwitchHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val switchText: TextView
        val switchOnOff: SwitchCompat

        init {
            switchText = itemView.findViewById(R.id.tv_switch_text) as TextView
            switchOnOff = itemView.findViewById(R.id.switch_on_off) as SwitchCompat
        }
    }

}
