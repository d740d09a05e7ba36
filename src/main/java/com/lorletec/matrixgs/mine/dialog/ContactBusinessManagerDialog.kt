/*
 * Shows a full-screen dialog with the name and mobile number of the business manager for the
 * user's last selected business, and places a phone call when the number is tapped. The container
 * stays hidden until getBusinessManager, run from onStart, succeeds and showView fills it from the
 * shared businessManager field. Tapping the number requests CALL_PHONE through permissionCb. A
 * permanent denial leads to the settings page, and settingCb handles the return from it. When
 * permission is granted, both callbacks call telTo, which reads businessManager, and then close
 * the dialog.
 */
package com.lorletec.matrixgs.mine.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.gs.permission.PermissionUtil
import com.gs.permission.callback.IPermissionCallback
import com.gs.permission.callback.ISettingCallback
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.model.BusinessManager
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.TelUtil
import com.lorletec.matrixgs.util.UIUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContactBusinessManagerDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Handles the result of the request made in onClick with code 1003. If any permission is
     * granted, the call is placed and the dialog closes. A permanent denial shows a notice
     * offering the settings page and leaves the dialog open. Any other denial shows a toast and
     * closes. settingCb is declared below, but it is read only when the notice button is tapped,
     * after construction has finished.
     */
    var permissionCb: IPermissionCallback = object : IPermissionCallback {
        override fun onPremissionResult(requestCode: Int, grants: MutableList<String>?,
                                        denied: MutableList<String>?, alwayDenied: MutableList<String>?) {
            when (requestCode) {
                1003 -> if (grants?.isNotEmpty() == true) {
                    telTo()
                    dismiss()
                } else if (alwayDenied?.isNotEmpty() == true) {
                    DialogUtil.showGSDialog(activity,
                            getString(R.string.dialog_title_notice),
                            getString(R.string.permission_phone_tip),
                            getString(R.string.btn_cancel), null,
                            getString(R.string.permission_setting_page),
                            object : GSDialog.OnDialogBtnClick {
                                override fun onClick(dialogType: Int, dialog: DialogFragment) {
                                    // 10031 must match the code that settingCb checks.
                                    PermissionUtil.openSettingPage(activity, 10031, settingCb)
                                    dialog.dismiss()
                                }
                            })
                } else {
                    ToastUtil.getToast(activity, getString(R.string.no_tele_service))
                    dismiss()
                }
            }
        }
    }

    /**
     * Runs when the settings page returns. The permission is checked again because the user may
     * have left it unchanged. dismissAllowingStateLoss is used because this arrives after another
     * screen was shown, when the fragment's state may already be saved and a plain dismiss could
     * throw.
     */
    private val settingCb = object : ISettingCallback {
        override fun onSettingCallback(requestCode: Int) {
            when (requestCode) {
                10031 -> if (PermissionUtil.checkSelfPermissions(activity, arrayOf("android.permission.CALL_PHONE"))) {
                    telTo()
                    dismissAllowingStateLoss()
                } else {
                    ToastUtil.getToast(activity, getString(R.string.no_tele_service))
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private lateinit var rootView: View
    private lateinit var tvCancel: TextView
    private lateinit var llContainer: LinearLayout
    private lateinit var tvBusinessManager: TextView
    private lateinit var tvTelNumber: TextView
    /**
     * Null until the request in getBusinessManager succeeds; telTo then falls back to an empty
     * number.
     */
    private var businessManager: BusinessManager? = null
    /**
     * Handed to CallbackWrapper for the network request. It is created in initView, so
     * getBusinessManager must not run before onCreateView.
     */
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_contact_business_manager, container, false)
        initView()
        return rootView
    }

    private fun initView() {
        loadingDialog = LoadingDialog(context)
        llContainer = rootView.findViewById<LinearLayout>(R.id.ll_container)
        llContainer.setOnClickListener(this)
        tvBusinessManager = rootView.findViewById<TextView>(R.id.tv_business_manager)
        tvBusinessManager.setOnClickListener(this)
        tvTelNumber = rootView.findViewById<TextView>(R.id.tv_tel_number)
        tvTelNumber.setOnClickListener(this)
        tvCancel = rootView.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener(this)

        // 首先隐藏所有的view，获取到企业负责人手机号码和姓名。
        hideView()
    }

    /**
     * Runs on each start, so the manager is fetched again whenever the dialog becomes visible, for
     * example after returning from the settings page.
     */
    override fun onStart() {
        super.onStart()
        // 得到企业负责人的手机号码和名字
        getBusinessManager()
    }

    override fun onClick(v: View?) {
        // When the analytics bridge returns 1, the click is not handled any further here.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return
        }
        val id = v?.id
        if (id == R.id.tv_cancel || id == R.id.ll_container) {
            dismiss()
        } else if (id == R.id.tv_tel_number) {
            // The call is not placed here; only permissionCb places it, once the result for code
            // 1003 arrives.
            PermissionUtil.requestPermissions(activity, arrayOf("android.permission.CALL_PHONE"),
                    permissionCb, 1003)
        }
    }

    /**
     * Dials the manager's mobile number directly with ACTION_CALL, which needs CALL_PHONE. If the
     * system refuses or no app handles the intent, the exception is caught and a toast is shown. A
     * null manager yields the bare URI "tel:".
     */
    internal fun telTo() {
        val number = businessManager?.contactsMobile ?: ""
        try {
            val uri = Uri.parse("tel:" + TelUtil.trimDash(number))
            if (uri != null) {
                val it = Intent(Intent.ACTION_CALL, uri)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.toast(context, R.string.no_tele_service)
        }
    }

    /**
     * Called only from onSuccess, after businessManager is set; makes the hidden container visible
     * and fills the two texts.
     */
    private fun showView() {
        llContainer.visibility = View.VISIBLE
        tvTelNumber.text = businessManager?.contactsMobile
        // The resource is a format pattern, and the manager's name is inserted into it.
        val contactsName = UIUtils.getString(R.string.business_manager)
        val tvBusinessManagerText = String.format(contactsName, businessManager?.contactsName)
        tvBusinessManager.text = tvBusinessManagerText
    }

    private fun hideView() {
        llContainer.visibility = View.GONE
    }

    private fun getBusinessManager() {
        val service = ApiService.createService(MineApiService::class.java)
        // The business code comes from the cached last selection and is null when nothing is
        // cached. The request runs on the io scheduler and results arrive on the main thread, so
        // the callbacks may touch views.
        service.getBusinessManager(HomeCacheHelper.getUserUserLastSelect()?.businessCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<*>>(loadingDialog) {
                    override fun onSuccess(data: BaseDataResponse<*>) {
                        // The payload is cast to BusinessManager. A null payload leaves the field
                        // null, but the container is still shown.
                        businessManager = data.data as BusinessManager?
                        showView()
                    }

                    override fun onStatusNotOk(data: BaseDataResponse<*>) {
                        super.onStatusNotOk(data)
                        // A non-OK status closes the dialog unless the fragment has been detached.
                        if (!isDetached) {
                            dismiss()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (!isDetached) {
                            dismissAllowingStateLoss()
                        }
                    }
                })
    }

}
