/*
 * Shows centralized houses as an expandable two-level list: each group entry has a parent with a
 * section title and audit fields, plus a child list of rooms. Adapter positions go through the
 * inherited mIndexMap to a group index, and for room rows also a child index, which select the
 * data in mDataList. Title rows show the audit result when auditStatus is "1" and follow the
 * group's isExpand flag, which switchExpand toggles. Tapping a room opens
 * CentralizedHouseOperationDialog with the room in its arguments, unless its onOffStatus is 1.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.adapter.HouseStateAdapter.HouseViewHolder
import com.lorletec.matrixgs.housestate.dialog.CentralizedHouseOperationDialog
import com.lorletec.matrixgs.housestate.model.CentralizedHouseInfo
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupIndexEntity
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupItemEntity
import com.lorletec.matrixgs.view.recyclerview.RecyclerExpandBaseAdapter

/**
 * 描述: 房屋（集中式）
 **/
class CentralizedHouseStateAdapter(private val context: FragmentActivity?) : RecyclerExpandBaseAdapter<CentralizedHouseInfo, CentralizedHouseInfo, RecyclerView.ViewHolder>() {

    /**
     * View type 0 inflates a title row, and every other type inflates a room row held by
     * HouseStateAdapter's HouseViewHolder. onBindViewHolder tells the two apart by holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_house_state_title, parent, false)
            TitleItemHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_house_state, parent, false)
            HouseViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleItemHolder) {
            val groupIndex = (mIndexMap[position] as ExpandGroupIndexEntity).groupIndex
            holder.itemView.tag = mDataList?.get(groupIndex)
            holder.tvTitle.text = mDataList?.get(groupIndex)?.parent?.sectionTitle

            if (mDataList?.get(groupIndex)?.parent?.auditStatus == "1") { // 房源审核失败
                verifyFailedReason(holder, groupIndex)
            } else {
                // The block must be hidden here because holders are recycled. A row reused from a
                // failed group would otherwise keep showing the audit block.
                holder.llHouseVerifyState.visibility = View.GONE
            }

            // Expanded groups (isExpand true) get the down arrow and a visible top view. Collapsed
            // groups get the up arrow, and the top view is gone.
            if (mDataList?.get(groupIndex)?.isExpand == true) {
                holder.ivArrow.setImageResource(R.drawable.icon_arrow_down_house_state)
                holder.viewTop.visibility = View.VISIBLE
            } else {
                holder.ivArrow.setImageResource(R.drawable.icon_arrow_up_house_state)
                holder.viewTop.visibility = View.GONE
            }
        } else if (holder is HouseViewHolder) {
            val groupIndex = (mIndexMap[position] as ExpandGroupIndexEntity).groupIndex
            val childIndex = (mIndexMap[position] as ExpandGroupIndexEntity).childIndex

            // For example, groupIndex 2 and childIndex 0 bind the first room in the third group's
            // childList. A null childList gives a null item, and the texts below are then set to
            // null and show empty.
            val itemData: CentralizedHouseInfo? = mDataList?.get(groupIndex)?.childList?.get(childIndex)
            holder.itemView.tag = itemData

            holder.tvTitle?.text = itemData?.roomName
            holder.tvActive?.text = itemData?.onOffStatusDesc
            holder.tvState?.text = itemData?.manageStatusDesc

            // Only onOffStatus 2 gets the green left strip and the normal card background. Every
            // other value, including a null item, gets the gray pair.
            if (2 != itemData?.onOffStatus) {
                holder.leftStatus?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_left_corner_gray)
                //卡片背景色
                holder.llContainer?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_house_state_item_gray)
            } else {
                holder.leftStatus?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_left_corner_green)
                //卡片背景色
                holder.llContainer?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_house_state_item)
            }

            // This sets the status label's text colour and badge. Status 1 uses color_1890FF on
            // shape_bg_e6f7ff, while 3 and 5 share color_FA541C on shape_bg_fff2e8. Anything else,
            // null included, uses textFour on the transport colour.
            when (itemData?.onOffStatus) {
                1 -> {
                    val textColor = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.color_1890FF)
                    holder.tvActive?.setTextColor(textColor)
                    holder.tvActive?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_bg_e6f7ff)
                }
                3 -> {
                    val textColor = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.color_FA541C)
                    holder.tvActive?.setTextColor(textColor)
                    holder.tvActive?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_bg_fff2e8)
                }
                5 -> {
                    val textColor = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.color_FA541C)
                    holder.tvActive?.setTextColor(textColor)
                    holder.tvActive?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_bg_fff2e8)
                }
                else -> {
                    val textColor = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.textFour)
                    holder.tvActive?.setTextColor(textColor)
                    holder.tvActive?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.color.transport)
                }
            }
            holder.tvPrice?.text = itemData?.rentCashStr
            // A new listener replaces the old one on every bind, so it always captures this row's
            // current item, group index and child index.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // When the analytics bridge returns 1, the click ends here, and neither the
                    // dialog nor the toast appears.
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return
                    }
                    // Rooms with onOffStatus 1 only show the house_under_review toast. Any other
                    // status, or a null item, opens the operation dialog.
                    if (1 != itemData?.onOffStatus) {
                        // The adapter position and the parent and child indices are written onto
                        // the item before it goes into the bundle. This lets the dialog's argument
                        // carry where the row sits in this adapter.
                        itemData?.position = holder.adapterPosition
                        itemData?.parentPosition = groupIndex
                        itemData?.childPosition = childIndex
                        val dialog = CentralizedHouseOperationDialog()
                        val bundle = Bundle()
                        bundle.putSerializable("house_info", itemData)
                        dialog.arguments = bundle
                        // With a null activity there is no transaction, and the dialog is not
                        // shown. Otherwise the dialog is added with an empty tag.
                        val transaction: FragmentTransaction? = context?.supportFragmentManager?.beginTransaction()
                        transaction?.add(dialog, "")
                        transaction?.commitAllowingStateLoss()
                    } else {
                        ToastUtil.toast(BaseMatrixApplication.Instance.getInstance(), R.string.house_under_review)
                    }
                }
            })
        }
    }

    /**
     * 标题（item）
     */
    inner class TitleItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_house_state_title)
        val ivArrow: ImageView = itemView.findViewById(R.id.iv_house_state_arrow)
        val viewTop: View = itemView.findViewById(R.id.view_top)
        val llHouseVerifyState: LinearLayout = itemView.findViewById(R.id.ll_house_verify_state)
        val tvVerifyState: TextView = itemView.findViewById(R.id.tv_house_verify_state)
        val tvVerifyStateReason: TextView = itemView.findViewById(R.id.tv_house_verify_state_reason)
    }

    /**
     * This is called only for auditStatus "1". It shows the audit block and fills it with the
     * parent's auditResultDesc and auditDesc.
     */
    private fun verifyFailedReason(holder: TitleItemHolder, groupIndex: Int) {
        holder.llHouseVerifyState.visibility = View.VISIBLE
        holder.tvVerifyState.text = mDataList?.get(groupIndex)?.parent?.auditResultDesc
        holder.tvVerifyStateReason.text = mDataList?.get(groupIndex)?.parent?.auditDesc
    }

    /**
     * 展开关闭的切换
     */
    fun switchExpand(adapterPosition: Int) {
        // adapterPosition may be any row of the group, title or room, since only groupIndex is
        // read. It must map to an ExpandGroupIndexEntity in mIndexMap.
        val groupIndex = (mIndexMap[adapterPosition] as ExpandGroupIndexEntity).groupIndex
        val dataItem = mDataList[groupIndex]
        dataItem.isExpand = !dataItem.isExpand
        // Every row is rebound, so the title's arrow and top view are redrawn from the new flag.
        notifyDataSetChanged()
    }
}
