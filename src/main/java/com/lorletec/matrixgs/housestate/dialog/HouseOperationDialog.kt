/*
 * Shows a full-screen dialog of actions for one house listing. It first paints the status that the
 * caller passed in. On every onStart it asks the server for the current status and the list of
 * allowed operations, and renders those operations in a RecyclerView. A tapped operation either
 * opens its scheme as a route (when the scheme starts with "http") or runs a native handler chosen
 * by the item's numeric key: go online, go offline with a reason, delete after a server check,
 * change management status, edit pictures or share. Network results come back through
 * performRequest and onSuccess, told apart by request code; status changes are written into
 * mItemData and posted on the default EventBus, and the dialog usually closes itself afterwards.
 */
package com.lorletec.matrixgs.housestate.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.UserLastSelect
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.housestate.activity.EntireHouseStateDetailActivity
import com.lorletec.matrixgs.housestate.activity.HouseStateDetailActivity
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cache.HouseStateCacheHelper
import com.lorletec.matrixgs.housestate.model.BeforeDeleteCheckMsg
import com.lorletec.matrixgs.housestate.model.DistributedHouseInfoAndOperationList
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.housestate.model.HouseOnlineInfo
import com.lorletec.matrixgs.housestate.model.HouseOpList
import com.lorletec.matrixgs.housestate.model.HouseShareInfo2
import com.lorletec.matrixgs.housestate.model.HouseStatus
import com.lorletec.matrixgs.housestate.model.HouseStatusAndOpList
import com.lorletec.matrixgs.housestate.model.OfflineReasonInfo
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.util.UIUtils
import com.lorletec.matrixgs.view.MyProgressBar
import com.lorletec.matrixgs.wxapi.share.ShareUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses can override fetchData and reach the protected mOpeList and mItemData. The dialog
 * itself is the click listener for the edit-image text.
 */
open class HouseOperationDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Created anew by showOfflineDialog. The offline branch of onSuccess dismisses it, so that
     * branch needs showOfflineDialog to have run first, or the lateinit read throws.
     */
    private lateinit var mHouseOfflineReasonDialog: HouseOfflineReasonDialog
    private lateinit var leftView: View
    /**
     * Backing list of HouseOpeAdapter. It stays empty until the first fetch succeeds and is
     * refilled in place on each later fetch.
     */
    protected lateinit var mOpeList: MutableList<HouseOpList>
    /**
     * The listing being acted on, read from arguments under BUNDLE_KEY. It is changed in place as
     * new status arrives, and this same object is what gets posted on EventBus.
     */
    protected var mItemData: HouseListInfo? = null
    private lateinit var rootView: View
    private lateinit var rv: RecyclerView
    /**
     * Last fetch result. houseGotoOnline reads rent range, live time and status from it, and uses
     * defaults while it is still null.
     */
    private var houseInfoAndOperationList: DistributedHouseInfoAndOperationList? = null
    /**
     * Request codes handed to performRequest and matched in onSuccess to tell which call finished.
     */
    private val RequestCode_FetchData = 101
    private val RequestCode_OffLine = 102
    private val RequestCode_Delete = 103
    /**
     * Passed to the CallbackWrapper of the pre-delete check.
     */
    private lateinit var mLoadingDialog: LoadingDialog
    private var rentUnitCode: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        // If the argument is absent, mItemData stays null: texts stay blank and requests get null
        // codes through the safe calls.
        mItemData = arguments?.getSerializable(BUNDLE_KEY) as HouseListInfo?
        this.mOpeList = ArrayList()
        mLoadingDialog = LoadingDialog(context)
        rentUnitCode = arguments?.getString("houseUnitCodeKey")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_house_opreation, container, false)
        leftView = rootView.findViewById(R.id.view_left_status)
        rv = rootView.findViewById(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(context)
        // The adapter reads mOpeList directly, so the list shows no rows until onStart's fetch
        // returns.
        rv.adapter = HouseOpeAdapter()
        // Each listener first hands the click to the analytics bridge; when it returns 1 the
        // listener does nothing more.
        rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                dismiss()
            }
        })
        // A tap on the outer container dismisses the dialog.
        rootView.findViewById<RelativeLayout>(R.id.rl_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                dismiss()
            }
        })
        // The title bar has a listener that only makes the analytics call. It takes the tap
        // itself, so taps on the title do not reach the container's dismiss.
        rootView.findViewById<LinearLayout>(R.id.ll_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
            }
        })
        rootView.findViewById<TextView>(R.id.tv_title).text = mItemData?.houseTitle
        // Paints the status passed in right away; the fetch in onStart then refreshes it.
        setDatas(mItemData)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the dialog fetches status and operations again.
        fetchData(rv)
    }

    /**
     * Fills the status views from data. With null data the texts are empty, and the failure
     * reason, warning icon and edit-image text are hidden.
     */
    private fun setDatas(data: HouseListInfo?) {
        rootView.findViewById<TextView>(R.id.tv_active).text = data?.onOffStatusDesc
        // Any problemHouseStatus other than null or 0 replaces the on/off text with the
        // problem-house label; for example, 0 keeps onOffStatusDesc.
        if (data?.problemHouseStatus != null && data.problemHouseStatus != 0){ //有问题房源不为空，且不为无问题
            rootView.findViewById<TextView>(R.id.tv_active).text = BaseMatrixApplication.Instance.instance.getString(R.string.house_with_problem)
        }

        rootView.findViewById<TextView>(R.id.tv_state).text = data?.manageStatusDesc
        // The reason text and warning icon show only for a non-empty failReason; an empty string
        // hides both.
        if (data?.failReason !=null && data?.failReason?.length!! > 0) {
            rootView.findViewById<TextView>(R.id.tv_failed_reason).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_failed_reason).text = data?.failReason
            rootView.findViewById<ImageView>(R.id.iv_warning).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.tv_failed_reason).visibility = View.GONE
            rootView.findViewById<ImageView>(R.id.iv_warning).visibility = View.GONE
        }

        if (data?.repeatPicturesFlag == true) {
            rootView.findViewById<TextView>(R.id.tv_edit_image).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.tv_edit_image).visibility = View.GONE
        }
        // The listener is set whether the text is visible or not; onClick sends it to
        // goToHouseDetail.
        rootView.findViewById<TextView>(R.id.tv_edit_image).setOnClickListener(this)
        // onoffStatus 2 paints the left bar in the main color; any other value, null included,
        // paints it gray.
        if (data?.onoffStatus == 2) {
            leftView.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.instance, R.color.mainColor)
        } else {
            leftView.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.instance, R.color.gray_B4BCC5)
        }

    }

    /**
     *   房源状态，托管状态，失败原因     任何一个发生变化  更新房源的信息
     */
    private fun checkDataValid(data: HouseStatus?) {
        // Besides the three fields named above, repeatPicturesFlag and problemHouseStatus are
        // compared too. When all five match, nothing is repainted and no event is posted.
        // leaseExistence is copied every time, outside the check, so the key 6 operation always
        // sees the latest value even when nothing visible changed.
        if (data?.onoffStatus != mItemData?.onoffStatus ||
                data?.manageStatus != mItemData?.manageStatus||
                data?.failReason != mItemData?.failReason ||
                data?.repeatPicturesFlag != mItemData?.repeatPicturesFlag||
                data?.problemHouseStatus != mItemData?.problemHouseStatus) {
            mItemData?.manageStatus = data?.manageStatus
            mItemData?.manageStatusDesc = data?.manageStatusDesc
            mItemData?.onoffStatus = data?.onoffStatus
            mItemData?.onOffStatusDesc = data?.onOffStatusDesc
            mItemData?.failReason = data?.failReason
            mItemData?.problemHouseStatus = data?.problemHouseStatus
            mItemData?.problemHouseStatusDesc = data?.problemHouseStatusDesc
            mItemData?.repeatPicturesFlag = data?.repeatPicturesFlag
            setDatas(mItemData)
            EventBus.getDefault().post(mItemData)
        }
        mItemData?.leaseExistence = data?.leaseExistence
    }

    /**
     * The result arrives in onSuccess under RequestCode_FetchData.
     */
    protected open fun fetchData(recyclerView: RecyclerView) {
        val apiService = ApiService.createService(HouseApiService::class.java)
        performRequest(apiService.getHouseOpList(mItemData?.houseUnitCode), RequestCode_FetchData)
    }


    /**
     * Dispatches on request code. A fetch refreshes status and replaces the operation list. Going
     * offline shows a toast, posts the new status and closes the reason dialog. A delete shows a
     * toast and posts the listing flagged as deleted.
     */
    override fun onSuccess(data: Any?, requestCode: Int) {
        super.onSuccess(data, requestCode)
        if (requestCode == RequestCode_FetchData) {
            // The cast expects the fetch to return this type. A null opList throws at the addAll
            // below.
            houseInfoAndOperationList = data as DistributedHouseInfoAndOperationList
            checkDataValid(houseInfoAndOperationList?.houseStatus)
            // Clear and addAll keep the same list object that the adapter reads.
            mOpeList.clear()
            mOpeList.addAll(houseInfoAndOperationList!!.opList)
            rv.adapter?.notifyDataSetChanged()
        } else if (requestCode == RequestCode_OffLine) {
            ToastUtil.toast(UIUtils.getContext(), UIUtils.getContext().getString(R.string.house_offline_success))
            // updateHouseList already dismisses this dialog; the reason dialog is closed
            // separately afterwards.
            updateHouseList(data as HouseStatus)
            mHouseOfflineReasonDialog.dismiss()
        } else if (requestCode == RequestCode_Delete) {
            ToastUtil.toast(UIUtils.getContext(), UIUtils.getString(R.string.house_delete_success))
            // With null data, updateHouseList sets all four status fields to null and
            // isDeleteHouse to true before posting.
            updateHouseList(null, true)
        }

    }

    /**
     * Only the edit-image text is handled: it opens the detail page, then dismisses.
     */
    override fun onClick(v: View?) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return
        }
        when (v?.id) {
            R.id.tv_edit_image -> {
                goToHouseDetail()
                dismiss()
            }
        }
    }

    /**
     * Joint rent opens HouseStateDetailActivity and entire rent opens
     * EntireHouseStateDetailActivity, both given the unit code under houseUnitCodeKey. Any other
     * rentType opens nothing.
     */
    internal fun goToHouseDetail() {
        if (mItemData?.rentType == Const.RentType.RENT_TYPE_JOINT) { //合租
            val intent = Intent(context, HouseStateDetailActivity::class.java)
            intent.putExtra("houseUnitCodeKey", mItemData?.houseUnitCode)
            startActivity(intent)
        } else if (mItemData?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
            val intent = Intent(context, EntireHouseStateDetailActivity::class.java)
            intent.putExtra("houseUnitCodeKey", mItemData?.houseUnitCode)
            startActivity(intent)
        }
    }

    /**
     * 上下线
     */
    internal fun houseGotoOnline() {
        val houseOnlineDialog = HouseOnlineDialog()
        val bundle = Bundle()
        // Builds the online dialog's input from the last fetch. Missing strings become "" and
        // missing status codes become 0; the second argument is always 0.
        val houseOnlineInfo = HouseOnlineInfo(mItemData?.houseUnitCode?: "", 0,
                houseInfoAndOperationList?.rentCashRange ?: "",
                houseInfoAndOperationList?.houseStatus?.onoffStatus ?: 0,
                houseInfoAndOperationList?.houseStatus?.manageStatus ?: 0,
                houseInfoAndOperationList?.houseStatus?.manageStatusDesc ?: "",
                houseInfoAndOperationList?.liveTime ?: ""
        )
        bundle.putSerializable("house_info", houseOnlineInfo)
        houseOnlineDialog.arguments = bundle

        // On success the returned status is posted and this dialog closes, both through
        // updateHouseList.
        houseOnlineDialog.setHouseOnlineSuccessListener(object : HouseOnlineDialog.HouseOnlineSuccessListener {
            override fun houseOnlineSuccess(response: HouseStatus) {
                updateHouseList(response)
            }

        })
        // Added through the host activity's fragment manager with an empty tag.
        // commitAllowingStateLoss lets it commit even after the host has saved state. When
        // activity is null, nothing is shown.
        val ft = activity?.supportFragmentManager?.beginTransaction()
        ft?.add(houseOnlineDialog, "")
        ft?.commitAllowingStateLoss()
    }

    /**
     * 下线理由
     */
    internal fun showOfflineDialog() {
        // Each call replaces the field, so onSuccess dismisses the latest reason dialog.
        mHouseOfflineReasonDialog = HouseOfflineReasonDialog()
        val ft = activity?.supportFragmentManager?.beginTransaction()
        ft?.add(mHouseOfflineReasonDialog, "")
        ft?.commitAllowingStateLoss()
        // The listener is set after the commit. A fragment commit runs asynchronously, so the
        // listener is in place before the user can confirm.
        mHouseOfflineReasonDialog.setOnConfirmClickListener(object : HouseOfflineReasonDialog.OnConfirmClickListener {
            override fun onClick(offlineReason: OfflineReasonInfo?) {
                val apiService = ApiService.createService(HouseApiService::class.java)
                // Sends the chosen reason's attrValue and attrKey; a null reason sends nulls for
                // both.
                performRequest(apiService.gotoOfflineHouse(mItemData?.houseUnitCode, offlineReason?.attrValue, offlineReason?.attrKey), RequestCode_OffLine)
            }

        })
    }

    /**
     * 分享房源
     */
    internal fun showShareDialog(bundle: Bundle) {
        // The bundle comes from the key 11 handler and carries houseUnitCodeKey and cityCode.
        val houseShareDialog = HouseShareDialog(0)
        houseShareDialog.arguments = bundle
        val ft = activity?.supportFragmentManager?.beginTransaction()
        ft?.add(houseShareDialog, "")
        ft?.commitAllowingStateLoss()
    }

    /**
     * Shares the listing to WeChat as a webpage. It uses the applet URL, the title, the first
     * picture as thumbnail, the applet id and the path; any part that is missing is passed on as
     * null.
     */
    private fun share2wxProgram(mData: HouseShareInfo2?, context: Context) {

        val qrcodeUrl = mData?.qrCodeUrl?.wechat?.wechatAppletUrl

        val houseTitle = mData?.houseTitle
        val thumbUrl: String? = mData?.housePicture?.getOrNull(0)?.pictureUrl
        val context = MyProgressBar(context)
        val appid = mData?.appGhId
        val path = mData?.qrCodeUrl?.wechat?.path

        ShareUtil.shareWebpageToWechat(qrcodeUrl, houseTitle, "gs_android", thumbUrl, false, context, appid, path)
    }

    /**
     * 删除房源
     */
    internal fun houseDelete() {
        // Called from the confirm button of the pre-delete message dialog. The result is handled
        // in onSuccess under RequestCode_Delete.
        val houseApi = ApiService.createService(HouseApiService::class.java)
        performRequest(houseApi.deleteHouse(mItemData?.houseUnitCode, mItemData?.id), RequestCode_Delete)

    }

    /**
     * 修改托管状态
     */
    internal fun updateManagerStatus() {
        // On success, houseStatusReturn is posted through updateHouseList; a null result posts
        // null status fields.
        val dialog = UpdateManagerStatusDialog()
        dialog.setOnUpdateManagerStatusSuccessListener(object : UpdateManagerStatusDialog.OnUpdateManagerStatusSuccessListener {
            override fun onUpdateManagerStatusSuccess(data: HouseStatusAndOpList?) {
                val houseStatus = data?.houseStatusReturn
                updateHouseList(houseStatus)
            }

        })
        val args = Bundle()
        args.putSerializable("rentUnitCode", mItemData?.houseUnitCode)
        // The current status goes in as an EnumBean of the numeric code as text plus its
        // description. A null manageStatus turns into the text "null".
        args.putSerializable("currentManagerStatus", EnumBean(mItemData?.manageStatus.toString(), mItemData?.manageStatusDesc))
        dialog.arguments = args

        val ft = activity?.supportFragmentManager?.beginTransaction()
        ft?.add(dialog, "")
        ft?.commitAllowingStateLoss()
    }

    /**
     * 更新房源信息
     */
    private fun updateHouseList(data: HouseStatus?, isDelete: Boolean = false) {
        // Writes only the four status fields and the delete flag; failReason and the other fields
        // keep their values. It posts the same mItemData so the list can update its row, then
        // closes this dialog.
        mItemData?.isDeleteHouse = isDelete
        mItemData?.manageStatus = data?.manageStatus
        mItemData?.manageStatusDesc = data?.manageStatusDesc
        mItemData?.onoffStatus = data?.onoffStatus
        mItemData?.onOffStatusDesc = data?.onOffStatusDesc
        EventBus.getDefault().post(mItemData)
        dismiss()
    }


    /**
     * Binds one row per entry in mOpeList. A row's click is routed by its scheme first and its key
     * second.
     */
    inner class HouseOpeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_house_operation, parent, false)
            return OpeViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mOpeList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val opeViewHolder = holder as OpeViewHolder
            val item = mOpeList[position]
            opeViewHolder.tvTitle?.text = item.title
            opeViewHolder.tvSubTitle?.text = item.remark
            // A null or empty icon falls back to the default image.
            if (!(item.icon == null || item.icon?.length == 0)) {
                GSImageLoader.display(context, item.icon, opeViewHolder.ivIcon)
            } else {
                opeViewHolder.ivIcon?.setImageResource(R.drawable.icon_image_default)
            }
            // The new-function badge shows only on key 11 and only while the share flag is set;
            // tapping that item clears the flag.
            if ( item.key == 11) {
                opeViewHolder.tvNewFunction?.visibility = if (HouseStateCacheHelper.showShareDistributedHouse) View.VISIBLE else View.GONE
            } else {
                opeViewHolder.tvNewFunction?.visibility = View.GONE
            }

            opeViewHolder.llContainer?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return
                    }
                    // Only a scheme starting with "http" is opened as a route. A null or empty
                    // scheme, or any other scheme, goes to the key switch. Keys not listed do
                    // nothing there but still dismiss below.
                    if (item.scheme.isNullOrEmpty() || !item.scheme!!.startsWith("http")) { //原生页面处理
                        when (item.key) {
                            0 -> {//上下线
                                houseGotoOnline()
                            }
                            1 -> {
                                showOfflineDialog()
                            }
                            2 -> {//删除
                                val houseApiService = ApiService.createService(HouseApiService::class.java)
                                // Fetches a confirmation message from the server before deleting.
                                // The message dialog's sure button calls houseDelete. This dialog
                                // closes as soon as the message is shown, which is why key 2 is
                                // skipped by the dismiss below.
                                houseApiService.getVrCheckBeforeDel(mItemData?.houseUnitCode)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(object : CallbackWrapper<BaseDataResponse<BeforeDeleteCheckMsg>>(mLoadingDialog) {
                                            override fun onSuccess(data: BaseDataResponse<BeforeDeleteCheckMsg>) {
                                                DialogUtil.showGSDialog(activity,
                                                        activity?.getString(R.string.dialog_title_notice),
                                                        (data.data as BeforeDeleteCheckMsg).content,
                                                        activity?.getString(R.string.cancel),
                                                        null,
                                                        activity?.getString(R.string.sure),
                                                        object : GSDialog.OnDialogBtnClick {
                                                            override fun onClick(dialogType: Int, d: DialogFragment) {
                                                                houseDelete()
                                                                d.dismiss()
                                                            }

                                                        })
                                                dismiss()
                                            }

                                        })

                            }
                            6 -> {//修改托管状态
                                // A listing with an existing lease cannot change its management
                                // status, and a toast says so. leaseExistence is refreshed by
                                // checkDataValid on each fetch.
                                if (mItemData?.leaseExistence == true) {
                                    ToastUtil.toast(UIUtils.getContext(), UIUtils.getString(R.string.house_update_manager_status_failed_lease_existence))
                                } else {
                                    updateManagerStatus()
                                }
                            }
                            5 -> {//编辑图片
                                goToHouseDetail()
                            }
                            11 -> {
                                // Records an analytics event with the user id, user name and unit
                                // code, each "" when missing, before opening the share dialog.
                                val infoMap: java.util.HashMap<String, String> = hashMapOf()
                                infoMap["guangsha_ucid"] = HomeCacheHelper.getUserDetailInfo()?.id ?: ""
                                infoMap["guangsha_username"] = HomeCacheHelper.getUserDetailInfo()?.userName ?: ""
                                infoMap["rent_unit"] = mItemData?.houseUnitCode?: ""
                                DigUploadHelper.saveWithMap("33940", infoMap)

                                val bundle = Bundle()
                                bundle.putCharSequence("houseUnitCodeKey", mItemData?.houseUnitCode)
                                bundle.putCharSequence("cityCode", mItemData?.cityCode)
                                showShareDialog(bundle)
                                // Clearing the flag hides the badge the next time rows are bound.
                                HouseStateCacheHelper.showShareDistributedHouse = false

                            }
                        }
                    } else {
                        // Key 3 also records an event and uploads device info with user id, city
                        // name and action 14 before the route opens.
                        if (item.key == 3) {
                            val myUcInfo = HomeCacheHelper.getUserDetailInfo()
                            val userUserLastSelect: UserLastSelect? = HomeCacheHelper.getUserUserLastSelect()
                            DigUploadHelper.saveOnlyEvt("13001")
                            val infoMap: java.util.HashMap<String?, Any?> = hashMapOf()
                            infoMap["ucid"] = myUcInfo?.id ?: ""
                            infoMap["city"] = userUserLastSelect?.cityName ?: ""
                            infoMap["action"] = 14
                            DeviceInfoManager.getInstance(context).upload(infoMap)
                        }

                        // Route items close the dialog and log the title here, then return so the
                        // shared code below does not run.
                        SchemeRouteUtil.open(context, item.scheme)
                        dismiss()
                        DigUploadHelper.saveOnlyNameEvt("13282", item.title ?: "")
                        return
                    }
                    if (item.key != 2) { //删除在校验成功后再关闭
                        dismiss()
                    }
                    // Logs the tapped item's title under the same event id as route items; a null
                    // title logs "".
                    DigUploadHelper.saveOnlyNameEvt("13282", item.title ?: "")
                }

            })
        }


        /**
         * Views are looked up once per holder. They are nullable, so a layout without one of them
         * just skips that field when binding.
         */
        inner class OpeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvTitle: TextView? = itemView.findViewById(R.id.tv_title)
            val ivIcon: ImageView? = itemView.findViewById(R.id.iv_icon)
            val llContainer: LinearLayout? = itemView.findViewById(R.id.ll_container)
            val tvSubTitle: TextView? = itemView.findViewById(R.id.tv_sub_title)
            val tvNewFunction: TextView? = itemView.findViewById(R.id.tv_new_function)
        }

    }

    companion object {
        /**
         * Argument key of the serialized HouseListInfo that onCreate reads.
         */
        const val BUNDLE_KEY = "item_data"
    }
}
