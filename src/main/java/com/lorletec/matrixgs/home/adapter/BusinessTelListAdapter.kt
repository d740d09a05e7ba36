/*
 * A RecyclerView adapter that shows business phone call records, one row each, plus one extra row
 * at the end: a loading footer when there is data, or an empty placeholder when there is none.
 * refreshData appends a batch and records its size, and the footer uses that size to decide
 * between a spinner and "no more data". The call button runs a chain: it stores the row id in
 * phoneNum, asks for CALL_PHONE, then permissionCb or settingCb calls telTo, which binds a virtual
 * number on the server and dials it. The report button fetches report reasons and then opens
 * ReportDialog or shows a toast, depending on the row's report code. Several paths cast mContext
 * to Activity or FragmentActivity, so the adapter needs such a context to use them.
 */
package com.lorletec.matrixgs.home.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.gs.permission.PermissionUtil
import com.gs.permission.callback.IPermissionCallback
import com.gs.permission.callback.ISettingCallback
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.DateUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.BusinessTelItemInfo
import com.lorletec.matrixgs.home.bean.VirtualPhone
import com.lorletec.matrixgs.home.dialog.ReportDialog
import com.lorletec.matrixgs.home.fragment.AllTelFragment
import com.lorletec.matrixgs.home.net.HomeApiService
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.login.AccountApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.route.SchemeRouteUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * 商机电话列表
 */
class BusinessTelListAdapter(internal val mContext: Context?, private val mData: MutableList<BusinessTelItemInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. They must
     * stay distinct from each other.
     */
    private val footType = 1
    private val emptyType = 2
    private val normalType = 0
    /**
     * Set through setOnModifyCommentClickListener. While it is null, a tap on the modify-comment
     * button only records the event.
     */
    private var modifyClickListener: OnModifyCommentClickListener? = null
    // 当前新增数据的条目数量
    private var newDataSize: Int = 0
    /**
     * Footer container captured when the footer is bound. Until then, loadedAllData and
     * resetLoadingFooter do nothing because of the null-safe calls.
     */
    private var mLoadingMoreView: View? = null
    /**
     * Holds the tapped row's item id, not a phone number. The permission and settings callbacks
     * arrive later and read it from here, then pass it to telTo.
     */
    internal var phoneNum: Long? = null

    /**
     * Any view type other than normal or empty gets the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            normalType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_business_tel, parent, false)
                holder = ViewHolder(view)
            }
            emptyType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_view, parent, false)
                holder = EmptyHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_business_tel_footer, parent, false)
                holder = FootHolder(view)
            }
        }
        return holder
    }

    /**
     * One row more than the data: with 3 items the count is 4 and position 3 is the footer; with 0
     * items the count is 1 and position 0 is the empty view.
     */
    override fun getItemCount(): Int {
        return mData.size + 1
    }

    /**
     * The footer only applies when data exists. If the list is empty, every position gets the
     * empty type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == mData.size && mData.isNotEmpty()) {
            footType
        } else if (mData.isEmpty()) {
            emptyType
        } else {
            normalType
        }
    }

    /**
     * 已加载全部数据
     */
    private fun loadedAllData() {
        // Used when the last appended batch had fewer than 20 items.
        mLoadingMoreView?.findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.GONE
        mLoadingMoreView?.findViewById<TextView>(R.id.tv_loading_text)?.text = "没有更多数据了"
    }

    /**
     * 重新加载底部文案
     */
    fun resetLoadingFooter() {
        // Also called from the footer bind when the last batch had 20 or more items.
        mLoadingMoreView?.findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.VISIBLE
        mLoadingMoreView?.findViewById<TextView>(R.id.tv_loading_text)?.text = "Loading..."
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val itemData = mData[position]
            // Formats businessTime as "yyyy-MM-dd HH:mm" in the device locale for the status line.
            val timeStr = DateUtil.getDateString(itemData.businessTime, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))
            // Only connectState 0 counts as connected. Every other value shows the not-connected
            // icon and text.
            if (itemData.connectState == 0) {
                holder.ivTelIcon.setImageResource(R.drawable.icon_tel_connect)
                holder.tvConnectionStatus.text = "已接通 $timeStr"
            } else {
                holder.ivTelIcon.setImageResource(R.drawable.icon_tel_un_connect)
                holder.tvConnectionStatus.text = "未接通 $timeStr"
            }
            when (itemData.callbackState) {
                0, 2 -> holder.tvCallbackStatus.text = "未回拨"
                1 -> holder.tvCallbackStatus.text = "已回拨"
            }
            holder.tvHouseAddress.text = itemData.targetHouse
            if (itemData.remark.isNotEmpty()) {
                holder.tvComment.visibility = View.VISIBLE
                holder.tvComment.text = "备注: " + itemData.remark
            } else {
                holder.tvComment.visibility = View.GONE
            }
            holder.tvAgentName.text = "管家: " + itemData.butlerName
            // A null or empty phone shows the dash placeholder.
            if (itemData.phone?.isNotEmpty() == true) {
                holder.tvAgentPhone.text = "租客: " + itemData.phone
            } else {
                holder.tvAgentPhone.text = "租客: — —"
            }
            // 1 shows the reported label, while 3 and 4 show the report button. A tap on 4 only
            // ends in a toast in getEnumBeanNetRequest. Code 2 and unknown values hide both.
            when (itemData.oprPerm.report) {
                1 -> { // 已经举报过
                    holder.tvReport.visibility = View.GONE
                    holder.tvReported.visibility = View.VISIBLE
                }
                2 -> {
                    holder.tvReport.visibility = View.GONE
                    holder.tvReported.visibility = View.GONE
                }
                3 -> { // 有举报权限
                    holder.tvReport.visibility = View.VISIBLE
                    holder.tvReported.visibility = View.GONE
                }
                4 -> { // 仅被叫管家可举报
                    holder.tvReport.visibility = View.VISIBLE
                    holder.tvReported.visibility = View.GONE
                }
                else -> {
                    holder.tvReport.visibility = View.GONE
                    holder.tvReported.visibility = View.GONE
                }
            }
            // The click passes the itemData captured at bind time. getEnumBeanNetRequest then
            // checks its report code again after the network call.
            holder.tvReport.setOnClickListener {
                getEnumBeanNetRequest(itemData.id, itemData)
            }
            // When callback is allowed, a tap stores the id and requests CALL_PHONE with code
            // 1002, which permissionCb handles. The cast needs mContext to be an Activity.
            if (itemData.oprPerm.callback) {
                holder.btnCall.isClickable = true
                holder.btnCall.setOnClickListener {
                    phoneNum = itemData.id
                    PermissionUtil.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.CALL_PHONE), permissionCb, 1002)
                }
                val phoneColor = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.mainColor)
                holder.btnCall.setTextColor(phoneColor)
                // This event is recorded on every bind of a callable row, not on a tap.
                DigUploadHelper.saveBusinessTelEvt("13374", itemData.butlerName, itemData.id.toString())
            } else {
                val color = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.gray_text)
                holder.btnCall.setTextColor(color)
                holder.btnCall.isClickable = false
            }

            if (itemData.oprPerm.remark) {
                holder.btnModifyComment.isClickable = true
                holder.btnModifyComment.setOnClickListener {
                    // The listener receives an empty string and the position captured when this
                    // row was bound.
                    modifyClickListener?.onClick("", position)
                    DigUploadHelper.saveBusinessTelEvt("13372", itemData.butlerName, itemData.id.toString())
                }
                val commentColor = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.mainColor)
                holder.btnModifyComment.setTextColor(commentColor)
            } else {
                val color = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.gray_text)
                holder.btnModifyComment.setTextColor(color)
                holder.btnModifyComment.isClickable = false
            }
            if (itemData.oprPerm.lookHouse) {
                holder.btnShowHouseDetail.isClickable = true
                holder.btnShowHouseDetail.setOnClickListener {
                    // Opens the item's houseUrlFromC through the scheme router, then records the
                    // event.
                    SchemeRouteUtil.open(mContext, itemData.houseUrlFromC)
                    DigUploadHelper.saveBusinessTelEvt("13373", itemData.butlerName, itemData.id.toString())
                }
                val detailColor = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.mainColor)
                holder.btnShowHouseDetail.setTextColor(detailColor)
            } else {
                val color = ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.gray_text)
                holder.btnShowHouseDetail.setTextColor(color)
                holder.btnShowHouseDetail.isClickable = false
            }
        } else if (holder is FootHolder) {
            // The bound footer is kept so that later calls can change its spinner and text.
            mLoadingMoreView = holder.llContainer
            // The threshold is 20: a batch of 12 shows "没有更多数据了" without a spinner, while a batch
            // of 20 keeps "Loading..." with the spinner.
            if (newDataSize < 20) {
                loadedAllData()
            } else {
                resetLoadingFooter()
            }
        } else if (holder is EmptyHolder) {
            // INVISIBLE hides the reload text but keeps its space in the layout.
            holder.tvReload.visibility = View.INVISIBLE
            holder.tvEmptyTitle.text = mContext?.getString(R.string.appointment_empty_info)
        }
    }

    /**
     * Runs when the user comes back from the settings page opened with code 10021. It checks
     * CALL_PHONE again and dials phoneNum if granted, otherwise shows the no-telephone-service
     * toast.
     */
    internal val settingCb: ISettingCallback = object : ISettingCallback {
        override fun onSettingCallback(requestCode: Int) {
            when (requestCode) {
                10021 -> when {
                    PermissionUtil.checkSelfPermissions(mContext as Activity, arrayOf(Manifest.permission.CALL_PHONE)) -> telTo(phoneNum)
                    else -> ToastUtil.getToast(mContext, mContext?.getString(R.string.no_tele_service))
                }
                else -> {
                }
            }
        }
    }


    /**
     * Handles request code 1002. Only CALL_PHONE is requested, so a non-empty granted list means
     * the call can go ahead. A permanent denial offers the settings page, and any other outcome
     * shows a toast.
     */
    var permissionCb: IPermissionCallback = object : IPermissionCallback {
        override fun onPremissionResult(requestCode: Int, granted: List<String>?, denied: List<String>?, alwayDenied: List<String>?) {
            when (requestCode) {
                1002 -> when {
                    granted?.isNotEmpty() == true -> {
// You can use the API that requires the permission.
                        telTo(phoneNum)
                    }
                    alwayDenied?.isNotEmpty() == true -> {
                        val detailMess = mContext?.getString(R.string.permission_phone_tip)
                        // The dialog needs mContext to be a FragmentActivity. Its confirm button
                        // leads to the system settings page.
                        DialogUtil.showGSDialog(mContext as FragmentActivity, mContext?.getString(R.string.dialog_title_notice), detailMess, mContext?.getString(R.string.btn_cancel), null, mContext?.getString(R.string.permission_setting_page), object : GSDialog.OnDialogBtnClick {

                            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                                // Code 10021 is the value settingCb checks for, so the permission
                                // gets rechecked on return.
                                PermissionUtil.openSettingPage(mContext, 10021, settingCb)
                                dialog.dismiss()
                            }
                        })
                    }
                    else -> ToastUtil.getToast(mContext, mContext?.getString(R.string.no_tele_service))
                }
                else -> {
                }
            }
        }
    }

    /**
     * Takes a row id, not a dial string. The server binds a virtual number for that id, and the
     * call goes to that number. A null id shows "号码无效" and stops, and if mContext is also null
     * that branch throws NullPointerException.
     */
    internal fun telTo(id: Long?) {
        if (id == null) {
            ToastUtil.toast(mContext ?: throw NullPointerException(), "号码无效")
            return
        }
        // The request runs on the IO scheduler and the result comes back on the main thread, so
        // onSuccess can start activities.
        ApiService.createService<AccountApiService>(AccountApiService::class.java).bindVirtualPhone(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<VirtualPhone>>() {
                    override fun onSuccess(result: BaseDataResponse<VirtualPhone>) {
                        try {
                            // Each "-" becomes ",,", and a comma in a dial string is a pause, so
                            // "4001234567-890" is dialed as "tel:4001234567,,890".
                            val uri = Uri.parse("tel:" + result.data.virtualPhone.replace("-", ",,"))
                            //直接拨打虚拟号码
                            val intent = Intent(Intent.ACTION_CALL, uri)
                            // The call is started for a result with
                            // AllTelFragment.PHONE_CALL_REQUEST. Any exception here, such as a
                            // missing permission at call time, ends in the "请开启电话权限" toast.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            (mContext as Activity).startActivityForResult(intent, AllTelFragment.PHONE_CALL_REQUEST)
                        } catch (e: Exception) {
                            ToastUtil.toast(mContext ?: throw NullPointerException(), "请开启电话权限")
                        }

                    }
                })
    }

    /**
     * 刷新数据
     */
    fun refreshData(data: List<BusinessTelItemInfo>) {
        // This appends rather than replaces, so call clearData first for a fresh load. newDataSize
        // stores only this batch's size, which the footer reads.
        mData.addAll(data)
        newDataSize = data.size
        notifyDataSetChanged()
    }

    /**
     * This does not notify the RecyclerView, so the cleared list appears only after the next
     * notify, for example from refreshData.
     */
    fun clearData() {
        mData.clear()
    }


    /**
     * Caches a data row's views once, so binding does not look them up again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvComment: TextView = view.findViewById(R.id.tv_comment)
        val btnModifyComment: TextView = view.findViewById(R.id.btn_modify_comment)
        val btnShowHouseDetail: TextView = view.findViewById(R.id.btn_show_house_detail)
        val btnCall: TextView = view.findViewById(R.id.btn_call)

        val ivTelIcon: ImageView = view.findViewById(R.id.iv_icon_tel)
        val tvConnectionStatus: TextView = view.findViewById(R.id.tv_tel_status)
        val tvHouseAddress: TextView = view.findViewById(R.id.tv_house_address)
        val tvAgentName: TextView = view.findViewById(R.id.tv_agent_name)
        val tvAgentPhone: TextView = view.findViewById(R.id.tv_agent_phone)
        val tvCallbackStatus: TextView = view.findViewById(R.id.tv_callback_status)
        val tvReport: TextView = view.findViewById(R.id.btn_report)
        val tvReported: TextView = view.findViewById(R.id.btn_reported)


    }

    /**
     * Holds the footer container that gets stored in mLoadingMoreView during binding.
     */
    inner class FootHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llContainer: LinearLayout = view.findViewById(R.id.ll_load_foot)

    }

    /**
     * Holds the empty placeholder's title and the reload text, which binding hides.
     */
    inner class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvEmptyTitle: TextView = view.findViewById(R.id.tv_empty_title)
        val tvReload: TextView = view.findViewById(R.id.tv_reload)
    }


    /**
     * Replaces any earlier listener. Only one listener is kept.
     */
    fun setOnModifyCommentClickListener(listener: OnModifyCommentClickListener) {
        this.modifyClickListener = listener
    }

    /**
     * 获取举报类型
     */
    private fun getEnumBeanNetRequest(customerBusinessId: Long, itemData: BusinessTelItemInfo) {
        // Fetches report reasons for the item id, then decides what to show from the item's report
        // code: 3 opens the dialog, 4 shows the called-butler toast, and anything else shows the
        // 24-hour toast.
        ApiService.createService<HomeApiService>(HomeApiService::class.java)
                .getReportEnumInfo(customerBusinessId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<List<EnumBean>>>(null) {

                    override fun onSuccess(result: BaseDataResponse<List<EnumBean>>) {
                        // The response is copied into an ArrayList, which is Serializable, so it
                        // can go into the dialog's Bundle.
                        val reportList: List<EnumBean> = ArrayList<EnumBean>(result.data!!)
                        val mReport = itemData.oprPerm.report
                        when (mReport) {
                            3 -> {
                                val reportDialog = ReportDialog()
                                val bundle = Bundle()
                                bundle.putLong("customerBusinessId", itemData.id)
                                bundle.putLong("butlerId", itemData.butlerId)
                                bundle.putSerializable("reportList", reportList as Serializable?)
                                reportDialog.arguments = bundle
                                // This needs mContext to be a FragmentActivity.
                                // commitAllowingStateLoss still commits after the activity's state
                                // is saved, where commit would throw IllegalStateException.
                                val manager = (mContext as FragmentActivity).supportFragmentManager
                                val transaction = manager?.beginTransaction()
                                // The dialog is added with an empty tag and no container, so it
                                // shows as a dialog fragment and carries the id, butlerId and
                                // reason list in its arguments.
                                transaction?.add(reportDialog, "")
                                transaction?.commitAllowingStateLoss()
                            }
                            4 -> {
                                ToastUtil.toast(mContext, "只有被叫管家才可以进行举报哦~")
                            }
                            else -> {
                                ToastUtil.toast(mContext, "商机发生24小时内可以进行举报")
                            }
                        }
                    }
                })
    }

}
