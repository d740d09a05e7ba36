/*
 * Lists customer-service phone entries by their phoneTitle and passes the tapped entry to the
 * listener set with setOnPhoneNumberClickListener. The context and list come in through the
 * constructor. A null list shows no rows, and taps made before a listener is set are ignored.
 */
package com.lorletec.matrixgs.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.mine.model.CustomerServicePhone

class PhoneNumberAdapter(val mContext: Context?, val mData: MutableList<CustomerServicePhone>?) : RecyclerView.Adapter<PhoneNumberAdapter.PhoneNumberViewHolder>() {

    private var mListener: OnPhoneNumberClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneNumberViewHolder {
        // Inflates against the parent without attaching the view, so the item layout's own layout
        // params are applied inside the RecyclerView.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_service_phone, parent, false)
        return PhoneNumberViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun onBindViewHolder(holder: PhoneNumberViewHolder, position: Int) {
        holder.mTvPhoneNumber.text = mData?.get(position)?.phoneTitle
        holder.itemView.setOnClickListener {
            // The entry is read from mData when the tap happens, using the position captured at
            // bind time, and may be null if mData is null.
            mListener?.onPhoneNumberClick(mData?.get(position))
        }
    }

    fun setOnPhoneNumberClickListener(listener: OnPhoneNumberClickListener) {
        mListener = listener
    }

    inner class PhoneNumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mTvPhoneNumber: TextView = itemView.findViewById(R.id.tv_phone_number)

    }

    interface OnPhoneNumberClickListener {
        fun onPhoneNumberClick(data: CustomerServicePhone?)
    }
}
