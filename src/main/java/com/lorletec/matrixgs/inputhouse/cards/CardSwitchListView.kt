/*
 * Builds a card with a vertical RecyclerView of switch rows backed by SwitchAdapter. The host
 * passes in the rows with initViewWithData and one checked-change listener, which the adapter
 * receives. Both calls need onViewCreated to have run first, because the adapter is created there.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.SwitchModel
import com.lorletec.matrixgs.inputhouse.adapter.SwitchAdapter
import com.lorletec.matrixgs.libuiframe.BaseCard

class CardSwitchListView(context: Context?, val root: ViewGroup) : BaseCard(context, root) {
    /**
     * Both public methods throw UninitializedPropertyAccessException if they are called before
     * onViewCreated sets this.
     */
    private lateinit var mAdapter: SwitchAdapter

    override fun onBindLayoutId(): Int {
        return R.layout.item_switch_layout
    }

    override fun onViewCreated(view: View?) {
        initRecyclerView(view)
    }

    private fun initRecyclerView(view: View?) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.switch_recyclerview)
        mAdapter = SwitchAdapter(context)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is turned off, so the list scrolls together with its enclosing scroll
        // container.
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.adapter = mAdapter
    }

    fun initViewWithData(list: List<SwitchModel>) {
        mAdapter.setDatas(list)
    }

    fun setCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        mAdapter.setCheckedChangeListener(listener)
    }
}
