/*
 * Binds a mixed list of HouseListInfo rows and HouseBuildingInfo headers into a RecyclerView,
 * picking a layout from each element's class. House rows show title, online and review status,
 * address-auth text and rent, and are colored by onoffStatus and problemHouseStatus. A tap opens a
 * bottom operation dialog or a review toast, or, when isDraft is set, loads the draft into the
 * HouseInputCacheInstance singleton and starts an input activity. In draft mode a long press
 * offers a delete popup that removes the draft and posts EventRefreshDraft on EventBus so the
 * draft screen can refresh.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.home.bean.EventRefreshDraft
import com.lorletec.matrixgs.housestate.dialog.HouseOperationDialog
import com.lorletec.matrixgs.housestate.model.HouseBuildingInfo
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.inputhouse.activity.CentralizedRoomInfoActivity
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.util.UIUtils

import org.greenrobot.eventbus.EventBus

/**
 * 功能描述: 房源列表state Adapter
 */
class HouseStateAdapter(private val mContext: FragmentActivity?, val mData: List<Any>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType; any other element class yields 0, which
     * onCreateViewHolder inflates as a house row.
     */
    private val NORMAL_ITEM = 1
    private val TITLE_ITEM = 2

    /**
     * Switches every house row between draft and published behavior; it is read on each bind and
     * each click, so changing it only affects rows once they are rebound.
     */
    var isDraft: Boolean = false
    /**
     * The type comes from the element's runtime class, not its position, so headers and houses can
     * be mixed in any order.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            mData?.get(position) is HouseListInfo -> {
                NORMAL_ITEM
            }
            mData?.get(position) is HouseBuildingInfo -> {
                TITLE_ITEM
            }
            else -> 0
        }
    }

    /**
     * Inflates against the parent with attachToRoot false, so the row gets the parent's layout
     * params while RecyclerView itself attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val view: View
        when (viewType) {
            NORMAL_ITEM -> {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_house_state, parent, false)
                holder = HouseViewHolder(view)
            }
            TITLE_ITEM -> {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_building_num, parent, false)
                holder = BuildingViewHolder(view)
            }
            else -> {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_house_state, parent, false)
                holder = HouseViewHolder(view)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never reached
        // with a null list.
        return mData?.size ?: 0
    }

    /**
     * Branches on the holder class; every listener, visibility and color is set again on each bind
     * because holders are recycled between rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HouseViewHolder) {
            val itemData: HouseListInfo = mData?.get(position) as HouseListInfo
            // Stores the holder's current adapter position on the item, which then travels with it
            // in the Serializable bundle handed to the operation dialog.
            itemData.position = holder.adapterPosition
            if (isDraft) {
                holder.llComplete?.visibility = View.VISIBLE
                holder.ivOpe?.visibility = View.GONE
                holder.llContainer?.setOnLongClickListener {
                    showDeletePop(holder.llContainer, itemData)
                    true
                }
            } else {
                holder.llComplete?.visibility = View.GONE
                holder.ivOpe?.visibility = View.VISIBLE
                // Clears a long-click listener that a recycled holder may still carry from an
                // earlier draft bind.
                holder.llContainer?.setOnLongClickListener(null)
            }
            // A new listener is created per bind so it captures this bind's itemData rather than
            // the row the holder showed before.
            holder.llContainer?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // When the analytics bridge returns 1 the click is dropped and nothing else
                    // runs.
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return
                    if (isDraft) {
                        completeInformation4Publish(itemData)
                    } else {
                        // The dialog opens when onoffStatus is anything but 1 (null included) or
                        // when manageStatus, read as a string, is "1" or "3"; for example
                        // onoffStatus 1 with manageStatus 2 shows the review toast instead.
                        if ((null == itemData.onoffStatus || itemData.onoffStatus != 1)
                                || ("${itemData.manageStatus}" == "1")
                                || ("${itemData.manageStatus}" == "3")) {
                            //弹出底部操作弹窗
                            val sheetDialog = HouseOperationDialog()
                            val bundle = Bundle()
                            bundle.putSerializable("item_data", itemData)
                            sheetDialog.arguments = bundle
                            // Added with an empty tag and commitAllowingStateLoss, so the commit
                            // is not rejected after the activity has saved its state; a null
                            // activity skips it.
                            mContext?.supportFragmentManager?.beginTransaction()?.add(sheetDialog, "")
                                    ?.commitAllowingStateLoss()
                        } else {
                            //toast 房源审核中...
                            ToastUtil.toast(BaseMatrixApplication.Instance.getInstance(), R.string.house_under_review)
                        }
                    }
                }
            })
            holder.tvTitle?.text = itemData.houseTitle
            holder.tvActive?.text = itemData.onOffStatusDesc   //是否在线
            holder.tvState?.text = itemData.manageStatusDesc   //审核状态
            // Only onoffStatus exactly 2 gets the green strip and background; null and all other
            // values fall back to gray.
            if (itemData.onoffStatus == null || itemData.onoffStatus != 2) {
                holder.leftStatus?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_left_corner_gray)
                holder.llContainer?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_house_state_item_gray)
            } else {
                holder.leftStatus?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_left_corner_green)
                holder.llContainer?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_house_state_item)

            }

            // Badge styling: onoffStatus 1 gives blue on light blue, 3 gives orange on light
            // orange, and null or any other value gives gray text on the transparent color.
            var colorActive: Int
            when {
                itemData.onoffStatus == null || itemData.onoffStatus != 1 -> when {
                    itemData.onoffStatus == null || itemData.onoffStatus != 3 -> {  // 下线 审核失败
                        colorActive = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.textFour)
                        holder.tvActive?.setTextColor(colorActive)
                        holder.tvActive?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.color.transport)
                    }
                    else -> {    // 上架失败
                        colorActive = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(),
                                R.color.color_FA541C)
                        holder.tvActive?.setTextColor(colorActive)
                        holder.tvActive?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_bg_fff2e8)
                    }
                }
                else -> {  // 上线
                    colorActive = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.color_1890FF)
                    holder.tvActive?.setTextColor(colorActive)
                    holder.tvActive?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_bg_e6f7ff)
                }
            }
            // Runs after the status styling, so a non-null, non-zero problemHouseStatus overrides
            // both the badge text and its colors; null or 0 leaves them as set above.
            itemData.problemHouseStatus?.let {
                if (itemData.problemHouseStatus != 0) { //问题房源
                    holder.tvActive?.text = BaseMatrixApplication.Instance.getInstance().getString(R.string.house_with_problem)
                    colorActive = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.red_FF1515)
                    holder.tvActive?.setTextColor(colorActive)
                    holder.tvActive?.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.getInstance(), R.drawable.shape_bg_ffe8e8)
                }
            }
            // For an isAddressAuth other than 0 or 1 neither branch runs, so a recycled holder
            // keeps the address text and color from its previous row.
            when (itemData.isAddressAuth) {
                0 // 未认证
                -> {
                    holder.tvAddressAuth.text = itemData.addressAuth
                    val addressAuthStatusColor = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.color_FA541C)
                    holder.tvAddressAuth?.setTextColor(addressAuthStatusColor)
                }
                1 // 已认证
                -> {
                    holder.tvAddressAuth.text = itemData.addressAuth
                    val addressAuthStatusColor = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.color_222D42)
                    holder.tvAddressAuth?.setTextColor(addressAuthStatusColor)
                }
            }
            holder.tvPrice?.text = itemData.rentCash

        } else if (holder is BuildingViewHolder) {
            // Header rows only show the building name.
            val info: HouseBuildingInfo = mData?.get(position) as HouseBuildingInfo
            holder.tvName?.text = info.name
        }
    }

    /**
     * 草稿箱：完善所需信息发布
     */
    private fun completeInformation4Publish(mItemData: HouseListInfo?) {
        // Order matters: the item and draft code are stored first, then applyCache2Instance fills
        // the singleton from the draft caches, and only after that is mAddressInfo read to pick
        // the page. A null item gives an empty draft code.
        HouseInputCacheInstance.getInstance().mDraftItemData = mItemData
        HouseInputCacheInstance.getInstance().mDraftCode = mItemData?.draftCode ?: ""
        //加载数据之前更新cache数据到实体
        HouseInputCacheInstance.getInstance().applyCache2Instance(mItemData?.draftCache, mItemData?.centralizedDraftCache)
        val addressRentType = HouseInputCacheInstance.getInstance().mAddressInfo?.rentType
        // Entire rent opens the base-info page with input_key 20 and joint rent with 10; with
        // neither, a draft rentType of 113 opens CentralizedRoomInfoActivity flagged
        // is_form_draft, and any other value opens the base-info page with 10.
        val intent: Intent = if (addressRentType == Const.RentType.RENT_TYPE_ENTIRE) {
            Intent(mContext, InputHouseBaseInfoActivity::class.java).apply {
                putExtra("input_key", 20)
            }
        } else if (addressRentType == Const.RentType.RENT_TYPE_JOINT) {
            Intent(mContext, InputHouseBaseInfoActivity::class.java).apply {
                putExtra("input_key", 10)
            }
        } else {
            // 地址信息未区分时按草稿本身的出租类型选择页面
            if (mItemData?.rentType == 113) {
                Intent(mContext, CentralizedRoomInfoActivity::class.java).apply {
                    putExtra("is_form_draft", true)
                }
            } else {
                Intent(mContext, InputHouseBaseInfoActivity::class.java).apply {
                    putExtra("input_key", 10)
                }
            }
        }
        // With a null activity nothing starts, yet the singleton has already been loaded with this
        // draft.
        mContext?.startActivity(intent)
    }

    /**
     * Looks up each row view once when the holder is created, so binds only set values.
     */
    class HouseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivOpe = view.findViewById<ImageView>(R.id.iv_ope)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvActive = view.findViewById<TextView>(R.id.tv_active)
        val tvState = view.findViewById<TextView>(R.id.tv_state)
        val tvAddressAuth = view.findViewById<TextView>(R.id.tv_address_auth)
        val tvPrice = view.findViewById<TextView>(R.id.tv_price)
        val leftStatus = view.findViewById<View>(R.id.view_status)
        val llContainer = view.findViewById<LinearLayout>(R.id.ll_container)
        val llComplete = view.findViewById<LinearLayout>(R.id.ll_complete)
        val divider = view.findViewById<View>(R.id.view_divider)
    }

    /**
     * 删除弹窗
     */
    private fun showDeletePop(parent: View, itemData: HouseListInfo) {
        // Inflated with no root, so the layout's own root params are ignored and the popup's fixed
        // 300 by 150 pixel size applies; the true flag makes it focusable.
        val view = LayoutInflater.from(mContext).inflate(R.layout.pop_window_delete, null, false)
        val pop = PopupWindow(view, 300, 150, true)
        // Configured before showing so the outside-touch setting applies when the popup opens.
        setPopWindowOutSideCanCancel(pop)
        view.findViewById<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view1: View) {
                // Deletes the draft, then posts EventRefreshDraft so subscribers reload the list,
                // then toasts and dismisses; the list itself is refreshed only through that event.
                if (1 == AnalyticsEventsBridge.onViewClick(view1, this)) return
                // 删除草稿箱中的实体
                HouseInputCacheHelper.deleteHouseDraftInList(itemData)
                // 更新草稿箱界面
                EventBus.getDefault().post(EventRefreshDraft())
                // Toast 删除成功
                ToastUtil.toast(mContext, mContext?.getString(R.string.house_delete_success))
                // Dismissed last, after the delete and event, so a failure earlier leaves the
                // popup open.
                pop.dismiss()
            }
        })
        // y is the bottom edge of the pressed row in window coordinates; x is half the screen
        // width minus 150, half the popup width, so on a 1080-pixel screen it spans 390 to 690,
        // centered at 540.
        val location = IntArray(2)
        parent.getLocationInWindow(location)
        pop.showAtLocation(parent, Gravity.NO_GRAVITY, DeviceUtil.getScreenWidth(mContext!!) / 2 - 150, location[1] + parent.height)

    }

    /**
     * Applies only when targetSdkVersion is below 22, with a null activity treated as 0: outside
     * touches are enabled and a background drawable is set; on higher targets the popup is left
     * unchanged.
     */
    private fun setPopWindowOutSideCanCancel(pop: PopupWindow) {
        if (mContext?.applicationInfo?.targetSdkVersion ?: 0 < 22) {
            pop.isOutsideTouchable = true
            pop.setBackgroundDrawable(ContextCompat.getDrawable(UIUtils.getContext(), R.drawable.shape_alpha_white))
        }
    }

    /**
     * Holder for the building header rows, which only bind a name.
     */
    class BuildingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tv_name)
    }

}
