/*
 * Binds selectable enum options into rows of a base adapter, each showing the option's attribute
 * value, with a check icon and accent color when its status is true. Clicks go to the base
 * adapter's item listener, and options flagged unclickable get a muted text color and lose
 * clickability.
 */
package com.lorletec.matrixgs.mine.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

class AdditionalFeesContentAdapter : BaseRVAdapter<EnumBean>() {
    override fun createViewHolder(context: Context, parent: ViewGroup): BaseViewHolder<*> {
        return ViewHolder(context, parent, R.layout.item_additional_fees_content)
    }

    inner class ViewHolder(context: Context, parent: ViewGroup, @LayoutRes layoutRes: Int) :
        BaseViewHolder<EnumBean>(context, parent, layoutRes) {
        override fun bindData(
            itemValue: EnumBean?, position: Int, total: Int,
            listener: OnRVItemClickListener<EnumBean>?,
            longClickListener: OnRVItemLongClickListener<EnumBean>?
        ) {
            val tvContent: TextView? = itemView?.findViewById(R.id.tv_content)
            val ivSelected: ImageView? = itemView?.findViewById(R.id.iv_selected)

            // Setting the listener makes the view clickable again on every bind, so a recycled row
            // that was disabled for an unclickable option becomes clickable for the next option.
            itemView.setOnClickListener {
                listener?.onItemClick(itemValue, itemView, position)
            }

            tvContent?.text = itemValue?.attrValue

            if (itemValue?.status == true) {
                ivSelected?.visibility = View.VISIBLE
                tvContent?.setTextColor(ContextCompat.getColor(context, R.color.color_00B890))
            } else {
                ivSelected?.visibility = View.GONE
                tvContent?.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }

            // This runs after the click listener and the status color, so it overrides both: an
            // unclickable selected option still shows its check icon but uses the muted text color
            // and ignores taps.
            if (itemValue?.isUnClickable == true) {
                itemView?.setClickable(false)

                tvContent?.setTextColor(
                    ContextCompat.getColor(context, R.color.textThird)
                )
            }
        }
    }

}
