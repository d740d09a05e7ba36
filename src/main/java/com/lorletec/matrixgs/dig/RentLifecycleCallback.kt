/*
 * Tracks the foreground activity. On each resume of a BaseMatrixActivity, it pushes that
 * activity's referrer and page id into RentAnalyticsUtils.
 */
package com.lorletec.matrixgs.dig

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity

object RentLifecycleCallback : Application.ActivityLifecycleCallbacks {
    private var mTopActivity: Activity? = null

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        this.mTopActivity = activity
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
        // Other activity types leave the previously recorded page ids untouched.
        if (activity != null && activity is BaseMatrixActivity) {
            this.mTopActivity = activity
            val curPageId = activity.getCurrentPageId()
            RentAnalyticsUtils.setCurrentPageId(activity.mRefere, curPageId)
        }
    }

    override fun onActivityPaused(activity: Activity?) {}

    override fun onActivityStopped(activity: Activity?) {}

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity?) {
        // Identity check: destroying an activity that is no longer the tracked one, such as an
        // older one in the back stack, keeps the current reference.
        if (this.mTopActivity === activity) {
            this.mTopActivity = null
        }
    }


}
