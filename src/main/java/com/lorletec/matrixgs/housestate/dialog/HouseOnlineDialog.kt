/*
 * A full-screen dialog fragment that collects a management status and a check-in date for a house,
 * then sends a request to bring that house online. onCreate reads a serialized HouseOnlineInfo
 * from the arguments, onCreateView fills the views from it, and a single onClick routes every tap.
 * The status options are fetched when the status row is tapped while the cache is empty, and they
 * are kept in two parallel lists so a picker index maps back to its bean. onlineHouse checks the
 * chosen status key and the check-in date, dismisses, and then picks the distributed or
 * centralized endpoint by rentType, passing a successful result to the registered listener.
 */
package com.lorletec.matrixgs.housestate.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.HouseOnlineInfo
import com.lorletec.matrixgs.housestate.model.HouseStatus
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.DateUtil
import com.lorletec.matrixgs.util.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HouseOnlineDialog : BaseDialogFragment(), View.OnClickListener {

    private lateinit var mRootView: View
    private lateinit var mIvClose: ImageView
    private lateinit var mTvRentCashRange: TextView
    private lateinit var mTvSelectManagerStatus: TextView
    private lateinit var mLlSelectManagerStatus: LinearLayout
    private lateinit var mTvLiveTime: TextView
    private lateinit var mLlLiveTime: LinearLayout
    private lateinit var mTvOnline: TextView
    private lateinit var mLoadingDialog: LoadingDialog


    /**
     * Null when the arguments lack the key; every read uses a safe call, so a missing info leaves
     * fields showing null-derived text instead of crashing.
     */
    private var mHouseInfo: HouseOnlineInfo? = null


    private var mListener: HouseOnlineSuccessListener? = null

    /**
     * Kept index-aligned with mManagerStatusEnumData: entry i here is the bean whose attrValue is
     * string i in the picker list.
     */
    private val mManagerStatusEnumNetWorkData = ArrayList<EnumBean>()
    private val mManagerStatusEnumData = ArrayList<String?>()
    /**
     * Status key sent with the request and checked by onlineHouse; the picker's confirm callback
     * overwrites it.
     */
    private var mSaveManagerStatusKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        // Also yields null when arguments are absent, because of the safe call and the nullable
        // cast.
        mHouseInfo = arguments?.getSerializable(BUNDLE_KEY_HOUSE_INFO) as HouseOnlineInfo?
        mSaveManagerStatusKey = mHouseInfo?.manageStatus.toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_online_house, container, false)
        // initView must run before initData, because initData writes to lateinit views and would
        // throw if they were still unassigned.
        initView(mRootView)
        initData()
        return mRootView
    }


    private fun initView(rootView: View) {
        mLoadingDialog = LoadingDialog(context)
        mIvClose = rootView.findViewById(R.id.iv_close)
        mIvClose.setOnClickListener(this)
        mTvRentCashRange = rootView.findViewById(R.id.tv_rent_cash_range)
        mTvSelectManagerStatus = rootView.findViewById(R.id.tv_select_manage_status)
        mLlSelectManagerStatus = rootView.findViewById(R.id.ll_select_manage_status)
        mLlSelectManagerStatus.setOnClickListener(this)
        mTvLiveTime = rootView.findViewById(R.id.tv_check_in_time)
        mLlLiveTime = rootView.findViewById(R.id.ll_check_in_time)
        mLlLiveTime.setOnClickListener(this)
        mTvOnline = rootView.findViewById(R.id.tv_online)
        mTvOnline.setOnClickListener(this)
    }

    fun initData() {
        val rentCashFormat: String = UIUtils.getString(R.string.rent_cash_range)

        // A null rentCashRange is formatted into the string as "null".
        mTvRentCashRange.text = String.format(rentCashFormat, mHouseInfo?.rentCashRange)
        mTvSelectManagerStatus.text = mHouseInfo?.manageStatusDesc

        // A check-in time already in the past is replaced by today
        mTvLiveTime.text = if (mHouseInfo?.liveTime == null) DateUtil.getCurrentDate() else {
            val now = DateUtil.getCurrentDate()
            val liveTime = DateUtil.dateToSdfDateString(mHouseInfo?.liveTime)
            if (DateUtil.isFirstDataBeforeSecondDataWithoutHHMMSS(liveTime)) {
                now
            } else {
                liveTime
            }
        }
    }

    override fun onClick(v: View?) {
        // A return value of 1 from the analytics bridge consumes the click before any handling.
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
            return
        }

        when (v?.id) {
            R.id.iv_close -> dismiss()

            R.id.ll_select_manage_status -> {
                // The first tap triggers the fetch, whose success opens the picker; later taps
                // reuse the cached list. An empty server list leaves the cache empty, so the next
                // tap fetches again.
                if (mManagerStatusEnumNetWorkData.isEmpty()) {
                    getManagerStatusEnumData()
                } else {
                    editManageStatus()
                }
            }

            R.id.ll_check_in_time -> editCheckInTime()

            R.id.tv_online -> onlineHouse()
        }
    }

    private fun editManageStatus() {
        val dialogManagerStatus = PickViewDialog()
        dialogManagerStatus.setOnConfirmClickListener(
                object : PickViewDialog.OnConfirmClickListener {
                    override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                        dialogManagerStatus.dismiss()
                        // getOrNull guards an out-of-range index by setting the key to null, which
                        // onlineHouse then rejects.
                        mSaveManagerStatusKey = mManagerStatusEnumNetWorkData.getOrNull(option1)?.attrKey
                        mTvSelectManagerStatus.text = mManagerStatusEnumNetWorkData.getOrNull(option1)?.attrValue
                    }
                })
        val arguments = Bundle()
        arguments.putSerializable("pick_view_data", mManagerStatusEnumData)
        // The current label is passed so the picker can preselect the shown status.
        arguments.putSerializable("pick_view_selected_value", mTvSelectManagerStatus.text.toString())
        dialogManagerStatus.arguments = arguments
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        // The picker is added with an empty tag; commitAllowingStateLoss does not throw after
        // state is saved, but the transaction can be lost.
        fragmentTransaction?.add(dialogManagerStatus, "")
        fragmentTransaction?.commitAllowingStateLoss()
    }

    private fun getManagerStatusEnumData() {
        // The loading dialog is handed to CallbackWrapper, so the request's progress is shown
        // there.
        CommonApiUtil.getDescTypeList("1051", object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>(mLoadingDialog) {
            override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                val orNull = result.data.getOrNull(0)
                // Only a first entry whose typeCode equals the requested code is accepted;
                // otherwise the caches stay as they were and no picker opens.
                if (orNull?.typeCode == 1051) {
                    // Both lists are cleared together so their indices stay aligned.
                    mManagerStatusEnumNetWorkData.clear()
                    mManagerStatusEnumData.clear()
                    result.data.getOrNull(0)?.descTypeEntityList?.let {
                        for (bean in it) {
                            mManagerStatusEnumNetWorkData.add(bean)
                            mManagerStatusEnumData.add(bean.attrValue)
                        }
                    }
                    editManageStatus()
                }
            }
        })
    }


    private fun editCheckInTime() {
        val checkInTimeDialog = CheckInTimeDialog()
        checkInTimeDialog.setOnConfirmClickListener(object : CheckInTimeDialog.OnConfirmClickListener {

            override fun onConfirmClickListener(liveTime: String) {
                // The confirmed date is reformatted before display; this text is what onlineHouse
                // validates and sends.
                mTvLiveTime.text = DateUtil.dateToSdfDateString(liveTime)
            }
        })
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        val arguments = Bundle()
        // The shown date is passed so the date picker opens on it.
        arguments.putSerializable("live_time", mTvLiveTime.text.toString())
        checkInTimeDialog.arguments = arguments

        fragmentTransaction?.add(checkInTimeDialog, "")
        fragmentTransaction?.commitAllowingStateLoss()
    }

    private fun onlineHouse() {
        /******
         * 出租状态判断
         */
        val saveManageStatus = mSaveManagerStatusKey
        // Only keys "1" and "3" pass; null, "null" or any other key shows the toast and stops.
        if (saveManageStatus != "1" && saveManageStatus != "3") {
            ToastUtil.toast(UIUtils.getContext(), UIUtils.getString(R.string.online_failed_manager_not_ok))
            return
        }

        /******
         * 入住时间判断
         */
        val liveTime = mTvLiveTime.text.toString()
        val timeIntervalBetweenTwoDate = DateUtil.getTimeIntervalBetweenTwoDate(liveTime)
        // A value above 30 is rejected: 31 fails, while exactly 30 passes.
        if (timeIntervalBetweenTwoDate > 30) {
            ToastUtil.toast(UIUtils.getContext(), UIUtils.getString(R.string.online_failed_liveTime_not_ok))
            return
        }

        // The dialog is dismissed before the request; a rentType other than 0 or 1, including
        // null, dismisses without sending anything.
        dismiss()
        when (mHouseInfo?.rentType) {
            0 -> distributionHouseOnline()
            1 -> centralizationHouseOnline()
        }
    }

    /**
     * Request body for the distributed endpoint; all three fields are non-null strings.
     */
    data class HouseOperation(val rentUnitCode: String, val manageStatus: String, val liveTime: String)

    private fun distributionHouseOnline() {
        val rentUnitCode = mHouseInfo?.houseCode.orEmpty()
        /**
         * orEmpty only matters for null, but the check in onlineHouse has already limited the key
         * to "1" or "3".
         */
        val manageStatus = mSaveManagerStatusKey.orEmpty()
        val livetime = mTvLiveTime.text.toString()
        /**
         * The request runs on the IO scheduler and its callback is delivered on the main thread.
         */
        ApiService.createService(HouseApiService::class.java).onlineDistributedHouse(HouseOperation(rentUnitCode, manageStatus, livetime))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<HouseStatus>>(mLoadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<HouseStatus>) {
                        // The server's error_msg is shown as the toast even on success.
                        ToastUtil.toast(UIUtils.getContext(), result.error_msg)
                        mListener?.houseOnlineSuccess(result.data)
                    }
                })
    }


    /**
     * Online House
     */
    private fun centralizationHouseOnline() {
        val rentUnitCode = mHouseInfo?.houseCode.orEmpty()
        // Unlike the distributed path, the key is passed through as nullable without orEmpty.
        val manageStatus = mSaveManagerStatusKey
        val livetime = mTvLiveTime.text.toString()

        ApiService.createService(HouseApiService::class.java).onlineHouse(CentralizedHouseOperationDialog.CentralizedHouseOperation(rentUnitCode, manageStatus, livetime))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<HouseStatus>>(mLoadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<HouseStatus>) {
                        ToastUtil.toast(UIUtils.getContext(), result.error_msg)
                        mListener?.houseOnlineSuccess(result.data)
                    }
                })
    }


    /**
     * The listener must be set before the request completes, otherwise a success goes unreported.
     */
    fun setHouseOnlineSuccessListener(listener: HouseOnlineSuccessListener) {
        this.mListener = listener;
    }

    companion object {

        /**
         * Argument key under which callers put the serialized HouseOnlineInfo.
         */
        const val BUNDLE_KEY_HOUSE_INFO = "house_info"

    }


    /**
     * Receives the HouseStatus returned by either online endpoint.
     */
    interface HouseOnlineSuccessListener {
        fun houseOnlineSuccess(houseStatus: HouseStatus)
    }

}
