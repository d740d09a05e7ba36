/*
 * Builds a filter panel with a vertical list of titles, a vertical list of content items and a
 * confirm button. onViewCreated finds the views and creates both adapters. Because the adapters
 * are lateinit, every data method here can only run after onViewCreated has created them. The
 * confirm listener is kept in a field and read only when the button is tapped, so it can be set
 * before or after the views exist.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.adapter.OtherFilterContentAdapter
import com.lorletec.matrixgs.housestate.adapter.OtherFilterTitleAdapter
import com.lorletec.matrixgs.housestate.model.FilterItem
import com.lorletec.matrixgs.libuiframe.BaseCard

class OtherFilterCard(context: Context?, root: ViewGroup) : BaseCard(context, root) {
    private var rvOtherFilterTitle: RecyclerView? = null
    private var rvOtherFilterContext: RecyclerView? = null
    private var tvConfirm: TextView? = null

    private var listener: OnConfirmClickListener? = null
    private lateinit var adapterTitle: OtherFilterTitleAdapter
    private lateinit var adapterContent: OtherFilterContentAdapter

    override fun onViewCreated(view: View?) {
        rvOtherFilterTitle = view?.findViewById(R.id.rv_title)
        rvOtherFilterTitle?.layoutManager = LinearLayoutManager(getContext())
        adapterTitle = OtherFilterTitleAdapter()
        rvOtherFilterTitle?.adapter = adapterTitle


        rvOtherFilterContext = view?.findViewById(R.id.rv_content)
        rvOtherFilterContext?.layoutManager = LinearLayoutManager(getContext())
        adapterContent = OtherFilterContentAdapter()
        rvOtherFilterContext?.adapter = adapterContent

        tvConfirm = view?.findViewById(R.id.tv_confirm)
        // The listener field is read at click time, so a later setOnConfirmClickListener call
        // takes effect and a null listener makes the tap do nothing.
        tvConfirm?.setOnClickListener { if (listener != null) listener!!.onClick(it) }
    }

    override fun onBindLayoutId(): Int {
        return R.layout.layout_other_filter
    }

    fun initViewWithTitleData(dataOfTitle: List<OtherFilterTitleAdapter.OtherFilterTitle>, titleOnClickListener: OtherFilterTitleAdapter.OnItemClickListener?) {
        adapterTitle.setData(dataOfTitle)
        adapterTitle.setOnItemClickListener(titleOnClickListener)
    }

    /**
     * Sets both the rows and the item click listener. refreshContent then replaces only the rows
     * and keeps this listener.
     */
    fun initViewWithContentData(dataOfContent: List<FilterItem>?, listener: OtherFilterContentAdapter.OnItemClickListener) {
        adapterContent.setData(dataOfContent)
        adapterContent.setOnItemClickListener(listener)
    }

    fun refreshContent(dataOfContent: List<FilterItem>?) {
        adapterContent.setData(dataOfContent)
    }

    /**
     * Sends the selected title index to the content adapter, not the title adapter. A null index
     * is passed through unchanged.
     */
    fun setOtherFilterTitlePosition(position: Int?) {
        adapterContent.setTitlePosition(position)
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener?) {
        this.listener = listener
    }

    interface OnConfirmClickListener {
        fun onClick(v: View?)
    }
}
