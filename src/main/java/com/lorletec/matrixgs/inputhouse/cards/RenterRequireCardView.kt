/*
 * Shows a card with an optional title and a four-column grid of selectable options, and keeps
 * options that exclude each other from being selected together. onViewCreated sets up the views
 * and the adapter, so initViewWithData must come after it; initViewWithData stores the list, hands
 * it to the adapter and sets the title. A tap toggles the tapped item, deselects the items its
 * mutexList names, redraws the grid and notifies the outside listener.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.utils.device.DensityUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.adapter.RenterRequireAdapter
import com.lorletec.matrixgs.inputhouse.model.SpecialEnumerationQuery
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuiframe.rv.ItemDecoration
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener

class RenterRequireCardView(context: Context?, root: ViewGroup) :
    BaseCard(
        context,
        root
    ) {
    /**
     * Empty until initViewWithData runs, so mutual exclusion finds nothing to clear before data
     * arrives.
     */
    private lateinit var mRenterRequireList: List<SpecialEnumerationQuery>
    lateinit var mAdapter: RenterRequireAdapter
    private lateinit var rlTitleLayout: RelativeLayout
    private lateinit var titleDescription: TextView
    private var mItemClickListener: View.OnClickListener? = null

    override fun onBindLayoutId(): Int  = R.layout.card_service_view

    override fun onViewCreated(view: View?) {
        mRenterRequireList = mutableListOf()
        rlTitleLayout = view?.findViewById<RelativeLayout>(R.id.rl_title) as RelativeLayout
        titleDescription = view!!.findViewById<View>(R.id.tv_title_description) as TextView
        initRecyclerView(view)
    }

    private fun initRecyclerView(view: View?) {
        val house_match_recyclerview = view?.findViewById<RecyclerView>(R.id.house_match_recyclerview)
        mAdapter = RenterRequireAdapter()

        // Four columns per row, with 15dp of spacing converted to pixels for the item decoration.
        house_match_recyclerview?.layoutManager = GridLayoutManager(context, 4)
        house_match_recyclerview?.addItemDecoration(
            ItemDecoration(
                DensityUtil.dip2px(
                    context,
                    15f
                )
            )
        )
        house_match_recyclerview?.isNestedScrollingEnabled = false
        house_match_recyclerview?.adapter = mAdapter

        mAdapter.setOnRVItemClickListener(object : OnRVItemClickListener<SpecialEnumerationQuery> {
            override fun onItemClick(value: SpecialEnumerationQuery, position: View, what: Int) {
                // The toggle runs first and the exclusion second, and the exclusion clears the
                // other items whether this tap turned the item on or off.
                value. status = !  value . status
                mutualCheck(value,value. attrValue) // 互斥逻辑
                mAdapter.notifyDataSetChanged()
                // The outside listener gets a null view, so it only signals that the selection
                // changed.
                mItemClickListener?.onClick(null)
            }
        })
    }

    /**
     * 房源偏好选项的 互斥检测
     * @param itemValue
     */
    private fun mutualCheck(itemValue: SpecialEnumerationQuery, key: String) {
        if (itemValue.attrValue != key) {
            return
        }
        // For each key in mutexList, every item in the stored list with that attrKey is set to
        // false, and a null mutexList changes nothing. Example: tapping an item whose mutexList is
        // [a, b] deselects the items keyed a and b.
        val mutexList = itemValue.mutexList
        if (mutexList != null) {
            for (mList in mutexList) {
                mRenterRequireList. forEach {
                    if (it. attrKey == mList) {
                        it. status = false
                    }
                }
            }
        }
    }

    fun initViewWithData(list: List<SpecialEnumerationQuery> , isShow: Boolean, title: String) {
        mRenterRequireList = list
        mAdapter.refreshData(list)
        showTitleLayout(isShow , title)
    }

    private fun showTitleLayout(isShow: Boolean , title: String) {
        if (isShow) {
            rlTitleLayout.visibility = View.VISIBLE
            titleDescription.text = title
        } else {
            rlTitleLayout.visibility = View.GONE
        }
    }

    fun setItemClickListener(listener: View.OnClickListener) {
        mItemClickListener = listener
    }
}
