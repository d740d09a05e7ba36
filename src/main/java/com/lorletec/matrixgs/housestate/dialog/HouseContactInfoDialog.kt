/*
 * Shows a full-screen dialog with a house unit's contact name, contact phone and unit code, read
 * from a serialized CheckHouseUnitInfo in the fragment arguments. The copy button puts the shown
 * code on the clipboard, and the "known" button closes the dialog. Tapping the phone starts a
 * chain: a CALL_PHONE request under request code 1006 is answered by permissionCb. If the
 * permission is granted, it dials. If it is permanently denied, it offers the settings page, and
 * settingCb checks the permission again on return before dialing. Both paths dial the
 * contactsMobile held in mHouseUnitInfo.
 */
package com.lorletec.matrixgs.housestate.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.gs.permission.PermissionUtil
import com.gs.permission.callback.IPermissionCallback
import com.gs.permission.callback.ISettingCallback
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.model.CheckHouseUnitInfo
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog

class HouseContactInfoDialog : BaseDialogFragment() {

    /**
     * setStyle has to run here, before the dialog is built, for the full-screen theme to take
     * effect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    /**
     * Filled once by initData. It stays null when no argument was supplied, and then every text
     * view and the dialed number get that null.
     */
    private var mHouseUnitInfo: CheckHouseUnitInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_house_contact_info, container, false)
        // initData must come before initUI, because initUI copies fields of mHouseUnitInfo into
        // the text views.
        initData()
        initUI(view)
        return view
    }

    private fun initData() {
        // The nullable cast means a missing key gives null rather than throwing.
        mHouseUnitInfo = arguments?.getSerializable(BUNDLE_KEY_CONTACT_INFO) as CheckHouseUnitInfo?
    }

    private fun initUI(view: View?) {
        // view is nullable, so every lookup and text assignment below is null-safe and silently
        // skipped for a null view.
        val tvContactName: TextView? = view?.findViewById(R.id.tv_house_contact_name_text)
        tvContactName?.text = mHouseUnitInfo?.contactsName
        val tvContactPhone: TextView? = view?.findViewById(R.id.tv_house_manager_phone_text)
        tvContactPhone?.text = mHouseUnitInfo?.contactsMobile
        val tvHouseCode: TextView? = view?.findViewById(R.id.tv_house_id_text)
        tvHouseCode?.text = mHouseUnitInfo?.rentUnitCode
        val tvCopyHouseCode: TextView? = view?.findViewById(R.id.tv_copy_house_id)
        val tvKnown: TextView? = view?.findViewById(R.id.tv_i_known)
        tvCopyHouseCode?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cmb = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies whatever tvHouseCode currently shows, which is the rentUnitCode set
                // above.
                cmb.text = tvHouseCode?.text
                ToastUtil.toast(context, "复制成功")
            }
        })

        tvKnown?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        tvContactPhone?.isClickable = true
        tvContactPhone?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The request code 1006 must match the branch in permissionCb; any other code
                // would fall through its when and do nothing.
                PermissionUtil.requestPermissions(context as Activity,arrayOf(Manifest.permission.CALL_PHONE), permissionCb,1006)
            }
        })
    }

    /**
     * Picks one of three outcomes. A non-empty granted list dials. Otherwise a non-empty
     * alwayDenied list shows a notice dialog leading to settings. Otherwise a toast is raised. For
     * example, a plain one-time denial gives empty granted and alwayDenied lists, so only the
     * toast appears.
     */
    var permissionCb: IPermissionCallback = object : IPermissionCallback {
        override fun onPremissionResult(requestCode: Int, granted: MutableList<String>?, denied: MutableList<String>?, alwayDenied: MutableList<String>?) {
            when(requestCode){
                1006 -> {
                    if (granted != null && !granted.isEmpty()) {
                        callPhone(mHouseUnitInfo?.contactsMobile)
                    } else if (alwayDenied != null && !alwayDenied.isEmpty()){
                        DialogUtil.showGSDialog((context as FragmentActivity), context?.getString(R.string.dialog_title_notice),
                            context?.getString(R.string.permission_phone_tip),context?.getString(R.string.btn_cancel),null,
                            context?.getString(R.string.permission_setting_page),
                            object : GSDialog.OnDialogBtnClick{
                                override fun onClick(buttonType: Int, dialog: DialogFragment) {
                                    // Reuses 1006 so settingCb's when matches on return. The
                                    // notice dialog is dismissed after the settings page is
                                    // opened.
                                    PermissionUtil.openSettingPage(context, 1006, settingCb)
                                    dialog.dismiss()
                                }
                            })
                    } else {
                        ToastUtil.getToast(context, context?.getString(R.string.no_tele_service))

                    }
                }
            }
        }
    }

    /**
     * Runs after the settings page returns. Since the callback carries only the request code, it
     * checks CALL_PHONE afresh before deciding to dial.
     */
    private val settingCb = object : ISettingCallback{
        override fun onSettingCallback(requestCode: Int) {
            when(requestCode) {
                1006 -> {
                    val phone = PermissionUtil.checkSelfPermissions((context as Activity), arrayOf(Manifest.permission.CALL_PHONE))
                    if (phone) {
                        callPhone(mHouseUnitInfo?.contactsMobile)
                    } else {
                        ToastUtil.getToast(context, context?.getString(R.string.no_tele_service))
                    }
                }
            }
        }
    }

    private fun callPhone(phoneNum: String?) {
        try {
            // Builds a tel: URI, and ACTION_CALL places the call directly rather than opening the
            // dialer.
            val uri = Uri.parse("tel:$phoneNum")
            uri?.let { Intent(Intent.ACTION_CALL, it) }?.apply {
                val intent: Intent? = this
                intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                (context as Activity).startActivity(this)
            }
        } catch (e: Exception) {
            // Any exception while building or starting the call intent ends in this toast instead
            // of propagating.
            ToastUtil.toast(context,"请开启电话权限")
        }
    }

    companion object {
        /**
         * Callers must store the CheckHouseUnitInfo under this key in the arguments.
         */
        const val BUNDLE_KEY_CONTACT_INFO = "CONTACT_INFO"
    }
}
