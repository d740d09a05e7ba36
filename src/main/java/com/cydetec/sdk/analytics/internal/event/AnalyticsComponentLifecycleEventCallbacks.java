package com.cydetec.sdk.analytics.internal.event;

import android.app.Activity;

/**
 * App start ("1") / stop ("0"), and activity or page enter ("1") / leave ("0").
 */
public interface AnalyticsComponentLifecycleEventCallbacks {

    void onAppStartStopEvent(String appStartStopStatus);

    void onActivityEnterLeaveEvent(Activity activity, String enterLeaveStatus);

    void onPageEnterLeaveEvent(Activity activity, String enterLeaveStatus);
}
