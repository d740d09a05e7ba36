/*
 * Shows EnumBean options as titled items through BaseRVAdapter using the item_house_match layout,
 * and styles each title by whether the option's status is set. A click goes through the analytics
 * bridge first and then to the click listener that BaseRVAdapter passes in at bind time.
 * Highlighting depends only on each bean's status, so a status change appears only after the item
 * is bound again.
 */
package com.lorletec.matrixgs.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

class ReportAdapter : BaseRVAdapter<EnumBean>() {

    override fun createViewHolder(context: Context, parent: ViewGroup): BaseViewHolder<*> {
        return ReportViewHolder(context, parent, R.layout.item_house_match)
    }

    /**
     * Returns the adapter's backing list itself, so callers read the same beans and status flags
     * that the items are bound from.
     */
    fun getReportDataList(): List<EnumBean> {
        return mValueList
    }

    private inner class ReportViewHolder(context: Context, root: ViewGroup, layoutRes: Int) :
        BaseViewHolder<EnumBean>(context, root, layoutRes) {
        private val mTitle: TextView = itemView.findViewById<View>(R.id.tv_house_title) as TextView

        override fun bindData(
            itemValue: EnumBean,
            position: Int,
            total: Int,
            listener: OnRVItemClickListener<EnumBean>?,
            longClickListener: OnRVItemLongClickListener<EnumBean>?
        ) {
            mTitle.text = itemValue.attrValue
            if (itemValue.status) {
                mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.green_66))
                // The drawable assigned on the next line replaces this solid color, so the
                // drawable decides the final background.
                mTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_00B890))
                mTitle.background = ContextCompat.getDrawable(getContext(), R.drawable.shape_button_highlight_clicked)
            } else {
                mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333))
                mTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_F7F7F7))
                mTitle.background = ContextCompat.getDrawable(getContext(), R.drawable.shape_button_hightlight)
            }
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // If the analytics bridge returns 1, the click stops here and the item
                    // listener is not called.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return
                    if (listener != null) {
                        listener.onItemClick(itemValue, itemView, position)
                    }
                }

            })
        }
    }
}
