/*
 * Renders SpecialEnumerationQuery items as single text cells that show attrValue, styled as
 * highlighted or plain by each item's status flag. The base adapter owns the list and calls
 * createViewHolder, then bindData for each row. Binding sets the text, the colours and a click
 * handler that passes the item, its view and its position to the listener supplied by the base
 * class. Nothing here changes status, so a cell's style changes only when its row is bound again.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.SpecialEnumerationQuery
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

class RenterRequireAdapter : BaseRVAdapter<SpecialEnumerationQuery>() {

    override fun createViewHolder(context: Context, parent: ViewGroup): BaseViewHolder<*> =
            ViewHolder(context, parent, R.layout.item_house_match)

    /**
     * Returns the base adapter's own list rather than a copy, so callers that edit items, such as
     * flipping status, change the adapter's data directly.
     */
    fun getRenterRequireDataList(): MutableList<SpecialEnumerationQuery> {
        return mValueList
    }

    inner class ViewHolder : BaseViewHolder<SpecialEnumerationQuery> {
        private val mTitle: TextView

        constructor(context: Context, root: ViewGroup, layoutRes: Int) : super(context, root, layoutRes) {
            mTitle = itemView.findViewById(R.id.tv_house_title)
        }

        override fun bindData(itemValue: SpecialEnumerationQuery, position: Int, total: Int,
                              listener: OnRVItemClickListener<SpecialEnumerationQuery>?,
                              longClickListener: OnRVItemLongClickListener<SpecialEnumerationQuery>?) {
            mTitle.text = itemValue.attrValue
            // A true status gives the green highlighted look; false gives dark text on the grey
            // plain shape.
            if (itemValue.status) {
                mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.green_66))
                mTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_00B890))
                // Setting the background after setBackgroundColor means this drawable, not the
                // plain colour, is what the cell finally shows, and the same holds in the else
                // branch.
                mTitle.background = ContextCompat.getDrawable(getContext(), R.drawable.shape_button_highlight_clicked)
            } else {
                mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333))
                mTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_F7F7F7))
                mTitle.background = ContextCompat.getDrawable(getContext(), R.drawable.shape_button_hightlight)
            }

            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // A result of 1 from the analytics bridge consumes the click, so the item
                    // listener is skipped; with a null listener the click does nothing.
                    if(AnalyticsEventsBridge.onViewClick(v, this)==1) return
                    if (listener != null) listener!!.onItemClick(itemValue, itemView, position)
                }

            })
        }
    }
}
