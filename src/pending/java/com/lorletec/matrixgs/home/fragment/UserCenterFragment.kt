/*
 * Builds the user center screen: a profile header above a list of function entries. Cached profile
 * data and entries are shown at once, then fresh copies are requested through AccountApiService.
 * On success the views and HomeCacheHelper are both updated. The two refresh subscriptions go into
 * one CompositeDisposable, which onDestroyView clears. The logout entry opens a confirm dialog
 * that calls the server and logs out locally.
 */
package com.lorletec.matrixgs.home.fragment

import android.content.DialogInterface
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.cydetec.common.utils.device.DensityUtil
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.squareup.picasso.Picasso
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.adapter.UserCenterAdapter
import com.lorletec.matrixgs.home.bean.UserCenterItem
import com.lorletec.matrixgs.home.bean.UserDetailInfo
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.VerticalDividerItemDecoration
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.login.AccountApiService
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UserCenterFragment : BaseMatrixFragment() {
    /**
     * Holds the userInfo and userCenterItem subscriptions. clear() disposes them but leaves the
     * container usable, so a recreated view can add new ones.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_center, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.rvUser)
        rv.layoutManager = LinearLayoutManager(context)
        val adapter = UserCenterAdapter()
        rv.adapter = adapter
        // 17dp between rows, converted to pixels for the current screen density.
        rv.addItemDecoration(VerticalDividerItemDecoration(DensityUtil.dip2px(context, 17f)))
        // Cached entries fill the list while the network request below is still running.
        adapter.refreshData(HomeCacheHelper.userCenterItems)
        adapter.setOnRVItemClickListener(object : OnRVItemClickListener<UserCenterItem> {
            override fun onItemClick(item: UserCenterItem, view: View?, position: Int) {
                // Logout is recognised by an exact match on the scheme string. Every other entry
                // goes to SchemeRouteUtil.
                if (item.scheme == "gaungsha://user/logout") {
                    //退出登录
                    showConfirmDialog()
                } else {
                    SchemeRouteUtil.open(context, item.scheme)
                }
            }
        })

        //用户信息
        val userDetailInfo = HomeCacheHelper.getUserDetailInfo()
        // The cached profile is drawn first. updateUserInfo then gets the same view, so the server
        // result overwrites these fields in place.
        showUserInfo(userDetailInfo, view)
        updateUserInfo(view)

        //功能列表
        updateFunctionItem(adapter)

        return view
    }

    override fun onDestroyView() {
        // Disposing before the view is torn down stops late onSuccess callbacks from writing into
        // the views of the old layout.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * A null profile leaves the header as it is. Each optional field (company, brand, role) is
     * hidden with GONE when null or empty. An empty avatar starts no load, so the ImageView keeps
     * its current image.
     */
    private fun showUserInfo(userDetailInfo: UserDetailInfo?, view: View) {
        if (null != userDetailInfo) {
            val ivAvatar = view.findViewById<ImageView>(R.id.iVAvatar)
            val tvName = view.findViewById<TextView>(R.id.tvUserName)
            val tvCompany = view.findViewById<TextView>(R.id.tvCompany)
            val tvContact = view.findViewById<TextView>(R.id.tvContact)
            val tvBrandTag = view.findViewById<TextView>(R.id.tvBrandTag)
            val tvRoleTag = view.findViewById<TextView>(R.id.tvRoleTag)

            if (!userDetailInfo.avatar.isNullOrEmpty()) {
                Picasso.get()
                        .load(userDetailInfo.avatar)
                        .placeholder(R.drawable.head_default_icon)
                        .into(ivAvatar)
            }
            tvName.text = userDetailInfo.displayName

            if (!userDetailInfo.businessName.isNullOrEmpty()) {
                tvCompany.visibility = View.VISIBLE
                tvCompany.text = userDetailInfo.businessName
            } else {
                tvCompany.visibility = View.GONE
            }

            tvContact.text = "联系电话：" + userDetailInfo.phone


            if (!userDetailInfo.brandName.isNullOrEmpty()) {
                tvBrandTag.visibility = View.VISIBLE
                tvBrandTag.text = userDetailInfo.brandName
            } else {
                tvBrandTag.visibility = View.GONE
            }

            if (!userDetailInfo.roleName.isNullOrEmpty()) {
                tvRoleTag.visibility = View.VISIBLE
                tvRoleTag.text = userDetailInfo.roleName
            } else {
                tvRoleTag.visibility = View.GONE
            }
        }
    }


    private fun updateUserInfo(view: View) {
        // Work is subscribed on the IO scheduler and results arrive on the main thread. The order
        // of observeOn and subscribeOn here does not change that, because subscribeOn applies
        // wherever it sits in the chain.
        ApiService.createService(AccountApiService::class.java)
                .userInfo
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { disposables.add(it) }
                .subscribeWith(object : CallbackWrapper<BaseDataResponse<UserDetailInfo>>() {
                    override fun onSuccess(result: BaseDataResponse<UserDetailInfo>) {
                        // The header is redrawn before the profile is cached. If result.data is
                        // null, showUserInfo changes nothing.
                        showUserInfo(result.data, view)
                        HomeCacheHelper.putUserDetailInfo(result.data)
                    }
                })
    }

    private fun updateFunctionItem(adapter: UserCenterAdapter) {
        ApiService.createService(AccountApiService::class.java)
                .userCenterItem
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { disposables.add(it) }
                .subscribeWith(object : CallbackWrapper<BaseDataResponse<List<UserCenterItem>>>() {
                    override fun onSuccess(result: BaseDataResponse<List<UserCenterItem>>) {
                        // The same list that replaces the adapter contents is also cached as a
                        // JSON string built by JsonUtil.
                        adapter.refreshData(result.data)
                        HomeCacheHelper.putUserCenterItem(JsonUtil.toJsonStr(result.data))
                    }
                })
    }

    private fun showConfirmDialog() {
        // context!! throws if the fragment is not attached when the dialog is created. Cancel has
        // no action, and only Sure starts the logout.
        DialogUtil.createDialog2ButtonMsg(context!!,
                getString(R.string.prompt),
                getString(R.string.confirm_logout),
                getString(R.string.btn_cancel), null,
                getString(R.string.btn_sure), DialogInterface.OnClickListener { dialog, which ->
            ApiService.createService(AccountApiService::class.java)
                    .logout(LoginCacheHelper.getToken()?: "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : CallbackWrapper<BaseDataResponse<*>>() {
                        override fun onSuccess(result: BaseDataResponse<*>) {
                            // The toast uses the application instance rather than the fragment's
                            // context.
                            Toast.makeText(BaseMatrixApplication.Instance.instance, getString(R.string.success_logout), Toast.LENGTH_SHORT).show()
                        }

                        override fun onStatusNotOk(result: BaseDataResponse<*>) {
                            // A non-OK status shows the server's error_msg as the toast text.
                            Toast.makeText(BaseMatrixApplication.Instance.instance, result.error_msg, Toast.LENGTH_SHORT).show()
                        }
                    })

            // Runs right after the request is subscribed, without waiting for its result. The
            // local logout therefore happens whatever the server answers.
            BaseMatrixApplication.Instance.instance.userLogout()
        }).show()
    }

}
