/*
 * Shows a list of filter strings in a card and reports which one the user taps. onViewCreated
 * builds the adapter and RecyclerView, and initViewWithData later fills the adapter and attaches
 * the click handler. Each tap goes to the OnSelectChangeListener given in the constructor, and
 * then every row is redrawn.
 */
package com.lorletec.matrixgs.component.appointment

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.adapter.SimpleFilterAdapter
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener

class TypeSelectCard(context: Context, root: ViewGroup, private val mListener: OnSelectChangeListener): BaseCard(context , root) {

    /**
     * Assigned only in onViewCreated; initViewWithData called before that throws, because a
     * lateinit property is read before assignment.
     */
    private lateinit var mAdapter: SimpleFilterAdapter

    private var mRv: RecyclerView? = null

    override fun onViewCreated(view: View?) {
        mAdapter = SimpleFilterAdapter()
        mRv = view?.findViewById(R.id.rv_filter)
        mRv?.layoutManager = LinearLayoutManager(context)
        mRv?.adapter = mAdapter
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_tel_filter
    }

    fun initViewWithData(data: List<String>) {
        mAdapter.refreshData(data)
        mAdapter.setOnRVItemClickListener(object : OnRVItemClickListener<String> {
            override fun onItemClick(data: String, view: View?, index: Int) {
                mListener.onSelected(view, index, data)
                // Redraws all rows after the listener has run, so any selection state it changed
                // is shown.
                mAdapter.notifyDataSetChanged()
            }

        })
    }

    fun setTag(tag: String) {
        // Does nothing if called before onViewCreated, since mRv is still null then.
        mRv?.tag = tag
    }


    interface OnSelectChangeListener {
        fun onSelected(view: View?, position: Int?, value: String)
    }
}
