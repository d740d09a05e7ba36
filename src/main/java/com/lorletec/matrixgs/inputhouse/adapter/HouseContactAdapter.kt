/*
 * Paginated contact list built on PaginationWrappedAdapter. Each row shows a contact's real name
 * and mobile number, read from the base class's datas at the bound position. setData forwards a
 * non-null list to setDatas.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydetec.recyclerview.Paginable
import com.cydetec.recyclerview.PaginationWrappedAdapter
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.HouseContactList

class HouseContactAdapter(val context: Context, paginable: Paginable) :
    PaginationWrappedAdapter<HouseContactList>(paginable) {

    /**
     * Holders come from onLJCreateViewHolder, so the cast holds. A missing datas or item passes
     * null to setText, which leaves the field empty.
     */
    override fun onLJBindViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val hodler = viewHolder as HouseContactViewHodler
        hodler.userName.setText(datas?.get(position)?.realName)
        hodler.userPhoneNumber.setText(datas?.get(position)?.mobile)
    }

    /**
     * Passing the parent with attachToRoot false keeps the item layout's root layout params
     * without adding the view yet.
     */
    override fun onLJCreateViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder =
        HouseContactViewHodler(
            LayoutInflater.from(context).inflate(R.layout.item_house_contact, viewGroup, false)
        )

    class HouseContactViewHodler(itemView: View): RecyclerView.ViewHolder(itemView){
        val userName = itemView.findViewById<TextView>(R.id.tv_user_name)
        val userPhoneNumber = itemView.findViewById<TextView>(R.id.tv_user_phone_number)
    }

    /**
     * A null list is ignored and the current data stays in place.
     */
    fun setData(list: List<HouseContactList>?) {
        list?.let { setDatas(it) }
    }
}
