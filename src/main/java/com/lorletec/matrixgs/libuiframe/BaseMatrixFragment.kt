/*
 * Base Fragment that creates a NetPresenter bound to its lifecycle in onCreate and offers helpers
 * for checking the host activity and hiding the keyboard.
 */
package com.lorletec.matrixgs.libuiframe

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import com.cydetec.common.utils.device.DeviceUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.frame.NetPresenter

open class BaseMatrixFragment : Fragment() {

    protected lateinit var mNetPresenter: NetPresenter

    /**
     * Read once at construction from the application context, so it needs no attached activity.
     */
    protected val mStatusHeight = DeviceUtil.getStatusBarHeight(BaseMatrixApplication.Instance.getInstance())

    protected fun isPageFinishing(): Boolean {
        // True with no activity attached; otherwise true once the activity is finishing or
        // destroyed.
        return activity == null || activity?.isFinishing!! || activity?.isDestroyed!!
    }

    protected fun hideSoftKeyboard() {
        // Without a context this silently does nothing; with no focused view the token passed is
        // null.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mNetPresenter = NetPresenter()
        lifecycle.addObserver(mNetPresenter)
    }

}
