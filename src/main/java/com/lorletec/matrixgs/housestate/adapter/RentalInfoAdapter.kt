/*
 * Shows one rent payment plan per row in a list. The base adapter builds a holder for each row
 * from the item_rental_info layout, and bindData copies the fields of a RentPaymentInfo into nine
 * text views. Each value goes through checkIsEmptyAndReplace; money fields get a fixed unit
 * suffix, and the service fee gets the unit string carried on the same item.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.checkIsEmptyAndReplace
import com.lorletec.matrixgs.home.bean.RentPaymentInfo
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

class RentalInfoAdapter : BaseRVAdapter<RentPaymentInfo>() {

    override fun createViewHolder(context: Context, parent: ViewGroup): BaseViewHolder<*> {
        return ViewHolder(context, parent, R.layout.item_rental_info)
    }

    /**
     * Looks up all nine text views once, when the holder is created, so rebinding a row only sets
     * text.
     */
    inner class ViewHolder(context: Context, root: ViewGroup, @LayoutRes layoutRes: Int) : BaseViewHolder<RentPaymentInfo>(context, root, layoutRes) {
        private val mRentalTypeTitle: TextView = itemView.findViewById(R.id.tv_rental_type_title)
        private val mPayType: TextView = itemView.findViewById(R.id.tv_pay_type_text)
        private val mDepositType: TextView = itemView.findViewById(R.id.tv_deposit_type_text)
        private val mServiceFeeType: TextView = itemView.findViewById(R.id.tv_service_fee_type_text)
        private val mServiceFee: TextView = itemView.findViewById(R.id.tv_service_fee_text)
        private val mRentCash: TextView = itemView.findViewById(R.id.tv_rent_cash_text)
        private val mDepositCash: TextView = itemView.findViewById(R.id.tv_deposit_cash_text)
        private val mServiceFeeProportion: TextView = itemView.findViewById(R.id.tv_service_fee_proportion_text)
        private val mAgencyFee: TextView = itemView.findViewById(R.id.tv_agency_fee_text)

        /**
         * itemValue may be null, and every read uses a safe call, so a null item still passes each
         * field through checkIsEmptyAndReplace instead of throwing. The position, total and both
         * listeners are ignored, so these rows get no click handling.
         */
        override fun bindData(itemValue: RentPaymentInfo?, position: Int, total: Int, listener: OnRVItemClickListener<RentPaymentInfo>?, longClickListener: OnRVItemLongClickListener<RentPaymentInfo>?) {

            mRentalTypeTitle.text = itemValue?.title.checkIsEmptyAndReplace()
            mPayType.text = itemValue?.payTypeStr.checkIsEmptyAndReplace()
            mDepositType.text = itemValue?.depositTypeStr.checkIsEmptyAndReplace()
            mServiceFeeType.text = itemValue?.serviceFeePayTypeStr.checkIsEmptyAndReplace()
            // Unlike the other amounts, the unit here comes from the item itself, so it is also
            // null when the item is null.
            mServiceFee.text = itemValue?.fee.checkIsEmptyAndReplace(itemValue?.feeUnitStr)
            mRentCash.text = itemValue?.rentCash.checkIsEmptyAndReplace("元/月")
            mDepositCash.text = itemValue?.depositCash.checkIsEmptyAndReplace("元")
            // A rate of exactly 0.0 shows a dash directly. Any other value, including a null rate
            // or a null item, goes through checkIsEmptyAndReplace with a percent suffix; for
            // example, 12.5 is passed with "%".
            mServiceFeeProportion.text = if (itemValue?.serviceFeeRate == 0.0) "—" else itemValue?.serviceFeeRate.checkIsEmptyAndReplace("%")
            mAgencyFee.text = itemValue?.agencyFee.checkIsEmptyAndReplace("元")

        }
    }
}
