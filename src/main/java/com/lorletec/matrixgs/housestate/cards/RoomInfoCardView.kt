/*
 * Shows a room's details in a card and lets the user change the room's manage status and check-in
 * time through dialogs. The host first calls initManagerAndTimeState to store the status flags,
 * then initViewWithData to fill the text views and attach the two row click handlers. The guard
 * methods read the stored flags only when a row is tapped, so the flags should be set before then.
 * A manage-status change writes the new status into the shared HouseDetailCacheInstance room info
 * and asks the refresh listener to reload. A check-in time change is sent to the server and
 * updates the on-screen text only after a successful response.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.housestate.dialog.CheckInTimeDialog
import com.lorletec.matrixgs.housestate.dialog.UpdateManagerStatusDialog
import com.lorletec.matrixgs.housestate.itf.OnEditClickListener
import com.lorletec.matrixgs.housestate.itf.OnRefreshHouseStatusListListener
import com.lorletec.matrixgs.housestate.model.HouseDetailRoomInfo
import com.lorletec.matrixgs.housestate.model.HouseStatusAndOpList
import com.lorletec.matrixgs.housestate.model.UpdateDistributedUnitLiveTime
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.DateUtil
import com.lorletec.matrixgs.util.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

/**
 * The card's content comes from the card_room_info_view layout, which BaseCard inflates before it
 * calls onViewCreated.
 */
class RoomInfoCardView : BaseCard {

    constructor(context: Context?, root: ViewGroup) : super(context, root)

    private var mManagerLayout: RelativeLayout? = null
    private var mCheckInTimeLayout: RelativeLayout? = null

    private var mManagerState: TextView? = null
    private var mCheckInTime: TextView? = null
    private var mSingleRoomArea: TextView? = null
    private var mRoomOrientation: TextView? = null
    private var mWindowType: TextView? = null
    private var mLookTime: TextView? = null
    private var mHouseFeature: TextView? = null
    private var mHouseMatch: TextView? = null

    /**
     * Copied from the house status by initManagerAndTimeState and null until then. A null value
     * matches none of the status comparisons in the guard methods.
     */
    private var mManageStatus: Int? = null
    private var onoffStatus: Int? = null
    private var isLeaseExistence: Boolean? = null

    /**
     * Both are lateinit, so the matching setter must run before the edit button is tapped or a
     * status update succeeds, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mRoomClickListener: OnEditClickListener
    private lateinit var mOnRefreshListener: OnRefreshHouseStatusListListener

    override fun onBindLayoutId(): Int {
        return R.layout.card_room_info_view
    }

    override fun onViewCreated(view: View?) {
        // Created here so it exists before editCheckInTimeNetRequest hands it to CallbackWrapper.
        loadingDialog = LoadingDialog(context)

        initView(view)
    }

    private fun initView(view: View?) {

        // The card title is set in code rather than read from the data.
        view?.findViewById<TextView>(R.id.tv_item_name)?.text = context.resources.getString(R.string.house_detail_room_info)

        mManagerLayout = view?.findViewById(R.id.rl_manager_layout)

        mManagerState = view?.findViewById(R.id.tv_manager_state_text)
        mCheckInTimeLayout = view?.findViewById(R.id.rl_check_in_time)
        mCheckInTime = view?.findViewById(R.id.tv_check_in_time_text)

        mSingleRoomArea = view?.findViewById(R.id.tv_single_room_area)
        mRoomOrientation = view?.findViewById(R.id.tv_room_orientation_text)
        mWindowType = view?.findViewById(R.id.tv_window_type_text)
        mLookTime = view?.findViewById(R.id.tv_look_time_text)
        mHouseFeature = view?.findViewById(R.id.tv_house_feature_text)
        mHouseMatch = view?.findViewById(R.id.tv_house_match_text)

        initEditClick()
    }

    /**
     * Fills the views first, then binds the two row clicks to rentUnitCode, so each tap acts on
     * the room that was last bound.
     */
    fun initViewWithData(mRoomInfo: HouseDetailRoomInfo?, rentUnitCode: String) {
        setRoomInfoData(mRoomInfo)

        // 点击事件
        managerStateClick(rentUnitCode)
        checkInTimeClick(rentUnitCode)
    }


    /**
     * A null state or status leaves all three flags null. checkManagerState then returns false
     * with no message, and checkTimeState shows the refresh toast.
     */
    fun initManagerAndTimeState(mHouseState: HouseStatusAndOpList?) {
        onoffStatus = mHouseState?.houseStatusReturn?.onoffStatus
        mManageStatus = mHouseState?.houseStatusReturn?.manageStatus
        isLeaseExistence = mHouseState?.houseStatusReturn?.leaseExistence
    }

    private fun setRoomInfoData(mRoomInfo: HouseDetailRoomInfo?) {
        // "—" stands in for any missing text field.
        mManagerState?.text = mRoomInfo?.manageStatusDesc ?: "—"

        mCheckInTime?.text = mRoomInfo?.liveTime ?: "—"

        // The "㎡" string is built before the null check but is shown only when area is present.
        val roomSize = StringBuilder().append(mRoomInfo?.area.toString()).append("㎡")
        if (mRoomInfo?.area != null && mRoomInfo.area.toString().isNotEmpty()) {
            mSingleRoomArea?.text = roomSize
        } else {
            mSingleRoomArea?.text = "—"
        }
        mWindowType?.text = mRoomInfo?.windowStr ?: "—"
        // Values are joined with "、" and the trailing separator is removed. For example, "South"
        // and "East" become "South、East". A null or empty faceList leaves the text empty rather
        // than "—".
        var orientaion = ""
        mRoomInfo?.faceList?.let {
            for (i in it) {
                orientaion = StringBuilder().append(orientaion).append(i?.value).append("、").toString()
            }
        }
        mRoomOrientation?.text = orientaion.removeSuffix("、")

        mLookTime?.text = mRoomInfo?.lookTimeStr ?: "—"

        // Each of the three flags maps 0 and 1 to "no" and "has" strings; any other value,
        // including null, maps to an empty string.
        val toilet = when (mRoomInfo?.independentToilet) {
            0 -> context.resources.getString(R.string.no_separate_toilet)
            1 -> context.resources.getString(R.string.have_separate_toilet)
            else -> ""
        }
        val balcony = when (mRoomInfo?.independentBalcony) {
            0 -> context.resources.getString(R.string.no_separate_balcony)
            1 -> context.resources.getString(R.string.have_separate_balcony)
            else -> ""
        }
        val result = when (mRoomInfo?.roomPartition) {
            0 -> context.getString(R.string.no_cut_off)
            1 -> context.getString(R.string.have_cut_off)
            else -> ""
        }

        // The three parts are always joined with two separators, whatever their values.
        val mHouseFeatureStr = StringBuilder()
        mHouseFeatureStr.append(toilet).append("、")
        mHouseFeatureStr.append(balcony).append("、")
        mHouseFeatureStr.append(result)
        mHouseFeature?.text = mHouseFeatureStr

        var mHouseMatchStr = ""
        mRoomInfo?.facilitiesList?.let {
            for (i in it) {
                mHouseMatchStr = StringBuilder().append(mHouseMatchStr).append(i?.value).append("、").toString()
            }
        }

        // An empty list shows "—" and ends the method early. A null list skips this block, so the
        // empty joined string is shown.
        mRoomInfo?.facilitiesList?.let {
            if (it.size == 0) {
                mHouseMatch?.text = "—"
                return
            }
        }
        mHouseMatch?.text = mHouseMatchStr.removeSuffix("、")
    }

    private fun initEditClick() {
        // Uses the root view held by BaseCard, so the edit button must be inside this card's
        // layout.
        view?.findViewById<TextView>(R.id.tv_house_detail_edit)?.setOnClickListener {
            mRoomClickListener.onEditClick()
        }
    }

    private fun managerStateClick(rentUnitCode: String) {
        mManagerLayout?.setOnClickListener {
            // The dialog opens only when the status guard allows it; otherwise the guard may
            // already have shown a notice.
            if (checkManagerState()) {
                updateManagerStatus(rentUnitCode)
            }
        }
    }

    private fun updateManagerStatus(rentUnitCode: String) {
        val updateManagerStatusDialog = UpdateManagerStatusDialog()
        updateManagerStatusDialog.setOnUpdateManagerStatusSuccessListener(object : UpdateManagerStatusDialog.OnUpdateManagerStatusSuccessListener {
            override fun onUpdateManagerStatusSuccess(houseStatusAndOpList: HouseStatusAndOpList?) {
                mManagerState?.text = houseStatusAndOpList?.houseStatusReturn?.manageStatusDesc

                // Writing the new status back to the cache means the next dialog opens with the
                // updated status as its current value.
                HouseDetailCacheInstance.getInstance().mRoomInfo?.manageStatus = houseStatusAndOpList?.houseStatusReturn?.manageStatus
                HouseDetailCacheInstance.getInstance().mRoomInfo?.manageStatusDesc = houseStatusAndOpList?.houseStatusReturn?.manageStatusDesc

                mOnRefreshListener.onRefresh()
            }
        })
        val bundle = Bundle()
        bundle.putSerializable("rentUnitCode", rentUnitCode)

        // The dialog receives the status currently cached, not the text shown on the card.
        val currentManagerStatus = EnumBean(HouseDetailCacheInstance.getInstance().mRoomInfo?.manageStatus.toString(),
                HouseDetailCacheInstance.getInstance().mRoomInfo?.manageStatusDesc)
        bundle.putSerializable("currentManagerStatus", currentManagerStatus as Serializable)
        updateManagerStatusDialog.arguments = bundle
        // The card's context must be a FragmentActivity, or this cast throws ClassCastException.
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
        val beginTransaction = supportFragmentManager?.beginTransaction()
        beginTransaction?.add(updateManagerStatusDialog, "")
        beginTransaction?.commitAllowingStateLoss()
    }

    private fun checkInTimeClick(rentUnitCode: String) {
        mCheckInTimeLayout?.setOnClickListener {
            // Because && short-circuits, a failing onoffStatus check shows its own message and the
            // manage-status check does not run, so at most one notice appears.
            if (checkTimeState() && checkTimeManageState()) {
                editCheckInTime(rentUnitCode)
            }
        }
    }

    private fun editCheckInTime(rentUnitCode: String) {
        val checkInTimeDialog = CheckInTimeDialog()
        checkInTimeDialog.setOnConfirmClickListener(object : CheckInTimeDialog.OnConfirmClickListener {
            override fun onConfirmClickListener(liveTime: String) {
                editCheckInTimeNetRequest(rentUnitCode, liveTime)
            }
        })
        val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
        val beginTransaction = supportFragmentManager?.beginTransaction()
        val bundle = Bundle()
        // Passes whatever the row currently shows, which may be the "—" placeholder.
        bundle.putSerializable("live_time", mCheckInTime?.text.toString())
        checkInTimeDialog.arguments = bundle
        beginTransaction?.add(checkInTimeDialog, "")
        beginTransaction?.commitAllowingStateLoss()
    }

    private lateinit var loadingDialog: LoadingDialog

    private fun editCheckInTimeNetRequest(rentUnitCode: String, liveTime: String) {
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // onSuccess can touch views. CallbackWrapper is given the loading dialog created in
        // onViewCreated.
        ApiService.createService(HouseApiService::class.java)
                .updateDistributedUnitLiveTime(UpdateDistributedUnitLiveTime(rentUnitCode, liveTime))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>(loadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<Any>) {
                        // The text shown is the submitted liveTime reformatted by DateUtil, not a
                        // value read back from the response.
                        mCheckInTime?.text = DateUtil.dateToSdfDateString(liveTime)
                        ToastUtil.toast(UIUtils.getContext(), UIUtils.getString(R.string.success_save))
                    }
                })
    }

    /**
     * Manage status 5 blocks the change first. After that, onoffStatus 0 or 3 allows it only when
     * no lease exists, and 1 or 2 shows a notice. For example, onoffStatus 3 with isLeaseExistence
     * false returns true, while onoffStatus 0 with isLeaseExistence null matches no branch and
     * returns false without any message.
     */
    private fun checkManagerState(): Boolean {
        if (mManageStatus == 5) {
            showDialog(context.resources.getString(R.string.house_contacting_no_support_modify))
            return false
        }
        if (onoffStatus == 0 && isLeaseExistence == false) {
            return true
        }
        if (onoffStatus == 0 && isLeaseExistence == true) {
            showDialog(context.resources.getString(R.string.house_have_contact_no_support_modify))
            return false
        }
        if (onoffStatus == 1) {
            showDialog(context.resources.getString(R.string.house_checking_try_again_later))
            return false
        }
        if (onoffStatus == 2) {
            showDialog(context.resources.getString(R.string.sold_house_can_edit))
            return false
        }

        if (onoffStatus == 3 && isLeaseExistence == false) {
            return true
        }
        if (onoffStatus == 3 && isLeaseExistence == true) {
            showDialog(context.resources.getString(R.string.house_have_contact_no_support_modify))
            return false
        }

        return false
    }

    /**
     * Only onoffStatus 0 or 3 allows the edit; lease existence is not checked here. Statuses 1 and
     * 2 show a dialog, and any other value, including null, shows a toast asking the user to
     * refresh.
     */
    private fun checkTimeState(): Boolean {

        if (onoffStatus == 0) {
            return true
        }

        if (onoffStatus == 1) {
            showDialog(context.resources.getString(R.string.house_checking_try_again_later))
            return false
        }
        if (onoffStatus == 2) {
            showDialog(context.resources.getString(R.string.sold_house_can_edit))
            return false
        }
        if (onoffStatus == 3) {
            return true
        }
        ToastUtil.toast(context, context.resources.getString(R.string.house_state_exception_refresh))
        return false
    }

    /**
     * Manage status 5 blocks the check-in time edit with a signing notice; every other value
     * passes.
     */
    private fun checkTimeManageState(): Boolean {
        if (mManageStatus == 5) {
            showDialog(context.resources.getString(R.string.house_signing))
            return false
        }
        return true
    }

    /**
     * Shows a notice with a title and a single acknowledge button. Tapping that button dismisses
     * the dialog and does nothing else.
     */
    private fun showDialog(content: String) {
        DialogUtil.showGSDialog(context as FragmentActivity, context.resources.getString(R.string.dialog_title_notice), content, "",
                null, context.resources.getString(R.string.i_know),
                object : GSDialog.OnDialogBtnClick {
                    override fun onClick(type: Int, dialog: DialogFragment) {
                        dialog.dismiss()
                    }
                })
    }


    /**
     * Required before the edit button is used, since initEditClick calls this listener without a
     * check.
     */
    fun setOnRoomClickLitener(listener: OnEditClickListener) {
        mRoomClickListener = listener
    }

    /**
     * Required before a manage-status update succeeds, since the success callback calls this
     * listener.
     */
    fun setOnRefreshListener(listener: OnRefreshHouseStatusListListener) {
        mOnRefreshListener = listener
    }
}
