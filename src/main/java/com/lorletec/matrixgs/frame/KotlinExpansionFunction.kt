/*
 * View extensions that add click debouncing, plus string and number formatting that substitutes a
 * default for missing values. Click handlers store the last click time and the debounce delay in
 * view tags, so the state belongs to each view. Both click helpers pass each click to
 * AnalyticsEventsBridge first, then apply the debounce check.
 */
package com.lorletec.matrixgs.frame

import android.view.View
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge

/**
 * 增加view的点击防抖功能
 * @param delay 默认0.6秒
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    triggerDelay = delay
    return this
}

/**
 * Unlike clickWithTrigger, this leaves triggerDelay as it is, so it debounces only after
 * withTrigger has run; otherwise the getter's -1 lets every click through.
 */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // A return value of 1 from the bridge ends the click before the debounce check or the
            // block runs.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return
            }
            if (clickEnable()) {
                block(v as T)
            }
        }
    })
}

fun <T : View> T.clickWithTrigger(time: Long = 800, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return
            }
            if (clickEnable()) {
                block(v as T)
            }
        }
    })
}

/**
 * The tag keys are fixed integers, so any other code using the same keys on a view would overwrite
 * this state.
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else 0
    set(value) {
        setTag(1123460103, value)
    }

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else -1
    set(value) {
        setTag(1123461123, value)
    }

private fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    // The time is recorded even for rejected clicks: with an 800 ms delay, taps at 0, 500 and 1000
    // ms pass only the first, because each gap is measured from the previous tap.
    val clickEnable = currentTime - triggerLastTime >= triggerDelay
    triggerLastTime = currentTime
    return clickEnable
}

/**
 * "5" with unit "%" gives "5%"; null or "" gives the default dash.
 */
fun String?.checkIsEmptyAndReplace(unit: String? = "", defaultValue: String = "—") =
        if (!this.isNullOrEmpty()) this + unit else defaultValue

/**
 * A null number gives the default; 3.5 with "kg" gives "3.5kg".
 */
fun Number?.checkIsEmptyAndReplace(unit: String?, defaultValue: String = "—") =
        this?.toString()?.checkIsEmptyAndReplace(unit) ?: defaultValue
