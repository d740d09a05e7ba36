/*
 * Shows rooms as a horizontal strip of tiles, one per DispersiveExistUnitInfoList entry.
 * RoomListAdapter creates holders from item_room_detail, and ViewHolder styles each tile by the
 * item's status flag. initViewWithData replaces the adapter's rows. A tile tap forwards the item,
 * its view and its position to the click listener that BaseRVAdapter passes into bindData.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.model.DispersiveExistUnitInfoList
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener

/**
 * 分租户详情信息
 */
class RoomListCardView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    private var mRoomRecyclerView: RecyclerView? = null

    private var mRoomListData: List<DispersiveExistUnitInfoList>? = null

    /**
     * Public and lateinit: code outside the card, for example code setting click listeners, may
     * only use it after onViewCreated has created it.
     */
    lateinit var mRoomAdapter: RoomListAdapter

    override fun onViewCreated(view: View?) {
        mRoomListData = ArrayList()
        initRecyclerView(view)
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_room_list
    }

    private fun initRecyclerView(view: View?) {
        mRoomRecyclerView = view?.findViewById(R.id.room_detail_recyclerview)

        mRoomAdapter = RoomListAdapter()

        val manager = LinearLayoutManager(context).apply {
            // Horizontal orientation lays the room tiles out side by side in one row.
            orientation = LinearLayoutManager.HORIZONTAL
        }

        mRoomRecyclerView?.layoutManager = manager
        mRoomRecyclerView?.isNestedScrollingEnabled = false
        mRoomRecyclerView?.adapter = mRoomAdapter
    }

    /**
     * Stores the list and hands the same list to the adapter. Neither step copies it.
     */
    fun initViewWithData(list : List<DispersiveExistUnitInfoList>){
        mRoomListData = list
        mRoomAdapter.refreshData(list)
    }

    class RoomListAdapter : BaseRVAdapter<DispersiveExistUnitInfoList>() {

        override fun createViewHolder(context: Context?, parent: ViewGroup?): BaseViewHolder<*> {
            return ViewHolder(context, parent, R.layout.item_room_detail)
        }

        /**
         * Returns the base adapter's current list, the list bound into the tiles.
         */
        fun getRoomListData(): List<DispersiveExistUnitInfoList> = mValueList

        inner class ViewHolder(context: Context?, root: ViewGroup?, layoutRes: Int) : BaseViewHolder<DispersiveExistUnitInfoList>(context, root, layoutRes) {

            private val mRoomTitle = itemView.findViewById<TextView>(R.id.tv_room_title)

            private val mRoomTitleLayout = itemView.findViewById<RelativeLayout>(R.id.rl_room_title)

            private val mArrowIcon = itemView.findViewById<ImageView>(R.id.iv_room_arrow)

            override fun bindData(itemValue: DispersiveExistUnitInfoList, position: Int, total: Int, listener: OnRVItemClickListener<DispersiveExistUnitInfoList>?, longClickListener: OnRVItemLongClickListener<DispersiveExistUnitInfoList>?) {
                mRoomTitle.text = itemValue.roomName

                // A true status gives the highlighted style and hides the arrow. False gives the
                // plain grey style with the arrow shown.
                if (itemValue.status) {
                    mRoomTitle.setTextColor(ContextCompat.getColor(context, R.color.green_66))
                    mRoomTitleLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_00B890))

                    // Assigning background replaces the ColorDrawable set on the line before, so
                    // the drawable decides how the tile finally looks.
                    mRoomTitleLayout.background = ContextCompat.getDrawable(context,R.drawable.shape_button_highlight_clicked)

                    mArrowIcon.visibility = View.GONE
                } else {
                    mRoomTitle.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    mRoomTitleLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f4f4f4))

                    mRoomTitleLayout.background = ContextCompat.getDrawable(context,R.drawable.shape_button_hightlight)

                    mArrowIcon.visibility = View.VISIBLE
                }

                // The click listener is set again on every bind and captures this item and the
                // position passed to this bind. A null listener makes the tap do nothing.
                itemView.setOnClickListener {
                    listener?.onItemClick(itemValue, itemView, position)
                }
            }
        }
    }
}
