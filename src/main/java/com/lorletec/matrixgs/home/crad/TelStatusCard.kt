/*
 * Lists filter strings and hands the tapped one to onSelected, which sends it to the listener's
 * telStatusChanged. mAdapter is lateinit and set in onViewCreated, so initViewWithData works only
 * after the view has been created. Subclasses override onSelected to report to another listener
 * method with the same list and click handling.
 */
package com.lorletec.matrixgs.home.crad

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.adapter.SimpleFilterAdapter
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.view.filter.OnFilterChangeListener

/**
 * 回拨状态筛选：列出状态文案，点中的一项交给 listener.telStatusChanged
 */
open class TelStatusCard(context: Context, root: ViewGroup, protected val mListener: OnFilterChangeListener) : BaseCard(context, root) {

    private lateinit var mAdapter: SimpleFilterAdapter

    override fun onViewCreated(view: View?) {
        mAdapter = SimpleFilterAdapter()
        val rv = view?.findViewById<RecyclerView>(R.id.rv_filter)
        rv?.layoutManager = LinearLayoutManager(context)
        rv?.adapter = mAdapter
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_tel_filter
    }

    fun initViewWithData(data: List<String>) {
        mAdapter.refreshData(data)
        mAdapter.setOnRVItemClickListener(object : OnRVItemClickListener<String> {
            override fun onItemClick(data: String, view: View?, index: Int) {
                onSelected(data)
                // Every row is redrawn after the selection has been passed on.
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Open and protected so a subclass such as TimeIntervalCard can send the value elsewhere.
     */
    protected open fun onSelected(value: String) {
        mListener.telStatusChanged(value)
    }
}
