/*
 * Provides a debug screen for pointing the app at another server and for opening a routed link.
 * The URL field starts with the current base URL. The confirm button or one of three preset
 * buttons passes a URL to switchBaseUrl, which adds a missing trailing slash, stores the result in
 * GodModeHelper, logs the user out and kills the process. A second field hands whatever is typed
 * to SchemeRouteUtil.open, and the city row only closes the screen.
 */
package com.lorletec.matrixgs.mine.activity

import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.net.BaseUrlUtil
import com.lorletec.matrixgs.others.GodModeHelper
import com.lorletec.matrixgs.route.SchemeRouteUtil

class GodModeActivity : BaseMatrixActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_god_helper_moded)
        setViews()
        setListener()
    }

    /**
     * Only kills the current process, so any code after a call to this never runs and anything to
     * keep must be stored first.
     */
    private fun restartApp() {
        //直接杀掉当前进程
        Process.killProcess(Process.myPid())
    }

    private fun setViews() {
        val ivLeft = findViewById<View>(R.id.iv_left) as ImageView
        ivLeft.visibility = View.GONE
        val tvLeft = findViewById<View>(R.id.tv_left) as TextView
        tvLeft.text = getString(R.string.back)
    }

    private fun setListener() {
        // Prefilled with the current base URL, which the confirm button below reads back, possibly
        // edited.
        findViewById<EditText>(R.id.et_url).setText(BaseUrlUtil.getBaseUrl())
        findViewById<Button>(R.id.btn_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Here this is the anonymous listener, not the activity, and that is what the
                // analytics bridge receives; a return of 1 drops the click.
                if (AnalyticsEventsBridge.onViewClick(p0, this) == 1) return
                switchBaseUrl(findViewById<EditText>(R.id.et_url).text.trim().toString())
            }

        })

        findViewById<Button>(R.id.btn_switch_test).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AnalyticsEventsBridge.onViewClick(p0, this) == 1) return
                // Preset buttons skip the text field and pass a fixed URL that already ends in a
                // slash.
                switchBaseUrl("http://test2-gateway.example/guangsha/test01/")
            }

        })

        findViewById<Button>(R.id.btn_switch_alpha).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AnalyticsEventsBridge.onViewClick(p0, this) == 1) return
                switchBaseUrl("http://test2-gateway.example/guangsha/alpha/")
            }

        })

        findViewById<Button>(R.id.btn_switch_release).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AnalyticsEventsBridge.onViewClick(p0, this) == 1) return
                switchBaseUrl("https://gateway.example/guangsha/")
            }

        })

        findViewById<LinearLayout>(R.id.ll_city).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AnalyticsEventsBridge.onViewClick(p0, this) == 1) return
                finish()
            }

        })
        openH5Action()
    }

    private fun switchBaseUrl(url: String) {
        // Adds a trailing slash only when missing: " abc " becomes "abc/", while "abc/" stays as
        // it is.
        var fixedUrl = if (url.trim().endsWith("/")) {
            url.trim()
        } else {
            "${url.trim()}/"
        }
        // Stored before logout and the process kill, because nothing after restartApp runs.
        GodModeHelper.baseUrl = fixedUrl
        BaseMatrixApplication.Instance.instance.userLogout();
        restartApp()
    }

    private fun openH5Action() {
        val h5TestId = findViewById<EditText>(R.id.et_h5_url)
        findViewById<Button>(R.id.btn_open_url).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AnalyticsEventsBridge.onViewClick(p0, this) == 1) return
                // The text is read at click time, untrimmed, and given to the router exactly as
                // typed.
                SchemeRouteUtil.open(this@GodModeActivity, h5TestId.text.toString())
            }
        })
    }
}
