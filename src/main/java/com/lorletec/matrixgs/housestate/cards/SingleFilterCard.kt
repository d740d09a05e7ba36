/*
 * Shows a filter's options as a vertical list inside a card whose root view is the list itself.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.adapter.SingleFilterAdapter
import com.lorletec.matrixgs.housestate.model.FilterItem
import com.lorletec.matrixgs.libuiframe.BaseCard

/**
 * A filter tab's pop-up: one list of options, shown by SingleFilterAdapter.
 */
class SingleFilterCard(context: Context?, root: ViewGroup) : BaseCard(context, root) {
    private lateinit var adapter: SingleFilterAdapter

    override fun onBindLayoutId(): Int {
        return R.layout.layout_single_filter
    }

    override fun onViewCreated(view: View?) {
        // The layout's root must be a RecyclerView, or this cast throws.
        val recyclerView = view as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        // The adapter exists only after onViewCreated; calling initViewWithData or refreshData
        // before that throws on the lateinit field.
        adapter = SingleFilterAdapter()
        recyclerView.adapter = adapter
    }

    fun initViewWithData(data: List<FilterItem>, listener: SingleFilterAdapter.OnItemClickListener) {
        adapter.setData(data)
        adapter.setOnItemClickListener(listener)
    }

    fun refreshData(data: List<FilterItem>) {
        // Replaces the options and keeps the click listener set by initViewWithData.
        adapter.setData(data)
    }
}
