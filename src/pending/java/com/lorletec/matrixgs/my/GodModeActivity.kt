/*
 * Lets the user replace the app's base URL and then ends the process. The input field starts with
 * BaseUrlUtil.getBaseUrl(). On confirm, the trimmed text goes to GodModeHelper.baseUrl, the user
 * is logged out, and the process is killed, in that order. This stores the new URL and ends the
 * session before the process stops.
 */
package com.lorletec.matrixgs.my

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.net.BaseUrlUtil
import com.lorletec.matrixgs.others.GodModeHelper
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity

class GodModeActivity : BaseMatrixActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_god_helper_moded)

        setViews()
        setListener()
    }

    private fun restartApp() {
        val pid = android.os.Process.myPid()
        // This kills only this app's own process by its pid; nothing here starts the app again.
        android.os.Process.killProcess(pid)
    }

    private fun setViews() {
        val lineVisible: ImageView = findViewById(R.id.iv_left)
        // The left icon is hidden and the left label reads as a back control instead.
        lineVisible.visibility = View.GONE

        val leftVisible: TextView = findViewById(R.id.tv_left)
        leftVisible.text = getString(R.string.back)
    }

    private fun setListener() {

        val etText: EditText = findViewById(R.id.et_url)

        etText.setText(BaseUrlUtil.getBaseUrl())

        val activity = this

        val btnView: Button = findViewById(R.id.btn_sure)
        btnView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {

                // A return of 1 from the analytics bridge cancels the URL change, the logout and
                // the kill.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }

                GodModeHelper.baseUrl = etText.text.trim().toString()

                //退出登录
                BaseMatrixApplication.Instance.getInstance().userLogout()

                //重启应用
                activity.restartApp()

            }
        })

        // In this layout, ll_city serves as the back control and closes the screen.
        val clickBack: LinearLayout = findViewById(R.id.ll_city)
        clickBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }

                activity.finish()
            }
        })
    }
}
