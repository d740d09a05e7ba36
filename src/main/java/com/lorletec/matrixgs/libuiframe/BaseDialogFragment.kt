/*
 * Base DialogFragment that runs RxJava requests yielding BaseDataResponse and routes each outcome
 * to overridable hooks. performRequest shows the loading dialog and subscribes on the io
 * scheduler. It delivers results on the main thread: an ok response goes to onSuccess with its
 * requestCode, a non-ok one to onStatusNotOk, and an error to onFailure. onCreate must run first,
 * since it builds the loading dialog and the presenter, and onDestroy clears the one
 * CompositeDisposable holding every subscription.
 */
package com.lorletec.matrixgs.libuiframe

import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.LogUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.frame.NetPresenter
import com.lorletec.matrixgs.home.bean.NoAuthEvent
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.util.DebugEnv

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

import org.greenrobot.eventbus.EventBus

import retrofit2.adapter.rxjava2.HttpException

open class BaseDialogFragment : DialogFragment() {

    /**
     * Built in onCreate; as a lateinit it must not be read by performRequest or onFailure before
     * then.
     */
    private lateinit var mLoadingDialog: LoadingDialog

    protected lateinit var mNetPresenter: NetPresenter

    /**
     * Clearing it in onDestroy disposes pending requests so their callbacks do not run on a
     * destroyed fragment.
     */
    private val mDis = CompositeDisposable()

    /**
     * requestCode comes back unchanged to onSuccess and onFailure so a subclass running several
     * requests can tell replies apart; onStatusNotOk does not receive it.
     */
    protected fun <T> performRequest(observable: Observable<BaseDataResponse<T>>, requestCode: Int) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show()
        }
        mDis.add(
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Consumer {
                        if (it.isOk) {
                            onSuccess(it.data, requestCode)
                        } else {
                            onStatusNotOk(it)
                        }
                    },
                    Consumer {
                        onFailure(it, requestCode)
                    },
                    Action {
                        // Only the completion path hides the loading dialog here; by the Rx
                        // contract completion never follows an error, so onFailure hides it
                        // itself.
                        mLoadingDialog?.hideLoading()
                    })
        )
    }

    /**
     * Default does nothing; data is untyped, so an override casts it according to requestCode.
     */
    protected open fun onSuccess(data: Any?, requestCode: Int) {

    }

    protected open fun <T> onStatusNotOk(result: BaseDataResponse<out T>) {
        var msg = result.error_msg
        // Debug builds prefix the server message so the toast reads as an API error.
        if (DebugEnv.isDebug()) {
            msg = "api错误:${result.error_msg}"
        }
        // Codes 401 and 403 add a side effect, but every code still ends in the toast below, e.g.
        // 401 both logs out and shows the message.
        when (result.error_code) {
            401 -> {
                BaseMatrixApplication.Instance.getInstance().userLogout()
            }
            403 -> {
                /**
                 * 403 权限问题
                 */
                EventBus.getDefault().post(NoAuthEvent(""))
            }
        }
        ToastUtil.toast(BaseMatrixApplication.Instance.getInstance(), msg)
    }

    protected open fun onFailure(e: Throwable, requestCode: Int) {
        DigUploadHelper.saveApiErrorEvt("13368", e.message.toString())
        if (mLoadingDialog != null) {
            mLoadingDialog.hideLoading()
        }
        // HTTP, timeout and other IO failures count as network errors and also switch the loading
        // dialog to its network-error state; any other throwable gets the unknown-error toast and
        // is logged.
        if (e is HttpException || e is SocketTimeoutException || e is IOException) {
            if (BaseMatrixApplication.Instance.getInstance() != null) {
                ToastUtil.toast(BaseMatrixApplication.Instance.getInstance(), R.string.msg_net_err)
            }
            if (mLoadingDialog != null) {
                mLoadingDialog.onNetworkError()
            }
        } else {
            if (BaseMatrixApplication.Instance.getInstance() != null) {
                ToastUtil.toast(BaseMatrixApplication.Instance.getInstance(), R.string.msg_unknown_err)
            }
            LogUtil.e("CallbackWrapper", e.message)
        }
    }

    /**
     * Avoids the IllegalStateException a plain dismiss raises after the host has saved its state.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoadingDialog = LoadingDialog(context)
        mNetPresenter = NetPresenter()
        lifecycle.addObserver(mNetPresenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A still-showing dialog is closed, then the loading dialog hidden and pending requests
        // disposed.
        if (dialog != null) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }
        mLoadingDialog?.hideLoading()
        mDis.clear()
    }
}
