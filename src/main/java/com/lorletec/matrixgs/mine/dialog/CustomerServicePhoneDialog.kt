/*
 * Shows a full-screen list of customer service phone numbers together with the service hours, both
 * passed in through the fragment arguments, and calls the number the user taps. onCreate parses
 * the numbers into mPhoneNumberData before onCreateView builds the list, so the adapter receives
 * the parsed entries. A tap builds the dial string, passes it to call and closes the dialog.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.mine.adapter.PhoneNumberAdapter
import com.lorletec.matrixgs.mine.model.CustomerServicePhone
import com.lorletec.matrixgs.util.JsonUtil
import com.lorletec.matrixgs.util.TelUtil

class CustomerServicePhoneDialog : BaseDialogFragment(), View.OnClickListener {
    private lateinit var mLlContainer: LinearLayout
    private lateinit var mTvCancel: TextView
    private lateinit var mPhoneNumberAdapter: PhoneNumberAdapter
    private lateinit var mTvServiceTime: TextView
    private lateinit var mRootView: View
    private lateinit var mRvPhoneNumber: RecyclerView
    private var mPhoneNumberString: String? = null
    private var mServiceTimeString: String? = null
    private var mPhoneNumberData: MutableList<CustomerServicePhone> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        // Both values are read as Serializable and cast with as?, so a missing key or a non-String
        // value becomes null.
        mPhoneNumberString = arguments?.getSerializable(BUNDLE_KEY_PHONE_NUMBER) as? String
        mServiceTimeString = arguments?.getSerializable(BUNDLE_KEY_SERVICE_TIME) as? String
        // A missing phone argument is parsed as an empty string.
        mPhoneNumberData = JsonUtil.getListData(mPhoneNumberString
                ?: "", CustomerServicePhone::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_customer_service_phone, container, false)
        initView()
        return mRootView
    }

    private fun initView() {
        mLlContainer = mRootView.findViewById(R.id.ll_container)
        mLlContainer.setOnClickListener(this)

        mTvCancel = mRootView.findViewById(R.id.tv_cancel)
        mTvCancel.setOnClickListener(this)

        mTvServiceTime = mRootView.findViewById(R.id.tv_service_time)
        // A null service-time argument leaves this text empty.
        mTvServiceTime.text = mServiceTimeString

        mRvPhoneNumber = mRootView.findViewById(R.id.rv_phone_number)
        mRvPhoneNumber.layoutManager = LinearLayoutManager(context)
        mPhoneNumberAdapter = PhoneNumberAdapter(context, mPhoneNumberData)
        mPhoneNumberAdapter.setOnPhoneNumberClickListener(object : PhoneNumberAdapter.OnPhoneNumberClickListener {
            override fun onPhoneNumberClick(data: CustomerServicePhone?) {
                val phone = data?.phone?.toString()
                // Appends the suffix after a comma. For example, phone 4001234567 with suffix 2
                // gives "4001234567,2", and a null suffix leaves a trailing comma. A null or empty
                // phone yields "", which call rejects with a toast. The dialog closes in every
                // case.
                call(if (phone.isNullOrEmpty()) "" else phone + "," + (data?.suffix ?: ""))
                dismiss()
            }
        })
        mRvPhoneNumber.adapter = mPhoneNumberAdapter
    }

    override fun onClick(view: View?) {
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return
        }
        val id = view?.id
        if (id == R.id.tv_cancel || id == R.id.ll_container) {
            dismiss()
        }
    }

    /**
     * Dials with ACTION_CALL, and no permission is requested in this class. If CALL_PHONE is not
     * granted, startActivity throws and the catch shows the no-service toast.
     */
    private fun call(telNum: String) {
        if (telNum.isEmpty()) {
            ToastUtil.toast(context, R.string.tel_is_empty)
            return
        }
        // The dash trimming runs on the whole string, suffix included, before it becomes the tel
        // URI.
        val num = TelUtil.trimDash(telNum)
        try {
            val uri = Uri.parse("tel:" + num)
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

    companion object {
        /**
         * Argument keys. Callers must store String values under them for onCreate to read them.
         */
        const val BUNDLE_KEY_PHONE_NUMBER = "phone_number"
        const val BUNDLE_KEY_SERVICE_TIME = "service_time"
    }
}
