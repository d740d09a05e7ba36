/*
 * Binds UserCenterItem values into rows of the user center list through BaseRVAdapter, which
 * obtains holders from createViewHolder and fills them through bindData. Each row shows an icon, a
 * title and a description. Tapping a row forwards the item, the row view and the position to the
 * click listener handed to bindData.
 */
package com.lorletec.matrixgs.mine.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.UserCenterItem
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener
import com.lorletec.matrixgs.util.GSImageLoader

class UserCenterAdapter : BaseRVAdapter<UserCenterItem>() {

    override fun createViewHolder(context: Context, parent: ViewGroup): BaseViewHolder<UserCenterItem> {
        // Every row is built from the same layout, so no view type is distinguished.
        return UserCenterViewHolder(context, parent, R.layout.item_user_center)
    }

    inner class UserCenterViewHolder(context: Context, root: ViewGroup, layoutRes: Int) : BaseViewHolder<UserCenterItem>(context, root, layoutRes) {
        /**
         * Looks up the three views again on every bind instead of keeping them in the holder. A
         * null itemValue leaves both texts empty and shows the default icon.
         */
        override fun bindData(itemValue: UserCenterItem?, position: Int, total: Int, listener: OnRVItemClickListener<UserCenterItem>?, longClickListener: OnRVItemLongClickListener<UserCenterItem>?) {
            val ivUserItem: ImageView? = itemView?.findViewById<ImageView>(R.id.iVUserItem)
            val tvUserItem : TextView? = itemView?.findViewById<TextView>(R.id.tvUserItem)
            val tvUserItemDesc: TextView? = itemView?.findViewById<TextView>(R.id.tvUserItemDesc)
            // With a null or empty icon no image is loaded and the ImageView shows the default icon.
            if (itemValue?.icon.isNullOrEmpty().not()){
                GSImageLoader.display(context, itemValue?.icon,ivUserItem)
            } else {
                ivUserItem?.setImageResource(R.drawable.icon_image_default)
            }
            tvUserItem?.text = itemValue?.title
            tvUserItemDesc?.text = itemValue?.desc
            // Each bind sets a new click listener that replaces the old one, so a recycled row
            // reports its current item and position.
            itemView.setOnClickListener {
                listener?.onItemClick(itemValue,itemView,position)
            }
        }
    }

}
