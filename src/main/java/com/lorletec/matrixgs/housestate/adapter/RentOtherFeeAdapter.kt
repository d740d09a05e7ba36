/*
 * Binds RentApartmentOtherFeeRO entries to rows of item_other_fee. createViewHolder gives the base
 * adapter a ViewHolder for that layout, and bindData fills a name label ending in a full-width
 * colon and a value label.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.checkIsEmptyAndReplace
import com.lorletec.matrixgs.home.bean.RentApartmentOtherFeeRO
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

class RentOtherFeeAdapter : BaseRVAdapter<RentApartmentOtherFeeRO>() {

    override fun createViewHolder(context: Context, parent: ViewGroup): BaseViewHolder<*> {
        return ViewHolder(context, parent, R.layout.item_other_fee)
    }


    inner class ViewHolder(context: Context, root: ViewGroup, layoutRes: Int) :
        BaseViewHolder<RentApartmentOtherFeeRO>(context, root, layoutRes) {

        /**
         * Both views are looked up once per holder and reused for every item that holder later
         * binds.
         */
        private var mFeeType: TextView = itemView.findViewById(R.id.tv_fee_type)
        private var mFeeTypeText: TextView = itemView.findViewById(R.id.tv_fee_type_text)


        override fun bindData(
            itemValue: RentApartmentOtherFeeRO?,
            position: Int,
            total: Int,
            listener: OnRVItemClickListener<RentApartmentOtherFeeRO>?,
            longClickListener: OnRVItemLongClickListener<RentApartmentOtherFeeRO>?
        ) {
            mFeeType.text = "${itemValue?.priceNameStr}："
            // The value text comes from calling checkIsEmptyAndReplace on price with priceUnit as
            // its argument; a null item passes null for both.
            mFeeTypeText.text =
                itemValue?.price.checkIsEmptyAndReplace(itemValue?.priceUnit)
        }

    }
}
