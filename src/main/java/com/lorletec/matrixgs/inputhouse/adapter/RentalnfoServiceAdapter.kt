/*
 * Shows `EnumBean` options as tags whose text is `attrValue`. Each tag is drawn highlighted or
 * plain according to the item's `status`, and a click forwards the item, its view and its position
 * to the listener from the base adapter.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

class RentalnfoServiceAdapter : BaseRVAdapter<EnumBean>() {

    override fun createViewHolder(context: Context, parent: ViewGroup): BaseViewHolder<*> {
        return ViewHolder(context, parent, R.layout.item_house_match)
    }

    inner class ViewHolder(context: Context, root: ViewGroup, layoutRes: Int) : BaseViewHolder<EnumBean>(context, root, layoutRes) {

        private val mTitle = itemView.findViewById<View>(R.id.tv_house_title) as TextView

        override fun bindData(itemValue: EnumBean, position: Int, total: Int, listener: OnRVItemClickListener<EnumBean>?, longClickListener: OnRVItemLongClickListener<EnumBean>?) {

            mTitle.text = itemValue.attrValue
            // `status` picks the style, and both branches set text color and background, so a
            // recycled view never keeps the other state's look.
            if (itemValue.status) {
                mTitle.setTextColor(ContextCompat.getColor(context, R.color.green_66))
                mTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.color_00B890))
                mTitle.background = ContextCompat.getDrawable(context, R.drawable.shape_button_highlight_clicked)
            } else {
                mTitle.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                mTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_F7F7F7))
                mTitle.background = ContextCompat.getDrawable(context, R.drawable.shape_button_hightlight)
            }

            // Item点击事件
            itemView.setOnClickListener {
                listener?.onItemClick(itemValue, itemView, position)
            }
        }

    }

    /**
     * Exposes the base adapter's `mValueList`, where callers can read each option's `status`.
     */
    fun getRentalDataList(): List<EnumBean> {
        return mValueList
    }

}
