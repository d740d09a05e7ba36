/*
 * Drives a two-step login: the login request first, then the user-details request. Each runs on
 * the io scheduler, and its result comes back on the main thread through a CallbackWrapper that
 * gets the loading dialog and mNetPresenter. The details request starts only after the login's
 * UserInfo is stored. A failure of that request removes the stored user again. Success opens
 * SelectShopActivity and finishes this one.
 */
package com.lorletec.matrixgs.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.UserDetailInfo
import com.lorletec.matrixgs.home.bean.UserLastSelect
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.shoplist.SelectShopActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Login with account and password. The user the server answers with is kept (LoginCacheHelper),
 * then its details (HomeCacheHelper); IM and push start, and business selection follows.
 */
class LoginActivity : BaseMatrixActivity() {

    /**
     * Set in onCreate before the button listener is attached, so login() never meets them
     * uninitialised.
     */
    private lateinit var mEtAccount: EditText
    private lateinit var mEtPassword: EditText
    private lateinit var mLoading: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mLoading = LoadingDialog(this)
        mEtAccount = findViewById(R.id.et_account)
        mEtPassword = findViewById(R.id.et_password)
        findViewById<Button>(R.id.btn_login).setOnClickListener { login() }
    }

    private fun login() {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included. The
        // account is checked first, so at most one toast shows per tap.
        val account = mEtAccount.text.toString().trim()
        val password = mEtPassword.text.toString()
        if (account.isEmpty()) {
            ToastUtil.toast(this, getString(R.string.login_account_empty))
            return
        }
        if (password.isEmpty()) {
            ToastUtil.toast(this, getString(R.string.login_password_empty))
            return
        }
        mLoading.show()
        // The request runs on an io thread and the callback on the main thread, where the cache
        // writes and navigation happen.
        ApiService.createService(AccountApiService::class.java).login(account, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CallbackWrapper<BaseDataResponse<UserInfo>>(mLoading, mNetPresenter) {
                override fun onSuccess(result: BaseDataResponse<UserInfo>) {
                    LoginCacheHelper.putUserInfo(result.data)
                    // The typed account travels on so fetchUserDetail can save it in
                    // UserLastSelect.
                    fetchUserDetail(account, result.data)
                }
            })
    }

    /**
     * The token is kept already, so this request carries it; without the details the login is
     * dropped again.
     */
    private fun fetchUserDetail(account: String, userInfo: UserInfo) {
        // The dialog is shown again for the second request and handed to its own CallbackWrapper,
        // as in login().
        mLoading.show()
        ApiService.createService(AccountApiService::class.java).getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CallbackWrapper<BaseDataResponse<UserDetailInfo>>(mLoading, mNetPresenter) {
                override fun onSuccess(result: BaseDataResponse<UserDetailInfo>) {
                    HomeCacheHelper.putUserDetailInfo(result.data)
                    // The last selection is rewritten with the typed account and the phone from
                    // the details answer, not from the login answer.
                    HomeCacheHelper.putUserUserLastSelect(UserLastSelect(accountName = account, phoneNumber = result.data.phone, loginType = 0))
                    // IM and push start with the login's UserInfo rather than the details.
                    BaseMatrixApplication.getInstance().initImAndPush(userInfo)
                    startActivity(Intent(this@LoginActivity, SelectShopActivity::class.java)
                        .putExtra(SelectShopActivity.FROM_TYPE, SelectShopActivity.FROM_TYPE))
                    // finish() takes login off the back stack, so back from shop selection does
                    // not return here.
                    finish()
                }

                override fun onStatusNotOk(result: BaseDataResponse<UserDetailInfo>) {
                    // Clears the stored user and token before the wrapper's usual handling;
                    // getToken then answers null again.
                    LoginCacheHelper.clearUserInfo()
                    super.onStatusNotOk(result)
                }

                // The same clearing applies when the request itself fails, such as on a network
                // error.
                override fun onError(e: Throwable) {
                    LoginCacheHelper.clearUserInfo()
                    super.onError(e)
                }
            })
    }
}
