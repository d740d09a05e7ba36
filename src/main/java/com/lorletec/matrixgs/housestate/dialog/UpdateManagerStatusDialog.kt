/*
 * Lets the user change a rent unit's manager status in a full-screen dialog. onCreate reads the
 * unit code and current status from the arguments. onStart fetches the status options through
 * CommonApiUtil, and only when they arrive is an OptionsPickerView built over them, with the
 * current status preselected. Picking an option sends its attrKey to the server, logs an analytics
 * event and dismisses the dialog. A successful save shows a toast and notifies the single
 * registered listener. Tapping the outer layout or cancelling the picker only dismisses.
 */
package com.lorletec.matrixgs.housestate.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.HouseStatusAndOpList
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.pickerview.OptionsPickerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @desc 修改房源管理状态
 */
class UpdateManagerStatusDialog : BaseDialogFragment() {
    /**
     * Assigned in onCreateView. initPickerView reads it, so the picker can only be built after the
     * view exists, which onStart guarantees.
     */
    private lateinit var rootView: View
    /**
     * Created in onCreate and handed to both CallbackWrapper instances.
     */
    private lateinit var mLoadingDialog: LoadingDialog
    /**
     * Filled by getManagerStatusEnumData and given to the picker. The selected options1 index is
     * looked up directly in this list, so its order must match what the picker shows.
     */
    private val mManagerStatusEnumNetWorkData = arrayListOf<EnumBean>()
    private var mRentUnitCode: String? = null
    private var mListener: OnUpdateManagerStatusSuccessListener? = null
    private var mOptionsPickerView: OptionsPickerView<EnumBean, Any, Any> ?= null
    /**
     * Preselects the picker and suppresses the request when the same value is picked again.
     */
    private var mCurrentManagerStatus: EnumBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        // The safe cast yields null when the key is absent or holds another type, so the request
        // then carries a null rentUnitCode.
        mRentUnitCode = arguments?.getSerializable(BUNDLE_KEY_UNIT_CODE) as? String
        mCurrentManagerStatus = arguments?.getSerializable(BUNDLE_KEY_CURRENT_MANAGER_STATUS) as? EnumBean
        mLoadingDialog = LoadingDialog(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_manager_status, container, false)
        // This layout is also the picker's root view, so taps on it outside the picker close the
        // whole dialog.
        rootView.findViewById<LinearLayout>(R.id.ll_modify_manager_status_dialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                dismiss()
            }
        })
        return rootView

    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the fetch and the picker construction repeat each time the
        // dialog starts again.
        getManagerStatusEnumData()
    }

    private fun initPickerView() {
        mOptionsPickerView = OptionsPickerView<EnumBean, Any, Any>(activity)
        mOptionsPickerView?.setRootView(rootView.findViewById(R.id.ll_modify_manager_status_dialog))
        mOptionsPickerView?.setPicker(mManagerStatusEnumNetWorkData)
        mOptionsPickerView?.setCyclic(false)
        mOptionsPickerView?.setSelectValue(mCurrentManagerStatus)
        mOptionsPickerView?.setOnOptionsSelectListener(object : OptionsPickerView.OnOptionsSelectListener{

            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int) {
                // getOrNull gives null for an out-of-range index. That null then goes to
                // updateManagerStatus.
                val managerStatusTag = mManagerStatusEnumNetWorkData.getOrNull(options1)
                updateManagerStatus(managerStatusTag)
                // Logs the event even when updateManagerStatus skipped the request.
                DigUploadHelper.saveOnlyEvt("15746")

                // Dismisses without waiting for the save response. The toast and listener run
                // later from the request callback.
                dismiss()
            }
        })
        mOptionsPickerView?.setOnOptionsCancelListener(object : OptionsPickerView.OnOptionsCancelListener{
            override fun dismissDialog() {
                dismiss()
            }
        })
        mOptionsPickerView?.show()
    }

    private fun getManagerStatusEnumData() {
        CommonApiUtil.getDescTypeList("1051", object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>(mLoadingDialog) {
            override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                // Returns unless the first entry carries the same type code that was requested.
                // Null or empty data also returns here, leaving the old options in place.
                if (result.data?.getOrNull(0)?.typeCode != 1051) {
                    return
                }
                // Clears first so that a repeated onStart does not duplicate the options.
                mManagerStatusEnumNetWorkData.clear()
                result.data?.getOrNull(0)?.descTypeEntityList?.forEach {
                    mManagerStatusEnumNetWorkData.add(it)
                }

                // A null context means the fragment detached while the request was in flight, so
                // there is no activity to build the picker on.
                if (context == null) {
                    return
                }
                initPickerView()
            }
        })
    }

    private fun updateManagerStatus(managerStatus: EnumBean?) {
        // Example: current status X and picked X means no request. Current null and picked null
        // (out-of-range index) also means no request.
        if (mCurrentManagerStatus == managerStatus) return
        // The picked status's attrKey becomes manageStatus in the request body.
        ApiService.createService(HouseApiService::class.java).updateDistributedManagerStatus(DistributedHouseOperation(mRentUnitCode, managerStatus?.attrKey))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<HouseStatusAndOpList>>(mLoadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<HouseStatusAndOpList>) {
                        ToastUtil.toast(UIUtils.getContext(), UIUtils.getString(R.string.success_save))
                        mListener?.onUpdateManagerStatusSuccess(result.data)
                    }
                })
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one. Set it before a pick
     * happens, or the success goes unreported.
     */
    fun setOnUpdateManagerStatusSuccessListener(listener: OnUpdateManagerStatusSuccessListener) {
        mListener = listener
    }

    /**
     * Request body for the manager status update. manageStatus defaults to null when omitted.
     */
    data class DistributedHouseOperation(
            val rentUnitCode: String?,
            val manageStatus: String? = null)

    companion object {
        const val BUNDLE_KEY_UNIT_CODE = "rentUnitCode"
        const val BUNDLE_KEY_CURRENT_MANAGER_STATUS = "currentManagerStatus"
    }

    interface OnUpdateManagerStatusSuccessListener{
        fun onUpdateManagerStatusSuccess(houseStatusAndOpList: HouseStatusAndOpList?)
    }

}
