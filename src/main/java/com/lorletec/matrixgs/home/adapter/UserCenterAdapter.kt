/*
 * Shows user-center entries as list rows, each with an icon and a title, on top of BaseRVAdapter.
 * createViewHolder gives every row a UserCenterViewHolder inflated from item_user_center. bindData
 * fills that row's views from its UserCenterItem and sends row clicks to the listener that the
 * adapter passes in.
 */
package com.lorletec.matrixgs.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.UserCenterItem
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

class UserCenterAdapter : BaseRVAdapter<UserCenterItem>() {

    override fun createViewHolder(context: Context?, parent: ViewGroup?): BaseViewHolder<*> {
        return UserCenterViewHolder(context, parent, R.layout.item_user_center)
    }

    /**
     * Inner class, so each holder keeps a reference to its enclosing adapter.
     */
    inner class UserCenterViewHolder(context: Context?, root: ViewGroup?, layoutRes: Int) : BaseViewHolder<UserCenterItem>(context, root, layoutRes) {

        override fun bindData(itemValue: UserCenterItem?, position: Int, total: Int, listener: OnRVItemClickListener<UserCenterItem>?, longClickListener: OnRVItemLongClickListener<UserCenterItem>?) {
            // Picasso is only asked to load when there is an icon URL; with none, any pending load
            // is cancelled and the ImageView is cleared.
            val ivUserItem = itemView?.findViewById<ImageView>(R.id.iVUserItem)
            val tvUserItem = itemView?.findViewById<TextView>(R.id.tvUserItem)

            if (!itemValue?.icon.isNullOrEmpty()) {
                Picasso.get().load(itemValue?.icon).into(ivUserItem)
            } else {
                ivUserItem?.let { Picasso.get().cancelRequest(it) }
                ivUserItem?.setImageDrawable(null)
            }
            tvUserItem?.text = itemValue?.title
            // The click lambda captures this bind's item and position, so a rebind replaces it
            // with the new row's values.
            itemView.setOnClickListener { listener?.onItemClick(itemValue, itemView, position) }
        }

    }
}
