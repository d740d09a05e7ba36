/*
 * Shows a selectable list of businesses, binding each row's full and short name. Tapping a row
 * writes that business code into the cached last selection, sets its city to a fixed name with an
 * empty city code, and saves it. It then starts HomeActivity and finishes the screen that hosts
 * the list.
 */
package com.lorletec.matrixgs.shoplist.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.activity.HomeActivity
import com.lorletec.matrixgs.home.bean.BussinessInfo
import com.lorletec.matrixgs.home.cache.HomeCacheHelper

class SelectShopListAdapter(
        val context: Context,
        private val mData: MutableList<BussinessInfo>
) : RecyclerView.Adapter<SelectShopListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_shop_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // mData is read by position with no copy, so changes made to the list elsewhere show up
        // only after the adapter is notified.
        mData[position].apply {
            holder.tvTitle.text = fullName
            holder.tvSubTitle.text = shortName
            holder.llContainer.setOnClickListener {
                // 存缓存
                val userLastSelect = HomeCacheHelper.getUserUserLastSelect()
                userLastSelect?.businessCode = businessCode
                userLastSelect?.cityName = "全国"
                userLastSelect?.cityCode = ""
                // The cached selection is edited and saved back, so the other fields stored with
                // the business code are kept. If nothing is cached, the safe calls above skip the
                // edits and this non-null assertion throws.
                HomeCacheHelper.putUserUserLastSelect(userLastSelect!!)
                // The context must be an Activity, because the next line casts it in order to
                // finish the list screen after starting the home screen.
                context.startActivity(Intent(context, HomeActivity::class.java))
                (context as Activity).finish()
            }
        }
    }


    /**
     * Looks up the title, subtitle and clickable container once per inflated row, so binding only
     * sets text and the listener.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_shop) as TextView
        val tvSubTitle: TextView = view.findViewById(R.id.tv_sub_title) as TextView
        val llContainer: LinearLayout = view.findViewById(R.id.ll_container) as LinearLayout

    }
}
