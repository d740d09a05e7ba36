/*
 * Collects free-text feedback and posts it together with the user's last selected city. A text
 * watcher keeps the submit button enabled only while the trimmed text is not empty. The button
 * sends the trimmed text through AccountApiService. An ok response shows a success toast and
 * closes the screen.
 */
package com.lorletec.matrixgs.my

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.login.AccountApiService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReportActivity : BaseMatrixActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)

        initTitleBarStatusBlack()

        setListener()
    }

    private fun setListener() {
        val activity = this

        val llBack: LinearLayout = findViewById(R.id.ll_back)
        llBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {

                // A return of 1 from the analytics bridge leaves the screen open.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }

                activity.finish()
            }
        })

        val etText: EditText = findViewById(R.id.et_report_text)

        etText.addTextChangedListener(object :TextWatcher{

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The button is looked up again on each change. For example, typing only spaces
                // leaves it disabled, because trimming gives a length of 0.
                val btnView: TextView = findViewById(R.id.btn_submit)

                btnView.isEnabled = (etText.text.trim().length > 0)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })


        val btnView: TextView = findViewById(R.id.btn_submit)

        btnView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // A return of 1 from the analytics bridge skips sending.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }

                activity.sendData()

            }
        })

    }

    private fun sendData(){
        val service = ApiService.createService(AccountApiService::class.java)
        // The text is trimmed again here, so leading and trailing spaces are not sent.
        val text = findViewById<EditText>(R.id.et_report_text).text.trim().toString()
        // The city code and the city name come from two separate reads of the last selection; with
        // none cached, both are sent as null.
        service.saveReportText(text, HomeCacheHelper.getUserUserLastSelect()?.cityCode, HomeCacheHelper.getUserUserLastSelect()?.cityName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : CallbackWrapper<BaseDataResponse<Any?>>(){
                // The request is subscribed on the io scheduler and observed on the main thread,
                // so this callback can show a toast and finish the screen.
                override fun onSuccess(result: BaseDataResponse<Any?>) {
                    // A response that is not ok leaves the screen open, because this override
                    // handles only the ok case.
                    if (result.isOk){
                        ToastUtil.toast(this@ReportActivity,"反馈成功")
                        finish()
                    }
                }

            })
    }
}
