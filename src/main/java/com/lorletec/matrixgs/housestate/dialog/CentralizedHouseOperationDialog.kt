/*
 * Shows a full-screen sheet of actions for one centralized rental unit. It first fills the header
 * from the house info passed in the arguments. Each time it starts, it fetches the server's
 * operation list and current status and replaces both the list and the header with them. Tapping a
 * row either routes to an http scheme or dispatches on the row's key: bring online, take offline,
 * delete, edit manage status, show a notice or share. Every successful change is copied into
 * houseInfo, and that same object is posted on the default EventBus, with isDeleteHouse marking a
 * deletion.
 */
package com.lorletec.matrixgs.housestate.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.base.deviceinfo.manager.DeviceInfoManager
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.housestate.adapter.HouseOperationAdapter
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cache.HouseStateCacheHelper
import com.lorletec.matrixgs.housestate.model.CentralizedHouseInfo
import com.lorletec.matrixgs.housestate.model.HouseInfoAndOperationList
import com.lorletec.matrixgs.housestate.model.HouseOnlineInfo
import com.lorletec.matrixgs.housestate.model.HouseOpList
import com.lorletec.matrixgs.housestate.model.HouseStatus
import com.lorletec.matrixgs.housestate.model.OfflineReasonInfo
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * Serves as its own adapter click listener. houseInfo and houseInfoAndOperationList are the state
 * that every action reads, and updateHouseList writes back into houseInfo.
 */
class CentralizedHouseOperationDialog : BaseDialogFragment(), HouseOperationAdapter.OnItemClickListener {

    companion object {

        /**
         * Selects the setData branch. Local reads the houseInfo argument; network reads a
         * HouseStatus from the server.
         */
        const val TYPE_LOCAL = 0
        const val TYPE_NETWORK = 1

        /**
         * onCreate reads this key with a safe cast, so a missing or differently typed value leaves
         * houseInfo null, and every request then sends an empty rent unit code.
         */
        const val BUNDLE_KEY_HOUSE_INFO = "house_info"
    }

    private lateinit var tvRoomName: TextView
    private lateinit var tvOnLineStatue: TextView
    private lateinit var tvManageStatue: TextView
    private lateinit var leftView: View
    private lateinit var ivWarning: ImageView
    private lateinit var tVfailedReasonrootView: TextView

    private lateinit var rvHouseOperation: RecyclerView
    private lateinit var adapter: HouseOperationAdapter
    /**
     * The adapter holds this same list instance. getOperationList clears and refills it in place,
     * then notifies the adapter, so the list must not be reassigned.
     */
    private var operationList = arrayListOf<HouseOpList>()

    private lateinit var rootView: View
    private var mShareDialog: HouseShareDialog? = null
    // 原始房源信息
    internal var houseInfo: CentralizedHouseInfo? = null
    // 网络房源操作信息
    internal var houseInfoAndOperationList: HouseInfoAndOperationList? = null

    private lateinit var loadingDialog: LoadingDialog

    /**
     * Captured in onCreateView. updateManagerStatus uses its context because that method runs from
     * the picker callback, after editManageStatus has already dismissed this dialog.
     */
    private var decorView: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, so it sits in onCreate rather than in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        // Only the argument is read here. The network copy arrives later, in onStart.
        houseInfo = arguments?.getSerializable(BUNDLE_KEY_HOUSE_INFO) as? CentralizedHouseInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        decorView = activity?.window?.decorView as? ViewGroup
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_house_opreation, container, false)
        // initView must come first, because setData writes to the lateinit views it assigns.
        initView()
        setData(TYPE_LOCAL)
        return rootView
    }

    private fun initView() {
        // This loading dialog is handed to every CallbackWrapper in the class, so all requests
        // share one instance.
        loadingDialog = LoadingDialog(context)
        rvHouseOperation = rootView.findViewById(R.id.rv_list)
        rvHouseOperation.layoutManager = LinearLayoutManager(context)//设置布局管理器
        adapter = HouseOperationAdapter(operationList)
        adapter.setItemOnClickListener(this)
        rvHouseOperation.adapter = adapter

        rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // When the analytics bridge returns 1, the handler stops before dismissing. The
                // same guard wraps every click and dialog-button handler here.
                if (1 == AnalyticsEventsBridge.onViewClick(p0, this)) {
                    return
                }
                dismiss()
            }

        })
        //点击dialog 以外的区域 销毁dialog
        rootView.findViewById<RelativeLayout>(R.id.rl_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(p0, this)) {
                    return
                }
                dismiss()
            }

        })
        tvRoomName = rootView.findViewById(R.id.tv_title)
        tvOnLineStatue = rootView.findViewById(R.id.tv_active)
        tvManageStatue = rootView.findViewById(R.id.tv_state)
        leftView = rootView.findViewById(R.id.view_left_status)
        ivWarning = rootView.findViewById(R.id.iv_warning)
        tVfailedReasonrootView = rootView.findViewById(R.id.tv_failed_reason)
    }

    /**
     * The local branch also sets the room name. The network branch leaves the title as it is and
     * only adds the fail reason when present.
     */
    private fun setData(type: Int, status: HouseStatus? = null) {
        when (type) {
            TYPE_LOCAL -> {
                tvRoomName.text = houseInfo?.roomName
                //根据线上状态 动态改变 线上状态的颜色
                tvOnLineStatue.text = houseInfo?.onOffStatusDesc
                tvManageStatue.text = houseInfo?.manageStatusDesc
                val onoffStatus = houseInfo?.onOffStatus

                // An onOffStatus of 2 paints the left bar in the main color. Any other value, null
                // included, paints it gray. For example, 1 gives gray.
                if (onoffStatus == 2) {
                    leftView.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.instance, R.color.mainColor)
                } else {
                    leftView.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.instance, R.color.gray_B4BCC5)
                }
            }

            TYPE_NETWORK -> {
                tvOnLineStatue.text = status?.onOffStatusDesc
                tvManageStatue.text = status?.manageStatusDesc
                // The fail reason is only ever made visible. Nothing in this class hides it again,
                // so an earlier reason stays on screen.
                if (!TextUtils.isEmpty(status?.failReason)) {
                    isShowFailReason(status)
                }

                val onoffStatus = status?.onoffStatus
                if (onoffStatus == 2) {
                    leftView.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.instance, R.color.mainColor)
                } else {
                    leftView.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.instance, R.color.gray_B4BCC5)
                }
            }
        }

    }

    /**
     * Configures the fail-reason text as an endlessly repeating single-line marquee.
     * setSelected(true) is what makes the marquee start scrolling.
     */
    private fun isShowFailReason(status: HouseStatus?) {
        ivWarning.visibility = View.VISIBLE
        tVfailedReasonrootView.visibility = View.VISIBLE
        tVfailedReasonrootView.ellipsize = TextUtils.TruncateAt.MARQUEE
        tVfailedReasonrootView.setSingleLine()
        tVfailedReasonrootView.setMarqueeRepeatLimit(Int.MAX_VALUE)
        tVfailedReasonrootView.setFocusableInTouchMode(true)
        tVfailedReasonrootView.setHorizontallyScrolling(true)
        tVfailedReasonrootView.setSelected(true)
        rootView.findViewById<TextView>(R.id.tv_failed_reason).text = status?.failReason
    }

    override fun onStart() {
        super.onStart()
        // The list is fetched on every start, not just on creation, so coming back to the dialog
        // refreshes it.
        getOperationList()
    }

    private fun getOperationList() {
        val apiService = ApiService.createService(HouseApiService::class.java)
        // observeOn the main thread lets onSuccess touch views and the adapter. A null houseInfo
        // sends an empty code.
        apiService.getOperationList(CentralizedHouseOperation(houseInfo?.rentUnitCode ?: "")).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<HouseInfoAndOperationList>>(loadingDialog) {
                    // Order matters: the shared state and list are replaced first, the header and
                    // adapter are refreshed, and only then is the server status compared with the
                    // local one.
                    override fun onSuccess(result: BaseDataResponse<HouseInfoAndOperationList>) {
                        houseInfoAndOperationList = result.data
                        operationList.clear()
                        operationList.addAll(result.data.opList)
                        setData(TYPE_NETWORK, result.data.houseStatus)
                        adapter.notifyDataSetChanged()
                        checkDataValid(result.data.houseStatus)
                    }

                })
    }
    // 网络和本地若有一部队就刷新网络上传的最新数据
    private fun checkDataValid(houseStatusNetwork: HouseStatus?) {
        // Compares the opening values with the server's. Say local onOffStatus is 1 and the server
        // returns 2: the statuses differ, so houseInfo takes the server's four status fields and
        // is posted, letting whoever listens for it refresh.
        if (houseInfo?.onOffStatus != houseStatusNetwork?.onoffStatus || houseInfo?.manageStatus != houseStatusNetwork?.manageStatus) {
            updateHouseList(houseStatusNetwork)
        }
    }

    /**
     * A scheme that starts with "http" routes through SchemeRouteUtil. A null, empty or
     * otherwise-prefixed scheme falls to key dispatch, and a key not listed below does nothing
     * except dismiss.
     */
    override fun onClick(view: View, position: Int?, houseOperation: HouseOpList?) {
        if (houseOperation?.scheme.isNullOrEmpty() || houseOperation?.scheme?.startsWith("http") != true) {
            when (houseOperation?.key) {
                0 -> houseOnline()
                1 -> offlineHouse()
                // Deletion asks first. deleteHouse runs only after the positive button, and this
                // sheet is dismissed straight away below.
                2 -> DialogUtil.createDialog2ButtonMsg(activity,
                        getString(R.string.app_dialog_title),
                        getString(R.string.house_delete_notice),
                        getString(R.string.cancel),
                        null,
                        getString(R.string.sure),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(p0, p1)) {
                                    return
                                }
                                p0?.dismiss()
                                deleteHouse()

                            }

                        }).show()
                // Key 5 only shows a notice with a single acknowledge button. No request is made.
                5 -> DialogUtil.createDialog2ButtonMsg(activity,
                        getString(R.string.app_dialog_title),
                        getString(R.string.modify_house_tip),
                        getString(R.string.i_know),
                        null, null,
                        null).show()
                6 -> editManageStatus()
                // Logs a share event carrying the user id, user name and layout code, then opens
                // sharing with the layout code and clears the cached share flag.
                11 -> {
                    val params = HashMap<String, String>()
                    params.put("guangsha_ucid", HomeCacheHelper.getUserDetailInfo()?.id ?: "")
                    params.put("guangsha_username", HomeCacheHelper.getUserDetailInfo()?.userName ?: "")
                    params.put("rent_unit", houseInfo?.layoutCode ?: "")
                    DigUploadHelper.saveWithMap("33944", params)
                    val bundle = Bundle()
                    bundle.putCharSequence("layoutCode", houseInfo?.layoutCode)
                    showShareDialog(bundle)
                    HouseStateCacheHelper.showShareDistributedHouse = false
                }
            }

            // Key 6 stays open because editManageStatus uses this fragment's loading dialog and
            // activity while the enum request runs, and it dismisses the sheet itself once the
            // picker has been added.
            if (houseOperation?.key != 6) {
                dismiss()
            }
        } else {
            // Only key 3, on the http path, logs an event and uploads device info with the user id
            // and last selected city before routing.
            if (houseOperation?.key == 3) {
                DigUploadHelper.saveOnlyEvt("13002")

                val map = mutableMapOf<String, Any>()
                map["ucid"] = HomeCacheHelper.getUserDetailInfo()?.id ?: ""
                map["city"] = HomeCacheHelper.getUserUserLastSelect()?.cityName ?: ""
                map["action"] = 14
                DeviceInfoManager.getInstance(context).upload(map)
            }
            SchemeRouteUtil.open(UIUtils.getContext(), houseOperation?.scheme)
            dismiss()
        }
    }

    /**
     * Passes the unit code, the rent range, the current on/off and manage statuses and the live
     * time. Missing values become "" or 0. A successful online call then flows into
     * updateHouseList.
     */
    private fun houseOnline() {
        val houseOnlineDialog = HouseOnlineDialog()
        val bundle = Bundle()
        bundle.putSerializable("house_info", HouseOnlineInfo(houseInfo?.rentUnitCode
                ?: "", 1, houseInfoAndOperationList?.rentCashRange
                ?: "", houseInfoAndOperationList?.houseStatus?.onoffStatus
                ?: 0, houseInfoAndOperationList?.houseStatus?.manageStatus
                ?: 0, houseInfoAndOperationList?.houseStatus?.manageStatusDesc
                ?: "", houseInfoAndOperationList?.liveTime ?: ""))
        houseOnlineDialog.arguments = bundle
        houseOnlineDialog.setHouseOnlineSuccessListener(object : HouseOnlineDialog.HouseOnlineSuccessListener {
            override fun houseOnlineSuccess(houseStatus: HouseStatus) {
                updateHouseList(houseStatus)
            }
        })
        // Allowing state loss keeps the add from throwing if the activity has already saved its
        // state. The same pattern is used for every child dialog here.
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            add(houseOnlineDialog, "")
            commitAllowingStateLoss()
        }
    }

    /**
     * These two lists are filled in the same order from one response, so an index into the picker
     * labels matches the same index in the entity list.
     */
    val managerStatusEnumData = arrayListOf<String?>()
    val managerStatusEnumNetWorkData = arrayListOf<EnumBean>()
    private fun editManageStatus() {
        // Fetches the manage-status options. The code proceeds only when the first returned entry
        // has typeCode 1051; otherwise nothing is shown and the sheet stays open.
        CommonApiUtil.getDescTypeList("1051", object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>(loadingDialog) {
            override fun onSuccess(descTypeListResponse: BaseDataResponse<List<DescTypeBean>>) {
                if (descTypeListResponse.data.getOrNull(0)?.typeCode == 1051) {
                    managerStatusEnumData.clear()
                    managerStatusEnumNetWorkData.clear()
                    descTypeListResponse.data.getOrNull(0)?.descTypeEntityList?.forEach {
                        managerStatusEnumData.add(it.attrValue)
                        managerStatusEnumNetWorkData.add(it)
                    }

                    val dialog = PickViewDialog()
                    dialog.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
                        // option1 is the picked row. It indexes descTypeEntityList directly, which
                        // has the same order as the labels the picker showed, so the key and value
                        // belong to the picked label.
                        override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {

                            dialog.dismiss()
                            val editedManagerStatusKey = descTypeListResponse.data.getOrNull(0)?.descTypeEntityList?.get(option1)?.attrKey
                            val editedManagerStatusValue = descTypeListResponse.data.getOrNull(0)?.descTypeEntityList?.get(option1)?.attrValue
                            updateManagerStatus(editedManagerStatusKey, editedManagerStatusValue)
                        }
                    })

                    val pickViewBundle = Bundle()
                    pickViewBundle.putSerializable("pick_view_data", managerStatusEnumData)
                    // The current status is preselected by its description text, not by its key.
                    pickViewBundle.putSerializable("pick_view_selected_value", houseInfoAndOperationList?.houseStatus?.manageStatusDesc)

                    dialog.arguments = pickViewBundle
                    activity?.supportFragmentManager?.beginTransaction()?.apply {
                        add(dialog, "")
                        commitAllowingStateLoss()
                    }

                    dismiss()
                }
            }

        })
    }

    internal fun updateManagerStatus(editedManagerStatusKey: String?, editedManagerStatusValue: String?) {
        // With on/off status 0 or 1, an existing lease, manage status 5 or a pending review blocks
        // the change with a toast; otherwise it is saved directly.
        if (houseInfoAndOperationList?.houseStatus?.onoffStatus == 0 || houseInfoAndOperationList?.houseStatus?.onoffStatus == 1) {
            if (houseInfoAndOperationList?.houseStatus?.leaseExistence == true) {
                ToastUtil.toast(BaseMatrixApplication.Instance.instance, UIUtils.getString(R.string.update_manager_status_failed_with_lease))
            } else if (houseInfoAndOperationList?.houseStatus?.manageStatus.toString() == "5") {
                ToastUtil.toast(BaseMatrixApplication.Instance.instance, UIUtils.getString(R.string.update_manager_status_failed_singing))
            } else if (houseInfoAndOperationList?.houseStatus?.onoffStatus == 1) {
                ToastUtil.toast(BaseMatrixApplication.Instance.instance, UIUtils.getString(R.string.update_manager_status_failed_under_review))
            } else {
                saveManagerStatus(editedManagerStatusKey, editedManagerStatusValue)
            }
        } else if (houseInfoAndOperationList?.houseStatus?.onoffStatus == 2) {
            when (editedManagerStatusKey) {
                "2", "0", "4" -> DialogUtil.createDialog2ButtonMsg(decorView?.context,
                        null,
                        String.format(UIUtils.getString(R.string.update_manager_status_notice), editedManagerStatusValue),
                        UIUtils.getString(R.string.btn_cancel), null, UIUtils.getString(R.string.btn_sure),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(p0, p1)) {
                                    return
                                }
                                saveManagerStatus(editedManagerStatusKey, editedManagerStatusValue)
                                p0?.dismiss()
                            }
                        }).show()
                else -> saveManagerStatus(editedManagerStatusKey, editedManagerStatusValue)
            }
        } else {
            saveManagerStatus(editedManagerStatusKey, editedManagerStatusValue)
        }
    }

    /**
     * Sends the unit code with the chosen manage-status key. On success it copies the returned
     * status into houseInfo and then posts it through updateHouseList.
     */
    private fun saveManagerStatus(editedManagerStatusKey: String?, editedManagerStatusValue: String?) {
        val apiService = ApiService.createService(HouseApiService::class.java)
        apiService.updateManagerStatus(CentralizedHouseOperation(houseInfo?.rentUnitCode
                ?: "", editedManagerStatusKey))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<HouseStatus>>(loadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<HouseStatus>) {
                        ToastUtil.toast(UIUtils.getContext(), UIUtils.getString(R.string.success_save))
                        houseInfo?.onOffStatus = result.data.onoffStatus
                        houseInfo?.onOffStatusDesc = result.data.onOffStatusDesc
                        houseInfo?.manageStatus = result.data.manageStatus
                        houseInfo?.manageStatusDesc = result.data.manageStatusDesc
                        updateHouseList(result.data)
                    }

                })
    }

    private fun deleteHouse() {
        val apiService = ApiService.createService(HouseApiService::class.java)
        apiService.deleteHouse(CentralizedHouseOperation(houseInfo?.rentUnitCode ?: "")).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(object : CallbackWrapper<BaseDataResponse<Any>>(loadingDialog) {
                    override fun onSuccess(result: BaseDataResponse<Any>) {
                        // The toast shows the response's error_msg text on success.
                        ToastUtil.toast(UIUtils.getContext(), result.error_msg)
                        // The deleted flag skips the status copy, so houseInfo keeps its last
                        // statuses and is posted marked as deleted.
                        updateHouseList(null, true)

                    }

                })
    }

    private fun showShareDialog(bundle: Bundle) {
        val shareDialog = HouseShareDialog(1)
        shareDialog.arguments = bundle
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            add(shareDialog, "")
            commitAllowingStateLoss()
        }
    }

    /**
     * The request runs only once the reason dialog calls back. The listener is attached right
     * after the add is committed.
     */
    private fun offlineHouse() {
        val offlineReasonDialog = HouseOfflineReasonDialog()

        activity?.supportFragmentManager?.beginTransaction()?.apply {
            add(offlineReasonDialog, "")
            commitAllowingStateLoss()
        }

        offlineReasonDialog.setOnConfirmClickListener(object : HouseOfflineReasonDialog.OnConfirmClickListener {
            override fun onClick(offlineReason: OfflineReasonInfo?) {
                val apiService = ApiService.createService(HouseApiService::class.java)

                // The chosen reason's key and value fill reasonId and reason. manageStatus and
                // liveTime stay null.
                apiService.offlineHouse(CentralizedHouseOperation(houseInfo?.rentUnitCode ?: "",
                        null, null,
                        offlineReason?.attrKey, offlineReason?.attrValue)).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : CallbackWrapper<BaseDataResponse<HouseStatus>>(loadingDialog) {
                            override fun onSuccess(result: BaseDataResponse<HouseStatus>) {
                                ToastUtil.toast(UIUtils.getContext(), UIUtils.getString(R.string.house_offline_success))
                                // The reason dialog closes only on success, so after a failed
                                // request it is still open for another try.
                                offlineReasonDialog.dismiss()
                                updateHouseList(result.data)
                            }

                        })
            }

        })

    }

    /**
     * When not deleted, all four status fields are overwritten, so a null status clears them to
     * null. The flag is written on every call, which resets a deletion mark to false on any later
     * update.
     */
    private fun updateHouseList(operationSuccessResponse: HouseStatus?, isDeleted: Boolean = false) {
        if (!isDeleted) {
            houseInfo?.onOffStatus = operationSuccessResponse?.onoffStatus
            houseInfo?.onOffStatusDesc = operationSuccessResponse?.onOffStatusDesc
            houseInfo?.manageStatus = operationSuccessResponse?.manageStatus
            houseInfo?.manageStatusDesc = operationSuccessResponse?.manageStatusDesc
        }
        houseInfo?.isDeleteHouse = isDeleted
        // The mutated houseInfo object itself is posted as the event. No copy is made here.
        EventBus.getDefault().post(houseInfo)
    }


    /**
     * The request body shared by every call in this class. The list and delete calls fill only
     * rentUnitCode, the save call adds the manage-status key, and the offline call adds the reason
     * fields.
     */
    data class CentralizedHouseOperation(val rentUnitCode: String,
                                         val manageStatus: String? = null,
                                         val liveTime: String? = null,
                                         val reasonId: String? = null,
                                         val reason: String? = null)

}
