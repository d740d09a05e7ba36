/*
 * A card that shows an optional title above a four-column grid of option labels, where tapping a
 * label flips its selected state and redraws it in highlighted or plain style. onViewCreated looks
 * up the title views and builds HouseMatchAdapter with the toggle listener. initViewWithData then
 * fills the adapter and shows or hides the title. mAdapter and the title views are lateinit, so
 * initViewWithData and setItemClickListener throw UninitializedPropertyAccessException if called
 * before onViewCreated.
 */
package com.lorletec.matrixgs.mine.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.utils.device.DensityUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.model.HouseMatchItemBean
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.ItemDecoration
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

class CommonConfigCardView(context: Context, root: ViewGroup) : BaseCard(context, root) {

    private var mDatas: List<HouseMatchItemBean>? = null
    /**
     * Assigned in initRecyclerView and public, so callers can reach the adapter once the card's
     * view exists.
     */
    lateinit var mAdapter: HouseMatchAdapter

    private lateinit var rlTitleLayout: RelativeLayout
    private lateinit var titleDescription: TextView


    override fun onViewCreated(view: View?) {
        mDatas = ArrayList()
        initView(view)
    }

    private fun initView(view: View?) {
        // The view must be non-null and contain rl_title, because a null result cast with as to a
        // non-null type throws.
        rlTitleLayout = view?.findViewById(R.id.rl_title) as RelativeLayout
        titleDescription = view?.findViewById(R.id.tv_title_description) as TextView
        initRecyclerView(view)
    }
    private fun initRecyclerView(view: View?) {
        // This cast is nullable, so a missing grid only skips the layout setup; mAdapter is still
        // created and the title lookups still apply.
        val recyclerView = view?.findViewById<View>(R.id.house_match_recyclerview) as RecyclerView?
        mAdapter = HouseMatchAdapter()
        // Four labels per row.
        recyclerView?.layoutManager = GridLayoutManager(context, 4)
        // A 15dp spacing converted to pixels for the device density.
        recyclerView?.addItemDecoration(ItemDecoration(DensityUtil.dip2px(context, 15.0f)))
        // With nested scrolling off, the grid does not scroll on its own inside a scrolling
        // parent.
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.adapter = mAdapter
        // Clicking an item toggles its selected state
        with(mAdapter) {
            setOnRVItemClickListener(object : OnRVItemClickListener<EnumBean> {
                override fun onItemClick(bean: EnumBean, view: View?, position: Int) {
                    // The bean is the list item itself, so flipping status and rebinding every row
                    // lets bindData pick the new style.
                    bean.status = !bean.status
                    notifyDataSetChanged()
                }

            })
        }
    }

    /**
     * 设置item的点击事件
     */
    public fun setItemClickListener(listener: OnRVItemClickListener<EnumBean>){
        // Goes through the same adapter setter the built-in toggle uses, so it must run after
        // onViewCreated.
        mAdapter.setOnRVItemClickListener(listener)
    }

    /**
     * Each EnumBean's status decides whether its label starts out highlighted.
     */
    public fun initViewWithData(list:List<EnumBean>, isShow:Boolean, title:String){
        mAdapter.refreshData(list)
        showTitleLayout(isShow,title)
    }

    private fun showTitleLayout(isShow:Boolean, title: String){
        // When hidden, the previous title text is left in place.
        if(isShow){
            rlTitleLayout.visibility = View.VISIBLE
            titleDescription.text = title
        }else{
            rlTitleLayout.visibility = View.GONE
        }
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_house_match
    }

    class HouseMatchAdapter() : BaseRVAdapter<EnumBean>() {

        override fun createViewHolder(context: Context?, parent: ViewGroup?): BaseViewHolder< out Any> {
            // Each grid cell inflates item_house_match.
            return ViewHolder(context, parent, R.layout.item_house_match)
        }

        inner class ViewHolder(context: Context?, root: ViewGroup?, layoutRes: Int) : BaseViewHolder<EnumBean>(context, root, layoutRes) {

            private val mTitle: TextView

            init {
                mTitle = itemView.findViewById<View>(R.id.tv_house_title) as TextView
            }

            override fun bindData(itemValue: EnumBean, position: Int, total: Int, listener: OnRVItemClickListener<EnumBean>?, longClickListener: OnRVItemLongClickListener<EnumBean>?) {
                mTitle.setText(itemValue.attrValue)
                // setBackground runs after setBackgroundColor and replaces its colour, so the
                // drawable is what shows.
                if (itemValue.status) {
                    mTitle.setTextColor(context.let { ContextCompat.getColor(it, R.color.green_66) })
                    mTitle.setBackgroundColor(context.let { ContextCompat.getColor(it, R.color.color_00B890) })
                    mTitle.setBackground(context.let { ContextCompat.getDrawable(it, R.drawable.shape_button_highlight_clicked) })
                } else {
                    mTitle.setTextColor(context.let { ContextCompat.getColor(it, R.color.color_333333) })
                    mTitle.setBackgroundColor(context.let { ContextCompat.getColor(it, R.color.gray_F7F7F7) })
                    mTitle.setBackground(context.let { ContextCompat.getDrawable(it, R.drawable.shape_button_hightlight) })
                }

                // The listener and position are captured at bind time. The click reports the
                // position from the last bind, and does nothing if no listener was passed.
                itemView.setOnClickListener { listener?.onItemClick(itemValue, itemView, position) }
            }
        }

        override fun getDataList(): List<EnumBean> {
            // The adapter's data is the base class's mValueList.
            return mValueList
        }
    }


}
