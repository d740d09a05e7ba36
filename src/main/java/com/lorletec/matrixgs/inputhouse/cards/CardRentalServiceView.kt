/*
 * Shows service or extra options as a four-column grid of EnumBean items, with a title and
 * subtitle. initViewWithDatas stores the list, hands it to RentalnfoServiceAdapter and sets the
 * texts. getDataValue and getOtherContent read selection from each stored bean's status flag, so
 * they must be called after initViewWithDatas because the list is lateinit. Item clicks travel
 * from the adapter's listener to the OnRVItemClickLisener given to setOnRvItemClickLisener.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cydetec.common.utils.device.DensityUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.adapter.RentalnfoServiceAdapter
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener

/**
 *
 * 服务配置和附加项 模块
 *
 **/

class CardRentalServiceView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    private lateinit var subTitleDesc: TextView
    private lateinit var titleDesc: TextView
    private lateinit var mServiceContentData: List<EnumBean>
    lateinit var mAdapter: RentalnfoServiceAdapter
    private var onRVItemClickLisener: OnRVItemClickLisener? = null

    override fun onBindLayoutId() = R.layout.card_service_view

    override fun onViewCreated(view: View?) {
        initView(view)
    }

    private fun initView(view: View?) {
        // Throws when the view or text view is missing; the message is worded like a cast failure.
        titleDesc = view?.findViewById(R.id.tv_title_description) ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
        subTitleDesc = view?.findViewById(R.id.tv_sub_desc_title) ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
        initRecyclerView(view)
    }

    private fun initRecyclerView(view: View?) {
        // If the grid is missing, the adapter is still created but never attached.
        val rv: androidx.recyclerview.widget.RecyclerView? = view?.findViewById(R.id.house_match_recyclerview)
        mAdapter = RentalnfoServiceAdapter()
        rv?.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 4)
        // 15 dp spacing is converted to pixels for the decoration.
        rv?.addItemDecoration(com.lorletec.matrixgs.libuiframe.rv.ItemDecoration(DensityUtil.dip2px(context, 15f)))
        rv?.adapter = mAdapter
        // With nested scrolling off, the grid moves with the outer scrolling container.
        rv?.isNestedScrollingEnabled = false
        mAdapter.setOnRVItemClickListener(object : OnRVItemClickListener<EnumBean>{
            override fun onItemClick(bean: EnumBean?, view: View?, i: Int) {
                 // Clicks before a listener is set are dropped; a null bean or view from the
                 // adapter throws here.
                 onRVItemClickLisener?.onItemClick(bean!!, view!!, i)
            }

        })
    }

    fun initViewWithDatas(list: List<EnumBean>, title: String?, subTitle: String?) {
        mServiceContentData = list
        mAdapter.refreshData(mServiceContentData)
        setTitle(title, subTitle)
    }

    /**
     * Collects the attrKey of every checked bean as a Long; a null or non-numeric key becomes 0,
     * so checked keys "3" and "x" give [3, 0].
     */
    fun getDataValue(): ArrayList<Long> {
        val list = arrayListOf<Long>()
        mServiceContentData.forEach { bean ->
            if (bean.status) {
                list.add(bean.attrKey?.toLongOrNull() ?: 0L)
            }
        }
        return list
    }

    /***
     * 获得其它项选框勾选的的数据
     */
    fun getOtherContent(): String {
        // Returns at the first checked bean whose attrValue contains "其他", with the "其他:" prefix
        // stripped, so "其他:abc" gives "abc"; with no match the result is empty.
        mServiceContentData.forEach { bean ->
            if (bean.attrValue?.contains("其他") == true) {
                if (bean.status == true)
                    return bean.attrValue.toString().removePrefix("其他:")
            }
        }
        return ""
    }

    private fun setTitle(title: String?, subTitle: String?) {
        titleDesc.text = title
        subTitleDesc.text = subTitle
    }

    fun clearAllSelectItem() {
        // Unchecks every bean in the adapter's list and asks the adapter to redraw.
        for (bean in mAdapter.getRentalDataList()) {
            if (bean.status) {
                bean.status = false
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    fun setOnRvItemClickLisener(litener: OnRVItemClickLisener){
        this.onRVItemClickLisener = litener
    }

    /**
     * Receives the clicked bean, its view and its grid position, all non-null.
     */
    interface OnRVItemClickLisener {
        fun onItemClick(itemValue: EnumBean, view: View, position: Int)
    }
}
