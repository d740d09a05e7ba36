/*
 * Lists plain strings as filter rows in the item_user_center layout. The last tapped value is
 * colored with the main color and every other row with the primary text color. mUserLastSelect is
 * shared by all holders of one adapter and is updated on each tap before the listener is told.
 */
package com.lorletec.matrixgs.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

class SimpleFilterAdapter : BaseRVAdapter<String>() {

    /**
     * Rows are compared by value, so duplicate strings are highlighted together; the field is null
     * until the first tap.
     */
    private var mUserLastSelect: String? = null

    override fun createViewHolder(context: Context, parent: ViewGroup): BaseViewHolder<*> {
        return SimpleFilterViewHolder(context, parent, R.layout.item_user_center)
    }

    inner class SimpleFilterViewHolder(context: Context, root: ViewGroup, layoutRes: Int) :
        BaseViewHolder<String>(context, root, layoutRes) {

        override fun bindData(
            itemValue: String,
            position: Int,
            total: Int,
            listener: OnRVItemClickListener<String>?,
            longClickListener: OnRVItemLongClickListener<String>?
        ) {
            val mName = itemView?.findViewById<TextView>(R.id.tvUserItem)
            mName?.text = itemValue

            if (mUserLastSelect == itemValue) {
                mName?.setTextColor(ContextCompat.getColor(context, R.color.mainColor))
            } else {
                mName?.setTextColor(ContextCompat.getColor(context, R.color.textPrimary))
            }

            mName?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return
                    // Setting the field recolors no row; colors change only when rows are bound
                    // again.
                    mUserLastSelect = itemValue
                    if (listener == null) {
                        return
                    }
                    // itemView is reached through the holder because, inside the object
                    // expression, this refers to the click listener.
                    listener.onItemClick(itemValue, this@SimpleFilterViewHolder.itemView, position)

                }
            })
        }
    }
}
