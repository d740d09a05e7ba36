package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.adapter.BaseInfoListAdapter
import com.lorletec.matrixgs.inputhouse.bean.KVBaseItemBean
import com.lorletec.matrixgs.libuiframe.BaseCard

/**
 * Card that lists key-value base-info rows in a vertical RecyclerView: onViewCreated finds the
 * list view, and initData later installs a layout manager and a BaseInfoListAdapter over the given
 * rows.
 */
class BaseInfoListCard(context: Context?, root: ViewGroup) : BaseCard(context, root) {
    override fun onBindLayoutId(): Int {
        return R.layout.card_base_info_list
    }

    private var list: RecyclerView? = null
    override fun onViewCreated(view: View?) {
        list = view?.findViewById(R.id.recyc_base_info)
    }

    /**
     * Each call installs a new layout manager and a new adapter, so calling it again rebinds the
     * list from scratch. A null context throws at context!!.
     */
    fun initData(data: ArrayList<KVBaseItemBean>) {
        if (null != list) list?.layoutManager = LinearLayoutManager(context)
        list?.adapter = BaseInfoListAdapter(context!!, data)
    }
}
