/*
 * Tailors the room-info step for whole rentals. It supplies three input rows (viewing time, rent
 * period, move-in date), shows no window-type or switch views, and checks the collected fields.
 * addSwitchView stores Long.MAX_VALUE in mWindowType, so the window-type rule in checkValue, which
 * fails only on 0, is met even though no window-type view is added.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.widget.LinearLayout

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput

class EntireSupplementRoomFragment : SupplementRoomInfoFragment() {

    /**
     * The rows come from getRoomInfoData() instead of being built here.
     */
    override fun setInputSourceData() {
        //整租房源房间信息
        mInputSourceData = getRoomInfoData()
    }

    /**
     * Builds one group of three rows from mPageCache. The rent-period row pairs the short-rent
     * list with the long-rent list as its second column, and the move-in row uses a "date" input.
     */
    override fun setRoomInfoData(): MutableList<MutableList<DialogInformationInput.HouseInfoBean>> {
        val inputSourceData = mutableListOf<List<DialogInformationInput.HouseInfoBean>>()
        val firstData = mutableListOf<DialogInformationInput.HouseInfoBean>()
        val lookTimeBean = DialogInformationInput.HouseInfoBean(
            "house_type",
            "看房时间",
            mPageCache?.lookTime.toString(),
            DialogInformationInput.InputPickerData(mLookTypeStringList),
            3
        )
        firstData.add(lookTimeBean)
        val periodBean = DialogInformationInput.HouseInfoBean(
            "rent_period",
            "租期范围",
            mPageCache?.rentPeriod.toString(),
            DialogInformationInput.InputPickerData(
                mShortRentDataInfoStringList,
                arrayListOf(mLongRentDataInfoStringList)
            ),
            4
        )
        firstData.add(periodBean)
        // getNowDate gets a null liveTime when mPageCache is null.
        val liveTime = DialogInformationInput.HouseInfoBean(
            "house_type",
            "入住时间",
            getNowDate(mPageCache?.liveTime).toString(),
            DialogInformationInput.InputPickerData(ArrayList()),
            5,
            false,
            "date"
        )
        firstData.add(liveTime)

        inputSourceData.add(firstData)
        // The cast is unchecked; it holds because every element added is a list made by
        // mutableListOf.
        return inputSourceData as MutableList<MutableList<DialogInformationInput.HouseInfoBean>>
    }

    /**
     * Adds no view; it only records a non-zero window type.
     */
    override fun addSwitchView(container: LinearLayout) {
        //挑高，飘窗 整租不显示
        mWindowType = Long.MAX_VALUE
    }

    /**
     * Shows one toast for the first unmet rule. The window-type rule cannot fail once
     * addSwitchView has run. The contact and manager rules fail only when the cached list exists
     * and is empty; a null list passes.
     */
    override fun checkValue(): Boolean {
        if (mLookTime == 0.toLong()) {
            ToastUtil.toast(context, "请选择看房时间")
            return false
        } else if (mMinLease == 0.toLong()) {
            ToastUtil.toast(context, "请选择最短租期")
            return false
        } else if (mLiveTime == "请选择") {
            ToastUtil.toast(context, "请选择入住时间")
            return false
        } else if (mWindowType == 0.toLong()) {
            ToastUtil.toast(context, "请选择窗户类型")
            return false
        } else if (getHouseMatchData().isEmpty()) {
            ToastUtil.toast(context, "请选择房屋配套")
            return false
        } else if (HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo != null && !HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo!!.isNotEmpty()) {
            ToastUtil.toast(context, "请选择房源联系人")
            return false
        } else if (HouseInputCacheInstance.getInstance().mExtraRoomInfo?.managerContacts != null && !HouseInputCacheInstance.getInstance().mExtraRoomInfo?.managerContacts!!.isNotEmpty()) {
            ToastUtil.toast(context, "请选择房源管家")
            return false
        }
        return true
    }

    /**
     * Left empty so that no window-type selector appears; mWindowType is set in addSwitchView
     * instead.
     */
    override fun addWindowTypeView(container: LinearLayout) {
        //整租不显示窗户类型
    }
}
