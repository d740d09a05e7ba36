/*
 * A user-center screen that lists menu items, shows the signed-in user's profile and the app
 * version, and sends taps to scheme links, a phone-call flow or logout. When the view is created
 * it first draws the profile and items cached in HomeCacheHelper. It then fetches fresh copies
 * over the network, redraws them and writes them back to the cache. Call links go through a
 * permission chain: request CALL_PHONE, offer the system settings page when the request is
 * permanently refused, and check again on return. Each tap also records an analytics event chosen
 * by the item's title.
 */
package com.lorletec.matrixgs.mine

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gs.permission.PermissionUtil
import com.gs.permission.callback.IPermissionCallback
import com.gs.permission.callback.ISettingCallback
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.device.DensityUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.UserCenterItem
import com.lorletec.matrixgs.home.bean.UserDetailInfo
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.VerticalDividerItemDecoration
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.login.AccountApiService
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.mine.adapter.UserCenterAdapter
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.util.JsonUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 我的页面
 */
class UserCenterFragment : BaseMatrixFragment() {

    /**
     * Scheme of the last tapped call item. It is kept here because the permission result and the
     * return from the settings page arrive later, in separate callbacks that both open it. It
     * stays null until such a tap.
     */
    var phoneNum: String? = null

    /**
     * Holds the profile and menu-item requests so that onDestroyView can cancel them before their
     * callbacks touch a view that no longer exists.
     */
    private val disposables = CompositeDisposable()

    /**
     * Receives the answer to the CALL_PHONE request that the item click handler sends with code
     * 1001. Any other request code is ignored.
     */
    var permissionCb: IPermissionCallback = object : IPermissionCallback {

        override fun onPremissionResult(
            requestCode: Int,
            granted: List<String>?,
            denied: List<String>?,
            alwayDenied: List<String>?
        ) {
            when (requestCode) {
                1001 -> {
                    // Any granted entry counts as success, because CALL_PHONE is the only
                    // permission asked for.
                    if (!granted.isNullOrEmpty()) {
                        SchemeRouteUtil.open(context, phoneNum)
                    } else if (!alwayDenied.isNullOrEmpty()) {
                        // When the permission is permanently refused, the system prompt will not
                        // appear again, so this dialog offers the app settings page as the
                        // remaining route.
                        DialogUtil.showGSDialog(activity, getString(R.string.dialog_title_notice),
                            getString(R.string.permission_phone_tip),
                            getString(R.string.btn_cancel), null,
                            getString(R.string.permission_setting_page),
                            object : GSDialog.OnDialogBtnClick {
                                override fun onClick(dialogType: Int, dialog: DialogFragment) {
                                    // Uses code 10011, which settingCb matches. settingCb is
                                    // declared below, but it is only read when this button is
                                    // clicked, long after the fragment's properties are set.
                                    PermissionUtil.openSettingPage(
                                        activity,
                                        10011, settingCb
                                    )
                                    dialog.dismiss()
                                }
                            })
                    } else {
                        // Reached when the request was denied but not permanently, so the next tap
                        // asks the user again.
                        ToastUtil.getToast(context, getString(R.string.no_tele_service))
                    }
                }

            }
        }
    }

    private val settingCb = object : ISettingCallback {

        // Runs on return from the settings page. The grant is checked again because the user may
        // have left settings without changing it.
        override fun onSettingCallback(requestCode: Int) {
            when (requestCode) {
                10011 -> {
                    if (PermissionUtil.checkSelfPermissions(
                            activity,
                            arrayOf(Manifest.permission.CALL_PHONE)
                        )
                    ) {
                        SchemeRouteUtil.open(context, phoneNum)
                    } else {
                        ToastUtil.getToast(context, getString(R.string.no_tele_service))
                    }
                }
            }
        }

    }

    /**
     * Fills the list and header from the cache first, so the screen has content before any request
     * returns. It then starts the two refresh requests, which draw into this same view and
     * adapter.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_user_center, container, false)
        val rvUser = view.findViewById<RecyclerView>(R.id.rvUser)
        rvUser.layoutManager = LinearLayoutManager(context)
        val adapter = UserCenterAdapter()
        rvUser.adapter = adapter
        rvUser.isNestedScrollingEnabled = false
        rvUser.addItemDecoration(
            VerticalDividerItemDecoration(DensityUtil.dip2px(context, 17f))
        )
        // These cached items show at once; updateFunctionItem replaces them with the server list
        // when it arrives.
        adapter.refreshData(HomeCacheHelper.userCenterItems)
        adapter.setOnRVItemClickListener(object : OnRVItemClickListener<UserCenterItem> {
            override fun onItemClick(item: UserCenterItem, view: View, position: Int) {
                // Logout matches on the whole scheme string. Call links below match only on the
                // scheme parsed by SchemeRouteUtil, so a call link with further content still
                // matches.
                when (item.scheme) {
                    "gaungsha://user/logout" -> {
                        //退出登录需要调用退出接口
                        showConfirmDialog()
                    }
                    else -> {
                        if (SchemeRouteUtil.getSchemeData(item.scheme).scheme == "gaungsha://common/call") {
                            // The whole scheme is stored, not just its parsed part, because
                            // SchemeRouteUtil.open receives the whole scheme later.
                            phoneNum = item.scheme
                            PermissionUtil.requestPermissions(
                                activity,
                                arrayOf(Manifest.permission.CALL_PHONE),
                                permissionCb,
                                1001
                            )
                        } else {
                            SchemeRouteUtil.open(context, item.scheme)
                        }
                    }
                }
                // Runs after every branch above. A logout tap is therefore recorded when the
                // dialog opens, whether or not the logout is then confirmed.
                saveDig(item.title)
            }
        })
        //更新用户信息
        showUserInfo(HomeCacheHelper.getUserDetailInfo(), view)
        updateUserInfo(view)
        updateFunctionItem(adapter)
        view.findViewById<TextView>(R.id.tvVersion).text =
            String.format(resources.getString(R.string.version_information), getVersionInformation())
        return view
    }

    override fun onDestroyView() {
        // clear() disposes the held requests but leaves the container usable, so a later
        // onCreateView on the same fragment can add new ones. dispose() would instead cause every
        // later addition to be disposed at once.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Does nothing when info is null, so with no cached profile the layout keeps its defaults.
     * Each optional label shows only when its text is non-empty and is set to GONE otherwise, so
     * an empty field takes no space.
     */
    private fun showUserInfo(info: UserDetailInfo?, view: View) {
        if (info != null) {
            val iVAvatar = view.findViewById<ImageView>(R.id.iVAvatar)
            val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
            val tvCompany = view.findViewById<TextView>(R.id.tvCompany)
            val tvContact = view.findViewById<TextView>(R.id.tvContact)
            val tvBrandTag = view.findViewById<TextView>(R.id.tvBrandTag)
            val tvRoleTag = view.findViewById<TextView>(R.id.tvRoleTag)
            // With no avatar URL, the image view keeps what it already shows: either the layout
            // default or an image from an earlier call.
            if (!info.avatar.isNullOrEmpty()) {
                GSImageLoader.display(context, info.avatar, iVAvatar)
            }
            tvUserName.text = info.displayName
            if (!info.businessName.isNullOrEmpty()) {
                tvCompany.visibility = View.VISIBLE
                tvCompany.text = info.businessName
            } else {
                tvCompany.visibility = View.GONE
            }
            tvContact.text = "联系电话：" + info.phone
            if (!info.brandName.isNullOrEmpty()) {
                tvBrandTag.visibility = View.VISIBLE
                tvBrandTag.text = info.brandName
            } else {
                tvBrandTag.visibility = View.GONE
            }
            if (!info.roleName.isNullOrEmpty()) {
                tvRoleTag.visibility = View.VISIBLE
                tvRoleTag.text = info.roleName
            } else {
                tvRoleTag.visibility = View.GONE
            }
        }
    }

    private fun updateUserInfo(view: View) {
        // subscribeOn runs the request on the io scheduler, and observeOn delivers the result on
        // the main thread, where views may be changed.
        ApiService.createService(AccountApiService::class.java).getUserInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : CallbackWrapper<BaseDataResponse<*>>() {
                override fun onSuccess(result: BaseDataResponse<*>) {
                    // onSuccess only sees an answer with data (isOk), so the info is never null here.
                    showUserInfo(result.data as UserDetailInfo?, view)
                    // Stores the fresh profile so that the next view creation and saveDig read it
                    // from HomeCacheHelper.
                    HomeCacheHelper.putUserDetailInfo(result.data as UserDetailInfo)
                }
            })
    }

    private fun updateFunctionItem(adapter: UserCenterAdapter) {
        ApiService.createService(AccountApiService::class.java).getUserCenterItem()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : CallbackWrapper<BaseDataResponse<*>>() {

                override fun onSuccess(result: BaseDataResponse<*>) {
                    adapter.refreshData(result.data as List<UserCenterItem>)
                    // Written back to HomeCacheHelper as JSON text for later visits.
                    HomeCacheHelper.putUserCenterItem(JsonUtil.toJsonStr(result.data))
                }
            })
    }


    /**
     * 弹出登出二次确认框
     */
    private fun showConfirmDialog() {
        // Throws NullPointerException when the fragment has no context. The click handler is the
        // listener passed last, after the confirm text.
        DialogUtil.createDialog2ButtonMsg(
            context ?: throw NullPointerException(),
            getString(R.string.dialog_title_notice),
            getString(R.string.confirm_logout),
            getString(R.string.btn_cancel),
            null,
            getString(R.string.btn_sure),
            DialogInterface.OnClickListener { dialog, which ->
                if (AnalyticsEventsBridge.onDialogButtonClick(dialog, which) == 1) {
                    // When the analytics bridge returns 1 for this click, the handler stops here
                    // and no logout happens.
                    return@OnClickListener
                }
                //退出登录
                userLogout(dialog)
            }).show()
    }


    /**
     * Sends the logout request with the stored token, or an empty string when none is stored. It
     * does not wait for the answer before signing out locally.
     */
    private fun userLogout(dialog: DialogInterface) {
        ApiService.createService(AccountApiService::class.java)
            .logout(LoginCacheHelper.getToken() ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>() {
                // the server result is ignored; the local logout below runs regardless
                override fun onStatusNotOk(result: BaseDataResponse<Any>) {
                }

                override fun onSuccess(result: BaseDataResponse<Any>) {
                }
            })
        dialog.dismiss()
        // Runs right after the request starts, so a slow or failed server call never delays the
        // local logout.
        BaseMatrixApplication.getInstance().userLogout()
    }

    /**
     * Returns the package's versionName. It returns an empty string when the context is missing,
     * the package info or name is null, or the lookup throws NameNotFoundException.
     */
    private fun getVersionInformation(): String {
        var versionCode = ""
        try {
            val packageInfo =
                context?.packageManager?.getPackageInfo(context?.packageName, 0)
            if (packageInfo != null) {
                versionCode = packageInfo.versionName ?: ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * Records one analytics event for the tapped item. Ten fixed titles each map to their own
     * event id, and all share the page path "guangsha/me" and a map of the cached user id and
     * business code. Titles not listed record nothing.
     */
    private fun saveDig(title: String) {
        when (title) {
            "问题反馈" -> {
                // The profile is read from the cache once per field. Each value falls back to an
                // empty string when no profile is cached or the field is null.
                DigUploadHelper.saveWithMap(
                    "34911", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
            "常用配置" -> {
                DigUploadHelper.saveWithMap(
                    "34915", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
            "设置自动回复" -> {
                DigUploadHelper.saveWithMap(
                    "34916", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
            "修改密码" -> {
                DigUploadHelper.saveWithMap(
                    "34914", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
            "报备审核" -> {
                DigUploadHelper.saveWithMap(
                    "34913", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
            "联系业务经理" -> {
                DigUploadHelper.saveWithMap(
                    "34910", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
            "客服电话" -> {
                DigUploadHelper.saveWithMap(
                    "34912", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
            "租客信用查询" -> {
                DigUploadHelper.saveWithMap(
                    "34909", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
            "珍珠点" -> {
                DigUploadHelper.saveWithMap(
                    "34908", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
            "退出登录" -> {
                // This event fires from the item tap itself, before the confirm dialog and
                // regardless of the user's choice.
                DigUploadHelper.saveWithMap(
                    "34917", hashMapOf(
                        "guangsha_ucid" to (HomeCacheHelper.getUserDetailInfo()?.id ?: ""),
                        "businesscode" to (HomeCacheHelper.getUserDetailInfo()?.businessCode
                            ?: "")
                    ), "guangsha/me"
                )
            }
        }
    }
}
