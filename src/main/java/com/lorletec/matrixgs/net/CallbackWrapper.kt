/*
 * Base RxJava observer for API calls that routes each result by its status flag. Responses marked
 * ok go to the subclass's onSuccess. Others go to onStatusNotOk, which toasts the server message
 * and posts NoAuthEvent on code 403. The observer registers with the optional presenter on
 * construction and unregisters on completion or error. The loading view is held weakly so a
 * pending request does not keep a destroyed screen alive, and hideLoading runs after either
 * outcome.
 */
package com.lorletec.matrixgs.net

import android.util.Log
import android.widget.Toast
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.BaseLoadView
import com.lorletec.matrixgs.frame.NetPresenter
import com.lorletec.matrixgs.home.bean.NoAuthEvent
import com.lorletec.matrixgs.util.DebugEnv
import io.reactivex.observers.DisposableObserver
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import org.greenrobot.eventbus.EventBus
import retrofit2.adapter.rxjava2.HttpException

 abstract class CallbackWrapper<T : BaseDataResponse<*>> @JvmOverloads constructor(
    loadView: BaseLoadView? = null,
    private val netPresenter: NetPresenter? = null
) : DisposableObserver<T>() {

    private var weakReference: WeakReference<BaseLoadView>? = null

    init {
        if (null != loadView) {
            weakReference = WeakReference(loadView)
        }
        // The presenter disposes this request when its screen is destroyed.
        netPresenter?.addNetObservable(this)
    }

    protected abstract fun onSuccess(result: T)

    protected open fun onStatusNotOk(result: T) {
        var str = result.error_msg
        // Debug builds prefix the server message so API errors can be told apart from local ones.
        if (DebugEnv.isDebug()) {
            str = "api错误:$str"
        }
        if (403 == result.error_code) {
            EventBus.getDefault().post(NoAuthEvent(""))
        }
        Toast.makeText(BaseMatrixApplication.getInstance(), str, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(result: T) {
        if (result.isOk()) {
            onSuccess(result)
        } else {
            onStatusNotOk(result)
        }
        weakReference?.get()?.hideLoading()
    }

    override fun onError(e: Throwable) {
        netPresenter?.removeNetObservable(this)
        val view= weakReference?.get()
        view?.hideLoading()
        // HttpException, timeouts and other IOExceptions count as network failures and reach the
        // view's onNetworkError. Anything else only gets a generic toast and a log entry.
        if (e is HttpException || e is SocketTimeoutException ||e is IOException) {
            Toast.makeText(
                BaseMatrixApplication.getInstance(),
                R.string.msg_net_err,
                Toast.LENGTH_SHORT
            ).show()
            view?.onNetworkError()

        } else {
            Toast.makeText(
                BaseMatrixApplication.getInstance(),
                R.string.msg_unknown_err,
                Toast.LENGTH_SHORT
            ).show()
            Log.e("CallbackWrapper", e.message ?: e.toString())
        }
    }

    override fun onComplete() {
        netPresenter?.removeNetObservable(this)
    }

}
