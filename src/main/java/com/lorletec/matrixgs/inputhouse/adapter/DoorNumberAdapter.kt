/*
 * Shows one collapsible row per floor. Tapping a floor header either fills a FlowLayout with
 * door-number tags or, when the floor has no doors, shows a manual-entry area. Each
 * FloorNumberInfo.isVisible stores whether its row is expanded, so rebinding restores it.
 * Selection is single across all floors: the adapter tracks the last selected floor and door
 * indices, clears the previous door when a new one is tapped, marks the new one and redraws every
 * row. A footer view can be added once and then fills the last position.
 */
package com.lorletec.matrixgs.inputhouse.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.DoorNumberInfo
import com.lorletec.matrixgs.inputhouse.model.FloorNumberInfo
import com.lorletec.matrixgs.view.FlowLayout

/**
 *  门号Adapter
 */
class DoorNumberAdapter(private val context: Context, private var mData: List<FloorNumberInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns the footer type only for the last position, and only once a footer
     * exists; every other position uses the normal type.
     */
    private val TYPE_NORMAL = 1000//普通布局
    private val TYPE_FOOTER = 1001//脚布局

    /**
     * Set only by addFooterView; whether it has been initialized is what hasFooterView checks.
     */
    lateinit var mFooterView: View
    // 门号点击事件
    private var doorNumberClickListener: OnDoorNumberClickListener? = null
    // 上一次选择的楼号的索引
    private var lastSelectedFloorNumber: Int? = null
    // 上一次选择的门号的索引
    private var lastSelectedDoorNumber: Int? = null

    /**
     * The footer type reuses the single stored footer view. Normal rows inflate with a null root,
     * so the item layout's own root layout parameters are not applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_FOOTER) FooterViewHolder(mFooterView)
        else DoorNumberViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_door_number_normal, null)
        )

    /**
     * Floor count plus one for the footer, e.g. 3 floors with a footer gives 4.
     */
    override fun getItemCount(): Int {
        var begin = mData.size
        if (hasFooterView()) begin++
        return begin
    }

    /**
     * Footer holders need no binding. The header listener toggles expansion on tap, and the block
     * after it applies the stored state to a holder that may have been recycled from another
     * floor.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DoorNumberViewHolder) {
            // 楼号
            holder.floorNumber?.text = mData[position].physicalFloor.toString() + "层"
            holder.rlFloorNumber?.setOnClickListener {
                // 隐藏键盘
                hideSoftKeyboard()
                // 重新设置布局
                if ((null != holder.flDoorNumber) && (View.VISIBLE == holder.flDoorNumber!!.visibility)) {
                    holder.flDoorNumber?.visibility = View.GONE
                    holder.rlManualEntry?.visibility = View.GONE
                    holder.arrow?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_down_arrow
                        )
                    )
                    // Stores the state on the model so the row keeps it after scrolling away and
                    // being rebound.
                    mData[position].isVisible = false
                } else {
                    setDoorNumberInfo(holder, position)
                    holder.arrow?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_up_arrow
                        )
                    )
                    mData[position].isVisible = true

                }
            }

            // Both branches set the arrow and visibility explicitly, because a recycled holder may
            // carry another floor's state; collapsed rows also drop their tag views.
            if (mData[position].isVisible == true) {
                setDoorNumberInfo(holder, position)
                holder.arrow?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_up_arrow
                    )
                )
                holder.flDoorNumber?.visibility = View.VISIBLE
            } else {
                holder.arrow?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_down_arrow
                    )
                )
                holder.flDoorNumber?.visibility = View.GONE
                holder.rlManualEntry?.visibility = View.GONE
                holder.flDoorNumber?.removeAllViews()
            }
        }
    }

    /**
     * With a footer, the last index equals mData.size, so it is never used to read mData.
     */
    override fun getItemViewType(position: Int): Int =
        if (hasFooterView() && position == itemCount - 1) TYPE_FOOTER else TYPE_NORMAL

    class DoorNumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlFloorNumber: RelativeLayout? = itemView.findViewById(R.id.rl_floor_number)
        val floorNumber: TextView? = itemView.findViewById(R.id.tv_floor_number)
        val arrow: ImageView? = itemView.findViewById(R.id.iv_arrow)
        val flDoorNumber: FlowLayout? = itemView.findViewById(R.id.fl_door_number)
        val rlManualEntry: RelativeLayout? = itemView.findViewById(R.id.rl_container_manual_entry)
    }

    /**
     * Foot View Holder
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     *  门号点击事件
     */
    interface OnDoorNumberClickListener {
        /**
         * Gets the tapped tag view, the floor index and both models. The empty default body means
         * an implementation that does not override it does nothing.
         */
        fun onClick(
            view: View?,
            position: Int,
            floorNumberInfo: FloorNumberInfo,
            doorNumberInfo: DoorNumberInfo
        ) {
        }
    }

    /**
     *  设置门号Tag
     */
    private fun setDoorNumberInfo(holder: DoorNumberViewHolder, position: Int) {
        // Clearing first stops tags from doubling when an expanded floor is bound again.
        holder.flDoorNumber?.removeAllViews()
        val doorNumberList = mData[position].doorNumberList
        // A null or empty list shows manual entry instead of tags; that branch leaves
        // flDoorNumber's visibility unchanged.
        if (null != doorNumberList && doorNumberList.isNotEmpty()) {
            doorNumberList.forEachIndexed { index, doorNumberInfo ->
                val contentView =
                    LayoutInflater.from(context).inflate(R.layout.item_door_number, null, false)
                val tvDoorNumber: TextView = contentView.findViewById(R.id.tv_door_number)
                // A door already marked selected is highlighted and also becomes the tracked
                // selection, so the trackers follow selections that arrive with the data.
                tvDoorNumber.text = doorNumberInfo.name
                // 是否选中
                if (doorNumberInfo.isSelected == true) {
                    // 记录选中位置
                    lastSelectedFloorNumber = position
                    lastSelectedDoorNumber = index
                    tvDoorNumber.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_bg_door_number_selected
                    )
                    tvDoorNumber.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_00B890
                        )
                    )
                } else {
                    tvDoorNumber.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_bg_door_number_normal
                    )
                    tvDoorNumber.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_333333
                        )
                    )
                }

                // The listener runs before the selection moves, so inside onClick the previously
                // selected door still has isSelected true.
                tvDoorNumber.setOnClickListener {
                    // 隐藏键盘
                    hideSoftKeyboard()

                    doorNumberClickListener?.onClick(it, position, mData[position], doorNumberInfo)

                    // 更改选中的门号
                    changeSelectedDoorNumber(position, index)
                }
                holder.flDoorNumber?.addView(contentView)
            }
            holder.rlManualEntry?.visibility = View.GONE
            holder.flDoorNumber?.visibility = View.VISIBLE
        } else {
            holder.rlManualEntry?.visibility = View.VISIBLE
        }
    }

    /**
     *  更改选中的门号
     */
    private fun changeSelectedDoorNumber(selectedFloorNumber: Int, selectedDoorNumber: Int) {
        // 上一次选中的门号
        if ((null != lastSelectedFloorNumber) && (null != lastSelectedDoorNumber)) {
            // Clears the old door, marks the new one and redraws all rows, because the old door
            // may be on another floor. E.g. previous (0,2), tap (1,0): door 2 of floor 0 becomes
            // false, door 0 of floor 1 true, and the trackers become (1,0). Tapping the selected
            // door again leaves it selected.
            mData[lastSelectedFloorNumber!!].doorNumberList?.get(lastSelectedDoorNumber ?: 0)?.isSelected =
                false
        }
        // 设置选中的门号
        mData[selectedFloorNumber].doorNumberList?.get(selectedDoorNumber)?.isSelected = true

        notifyDataSetChanged()

        lastSelectedFloorNumber = selectedFloorNumber
        lastSelectedDoorNumber = selectedDoorNumber
    }

    /**
     * Only one footer is allowed; a second call throws IllegalStateException.
     */
    fun addFooterView(footerView: View) {
        if (hasFooterView()) {
            throw IllegalStateException("footerView has already exists!")
        } else {
            // Full width, height wrapping its content; any layout params already on the view are
            // replaced.
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            footerView.layoutParams = params
            mFooterView = footerView
            // mFooterView is assigned first, so itemCount already counts the footer and the
            // inserted position is mData.size, e.g. 3 for three floors.
            notifyItemInserted(itemCount - 1)
        }
    }

    /**
     * 是否存在FooterView
     */
    private fun hasFooterView(): Boolean = ::mFooterView.isInitialized

    /**
     *  设置点击事件
     */
    fun setOnDoorNumberClickListener(listener: OnDoorNumberClickListener?) {
        // A null listener is ignored, so passing null keeps any listener set before.
        listener?.let {
            this.doorNumberClickListener = it
        }
    }

    // ------------------------------------------------------------
    // Others
    // ------------------------------------------------------------
    /**
     * 隐藏键盘
     */
    private fun hideSoftKeyboard() {
        // The cast requires the adapter to be built with an Activity context; any other Context
        // throws ClassCastException.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            (context as Activity).currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     *  更新数据
     */
    fun refreshData(data: List<FloorNumberInfo>) {
        // Replaces the list and rescans it for a selected door. If several are marked, the last in
        // floor-then-door order becomes the tracked one, e.g. doors (0,1) and (2,0) leave (2,0).
        this.mData = data
        lastSelectedFloorNumber = null
        lastSelectedDoorNumber = null
        data.forEachIndexed { floorIndex, floor ->
            floor.doorNumberList?.forEachIndexed { doorIndex, door ->
                if (door.isSelected == true) {
                    lastSelectedFloorNumber = floorIndex
                    lastSelectedDoorNumber = doorIndex
                }
            }
        }
        notifyDataSetChanged()
    }
}
