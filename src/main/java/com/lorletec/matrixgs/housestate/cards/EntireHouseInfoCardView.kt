/*
 * Shows a whole-house information card and lets the user edit two fields: the management status
 * and the check-in time. onViewCreated looks up the child views and wires the edit button.
 * initViewWithData fills every label from a HouseAndRoomInfo and registers the two row click
 * handlers. initManagerAndTimeState stores the status flags that those handlers check before they
 * open a dialog. Each edit reads the room code and current status from the shared
 * HouseDetailCacheInstance and collects the new value in a dialog fragment. The result then
 * updates the label, and for management status it also updates the cache and the refresh listener.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.checkIsEmptyAndReplace
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.housestate.dialog.CheckInTimeDialog
import com.lorletec.matrixgs.housestate.dialog.UpdateManagerStatusDialog
import com.lorletec.matrixgs.housestate.itf.OnEditClickListener
import com.lorletec.matrixgs.housestate.itf.OnRefreshHouseStatusListListener
import com.lorletec.matrixgs.housestate.model.HouseAndRoomInfo
import com.lorletec.matrixgs.housestate.model.HouseStatusAndOpList
import com.lorletec.matrixgs.housestate.model.UpdateDistributedUnitLiveTime
import com.lorletec.matrixgs.inputhouse.bean.KVBaseItemBean
import com.lorletec.matrixgs.inputhouse.bean.buildKVItemBean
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

import java.util.ArrayList

class EntireHouseInfoCardView(context: Context?, root: ViewGroup) : BaseCard(context, root) {
    /**
     * Created in onViewCreated and handed to CallbackWrapper for the check-in time request, so
     * that request must not be sent before the view is created.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * lateinit, so setOnEditHouseClickListener must run before the edit button is tapped;
     * otherwise reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var mHouseClickListener: OnEditClickListener
    private var mManagerLayout: RelativeLayout? = null
    private var mCheckInTimeLayout: RelativeLayout? = null
    private var mMangerState: TextView? = null
    private var mCheckInTime: TextView? = null
    private var mOriginalType: TextView? = null
    private var mWholeHouseArea: TextView? = null
    private var mAfterType: TextView? = null
    private var mBuildingFloor: TextView? = null
    private var mRoomStructure: TextView? = null
    private var mEntireFace: TextView? = null
    private var mLookTime: TextView? = null
    private var mHouseMatch: TextView? = null
    private var mFlWegeContainer: FrameLayout? = null
    private var mVerification: TextView? = null
    /**
     * lateinit like mHouseClickListener: setOnRefreshListener must be called before a management
     * status update can succeed.
     */
    private lateinit var mOnRefreshListener: OnRefreshHouseStatusListListener
    /**
     * These three flags are copied in by initManagerAndTimeState and are read only by
     * checkManagerState and checkTimeState. While they are null, both checks fall to their else
     * branch and return false without showing a dialog.
     */
    private var onoffStatus: Int? = null
    private var mManageStatus: Int? = null
    private var isLeaseExistence: Boolean? = null

    override fun onBindLayoutId(): Int {
        return R.layout.entire_house_info_card
    }

    override fun onViewCreated(view: View) {
        // Built before the click handlers exist, because the network callback in
        // editCheckInTimeNetRequest receives this instance.
        loadingDialog = LoadingDialog(context)
        initView()
        initEditHouseInfoClick()
    }

    private fun initView() {
        view?.findViewById<TextView>(R.id.tv_item_name)?.setText(context.resources.getString(R.string.house_detail_house_info))
        mManagerLayout = view?.findViewById(R.id.rl_manager_layout)
        mMangerState = view?.findViewById(R.id.tv_manager_state_text)
        mCheckInTimeLayout = view?.findViewById(R.id.rl_check_in_time)
        mCheckInTime = view?.findViewById(R.id.tv_check_in_time_text)
        mOriginalType = view?.findViewById(R.id.tv_enrire_original_type_text)
        mWholeHouseArea = view?.findViewById(R.id.tv_enrire_whole_house_area_text)
        mAfterType = view?.findViewById(R.id.tv_enrire_after_type_text)
        mBuildingFloor = view?.findViewById(R.id.tv_enrire_building_floor_text)
        mRoomStructure = view?.findViewById(R.id.tv_enrire_room_structure_text)
        mEntireFace = view?.findViewById(R.id.tv_tv_entire_face_text)
        mLookTime = view?.findViewById(R.id.tv_enrire_look_time_text)
        mHouseMatch = view?.findViewById(R.id.tv_enrire_house_match_text)
        mFlWegeContainer = view?.findViewById(R.id.fl_wege_fee_container)
        mVerification = view?.findViewById(R.id.tv_verification_code_text)
    }

    /**
     * Can be called again to rebind. Setting the click listeners again replaces the earlier ones
     * instead of adding more.
     */
    fun initViewWithData(mHouseAndRoomInfo: HouseAndRoomInfo?) {
        setHouseInfoData(mHouseAndRoomInfo)
        managerStateClick()
        checkInTimeClick()
    }

    /**
     * Call this before the user taps the status or time rows. A null argument or a null
     * houseStatusReturn resets all three flags to null, which disables both edits.
     */
    fun initManagerAndTimeState(mHouseState: HouseStatusAndOpList?) {
        onoffStatus = mHouseState?.houseStatusReturn?.onoffStatus
        mManageStatus = mHouseState?.houseStatusReturn?.manageStatus
        isLeaseExistence = mHouseState?.houseStatusReturn?.leaseExistence
    }

    /**
     * Fills each label directly from the model. Every chain is null-safe, so a null argument still
     * reaches each branch below.
     */
    private fun setHouseInfoData(mHouseAndRoomInfo: HouseAndRoomInfo?) {
        mMangerState?.text = mHouseAndRoomInfo?.distributedUnitRoomInfo?.manageStatusDesc.checkIsEmptyAndReplace()
        mCheckInTime?.text = mHouseAndRoomInfo?.distributedUnitRoomInfo?.liveTime.checkIsEmptyAndReplace()
        // Joins the four counts with their unit characters, so counts 3, 2, 1, 1 give "3室2厅1厨1卫".
        val mOriginal = StringBuilder().also {
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.roomNum)
            it.append("室")
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.hallNum)
            it.append("厅")
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.kitchenNum)
            it.append("厨")
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.toiletNum)
            it.append("卫")
        }
        mOriginalType?.text = mOriginal
        mWholeHouseArea?.text = mHouseAndRoomInfo?.distributedUnitHouseInfo?.houseArea.checkIsEmptyAndReplace("㎡")
        val mAfter = StringBuilder().also {
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.transformRoomNum)
            it.append("室")
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.transformHallNum)
            it.append("厅")
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.transformKitchenNum)
            it.append("厨")
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.transformToiletNum)
            it.append("卫")
        }
        mAfterType?.text = mAfter
        // The transformed layout is shown only when transformState is exactly 1. Any other value,
        // including null, shows the dash.
        if (mHouseAndRoomInfo?.distributedUnitHouseInfo?.transformState == 1) {
            mAfterType?.text = mAfter
        } else {
            mAfterType?.text = "—"
        }
        val mHouseImportFloor = StringBuilder().also {
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.floor.toString())
            it.append("/")
            it.append(mHouseAndRoomInfo?.distributedUnitHouseInfo?.totalFloors.toString())
        }
        // The safe call turns a null floor or total into a null string, so the dash is used unless
        // both values have non-empty text. For example, floor 5 and total 18 give "5/18".
        if (!mHouseAndRoomInfo?.distributedUnitHouseInfo?.floor?.toString().isNullOrEmpty() && !mHouseAndRoomInfo?.distributedUnitHouseInfo?.totalFloors?.toString().isNullOrEmpty()) {
            mBuildingFloor?.text = mHouseImportFloor
        } else {
            mBuildingFloor?.text = "—"
        }
        mRoomStructure?.text = mHouseAndRoomInfo?.distributedUnitHouseInfo?.houseStructureStr.checkIsEmptyAndReplace()

        /**
         * 朝向
         */
        var mFaceStr = ""
        val mFaceList = mHouseAndRoomInfo?.distributedUnitHouseInfo?.faceList
        // Each value is followed by the 、 separator, and the trailing one is removed below, so
        // values A and B become "A、B".
        mFaceList?.let {
            for (item in mFaceList) {
                mFaceStr = "$mFaceStr${item?.value}、"
            }
        }
        // Only an empty list that is present gets the dash. When faceList is null, the size
        // comparison fails and the empty mFaceStr is shown.
        if (mHouseAndRoomInfo?.distributedUnitHouseInfo?.faceList?.size == 0) {
            mEntireFace?.text = "—"
        } else {
            mEntireFace?.text = mFaceStr.removeSuffix("、")
        }
        mLookTime?.text = mHouseAndRoomInfo?.distributedUnitRoomInfo?.lookTimeStr.checkIsEmptyAndReplace()

        /**
         * 房屋配套
         */
        var mHouseMatchStr = ""
        val mHouseMatchList = mHouseAndRoomInfo?.distributedUnitRoomInfo?.facilitiesList
        mHouseMatchList?.let {
            for (item in mHouseMatchList) {
                mHouseMatchStr = "$mHouseMatchStr${item?.value}、"
            }
        }
        // Unlike the orientation label, there is no dash fallback: an empty or missing facilities
        // list leaves this label blank.
        mHouseMatch?.text = mHouseMatchStr.removeSuffix("、")

        /**
         * 水电费信息
         */
        val mWegeList = ArrayList<KVBaseItemBean>()
        val mWegeLists = mHouseAndRoomInfo?.distributedUnitRoomInfo?.rentConfigVos
        mWegeLists?.let {
            for (item in mWegeLists) {
                // Only config entries whose upLevelType equals 1 contribute rows. Each item in
                // their data list becomes one key/value bean through buildKVItemBean.
                if (item.upLevelType == 1) {
                    item.data?.let {
                        it?.forEach {
                            mWegeList.add(it.buildKVItemBean())
                        }
                    }
                }
            }
        }
        // Existing children are cleared first so that rebinding shows one list card, not one more
        // card each time.
        mFlWegeContainer?.removeAllViews()
        // A new BaseInfoListCard is built on every bind with the container as its root, and its
        // view becomes the only child.
        mFlWegeContainer?.addView(BaseInfoListCard(context, mFlWegeContainer!!).apply { initData(mWegeList) }.view)
        mVerification?.text = mHouseAndRoomInfo?.distributedUnitHouseInfo?.authCode.checkIsEmptyAndReplace()
    }

    private fun initEditHouseInfoClick() {
        val mIvEditHouseInfo = view?.findViewById<TextView>(R.id.tv_house_detail_edit)
        mIvEditHouseInfo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A return value of 1 from the analytics bridge drops the click. The same guard is
                // used in the other two click handlers.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                mHouseClickListener.onEditClick()
            }
        })
    }

    /**
     * 管理状态点击
     */
    private fun managerStateClick() {

        // The dialog opens only when checkManagerState approves. A refusal either shows a message
        // or, for unknown flags, does nothing.
        mManagerLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                if (checkManagerState()) {
                    updateManagerStatus()
                }
            }

        })
    }

    /**
     * 入住时间点击
     */
    private fun checkInTimeClick() {
        // Same flow as the management row, but gated by checkTimeState, which ignores the lease
        // flag.
        mCheckInTimeLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                if (checkTimeState()) {
                    editCheckInTime()
                }
            }
        })
    }

    /**
     * 编辑入住时间
     */
    private fun editCheckInTime() {
        // The confirm callback sends whatever time the dialog returns, together with the current
        // room's rentUnitCode read from the cache at the moment of confirming.
        val editCheckInTimeDialog = CheckInTimeDialog().apply {
            setOnConfirmClickListener(object : CheckInTimeDialog.OnConfirmClickListener {
                override fun onConfirmClickListener(liveTime: String) {
                    editCheckInTimeNetRequest(HouseDetailCacheInstance.getInstance().mCurrentRoom?.rentUnitCode, liveTime)
                }
            })
        }
        // The card's context is cast to FragmentActivity, so the card must live inside one.
        val mFragmentManager = (context as FragmentActivity).supportFragmentManager
        val mTransaction = mFragmentManager?.beginTransaction()
        // The dialog receives the label's current text as its starting value, which may be the
        // text shown for an empty time.
        val mBundle = Bundle().also { it.putSerializable("live_time", mCheckInTime?.text.toString()) }
        editCheckInTimeDialog.arguments = mBundle
        mTransaction?.add(editCheckInTimeDialog, "")
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the risk that the addition is lost if the state is restored.
        mTransaction?.commitAllowingStateLoss()
    }

    /**
     * 更新经营状态
     */
    private fun updateManagerStatus() {
        val mUpdateManagerStatusDialog = UpdateManagerStatusDialog().apply {
            setOnUpdateManagerStatusSuccessListener(object : UpdateManagerStatusDialog.OnUpdateManagerStatusSuccessListener {
                // On success, the label and the cached room info are both set from the returned
                // status, then the refresh listener is notified. mManageStatus in this card
                // changes only when initManagerAndTimeState is called again.
                override fun onUpdateManagerStatusSuccess(houseStatusAndOpList: HouseStatusAndOpList?) {
                    mMangerState?.text = houseStatusAndOpList?.houseStatusReturn?.manageStatusDesc
                    HouseDetailCacheInstance.getInstance().mRoomInfo?.manageStatus = houseStatusAndOpList?.houseStatusReturn?.manageStatus
                    HouseDetailCacheInstance.getInstance().mRoomInfo?.manageStatusDesc = houseStatusAndOpList?.houseStatusReturn?.manageStatusDesc
                    mOnRefreshListener.onRefresh()
                }
            })
        }
        val mBundle = Bundle().also {
            it.putSerializable("rentUnitCode", HouseDetailCacheInstance.getInstance().mCurrentRoom?.rentUnitCode)
            // The current status is sent to the dialog as an EnumBean. Its code is the cached
            // manageStatus turned into a string, and its description is the cached
            // manageStatusDesc.
            it.putSerializable("currentManagerStatus", EnumBean(HouseDetailCacheInstance.getInstance().mRoomInfo?.manageStatus.toString(), HouseDetailCacheInstance.getInstance().mRoomInfo?.manageStatusDesc))
        }
        mUpdateManagerStatusDialog.arguments = mBundle
        val mStatusFragment = (context as FragmentActivity).supportFragmentManager?.beginTransaction()
        mStatusFragment?.add(mUpdateManagerStatusDialog, "")
        mStatusFragment?.commitAllowingStateLoss()
    }

    /**
     * 编辑入住时间
     */
    private fun editCheckInTimeNetRequest(rentUnitCode: String?, liveTime: String) {
        // The request is subscribed on the IO scheduler and observed on the main thread, so
        // onSuccess can update views directly.
        ApiService.createService(HouseApiService::class.java)
                .updateDistributedUnitLiveTime(UpdateDistributedUnitLiveTime(rentUnitCode, liveTime))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>(loadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<Any>) {
                        // The label is rewritten locally from the submitted liveTime after
                        // formatting by DateUtil. Nothing is re-fetched.
                        mCheckInTime?.text = DateUtil.dateToSdfDateString(liveTime)
                        ToastUtil.toast(UIUtils.getContext(), UIUtils.getString(R.string.success_save))
                    }
                })
    }

    /**
     * Branches are tried in order, so status 5 blocks the edit whatever the other flags are. For
     * example, onoffStatus 3 with leaseExistence false returns true, and onoffStatus 0 with
     * leaseExistence null falls through to the else branch, returning false with no message.
     */
    private fun checkManagerState(): Boolean {
        when {
            // 5 表示房源正在签约
            mManageStatus == 5 -> {
                showDialog("房源正在签约，暂不支持修改经营状态")
                return false
            }
            // Values 0 and 3 allow the edit only when leaseExistence is explicitly false. Values 1
            // and 2 always refuse with their own message.
            onoffStatus == 0 && isLeaseExistence == false -> return true
            onoffStatus == 0 && isLeaseExistence == true -> {
                showDialog("房源有租约，暂不支持修改经营状态")
                return false
            }
            onoffStatus == 1 -> {
                showDialog("房源审核中，暂时无法编辑，请稍后重试")
                return false
            }
            onoffStatus == 2 -> {
                showDialog("下架房源后才可继续编辑")
                return false
            }
            onoffStatus == 3 && isLeaseExistence == false -> {
                return true
            }
            onoffStatus == 3 && isLeaseExistence == true -> {
                showDialog("房源有租约，暂不支持修改经营状态")
                return false
            }
            else -> return false
        }
    }

    /**
     * Same order as checkManagerState without the lease check: status 5 refuses first, onoffStatus
     * 0 or 3 allows, 1 or 2 shows a message, and anything else, null included, returns false
     * silently.
     */
    private fun checkTimeState(): Boolean {
        when {
            // 5 表示房源正在签约
            mManageStatus == 5 -> {
                showDialog(context.resources.getString(R.string.house_signing))
                return false
            }
            onoffStatus == 0 -> return true
            onoffStatus == 1 -> {
                showDialog("房源审核中，暂时无法编辑，请稍后重试")
                return false
            }
            onoffStatus == 2 -> {
                showDialog("下架房源后才可继续编辑")
                return false
            }
            onoffStatus == 3 -> {
                return true
            }
            else -> return false
        }
    }

    /**
     * Shows a single-button notice whose only action closes the dialog. The empty string and null
     * fill the other button's text and handler, which appear unused here.
     */
    private fun showDialog(content: String) {
        DialogUtil.showGSDialog(context as FragmentActivity?, "提示", content, "", null, "我知道了", object : GSDialog.OnDialogBtnClick {
            override fun onClick(type: Int, dialog: DialogFragment) {
                dialog.dismiss()
            }
        })
    }

    fun setOnRefreshListener(listener: OnRefreshHouseStatusListListener) {
        mOnRefreshListener = listener
    }

    fun setOnEditHouseClickListener(listener: OnEditClickListener) {
        mHouseClickListener = listener
    }
}
