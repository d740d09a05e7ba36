/*
 * A single lifecycle callback that turns activity start, resume, pause, stop and destroy calls
 * into ActivityState codes for ActivityStateManager. register attaches it to the application and,
 * on the first registration only, starts the upload service for events stored earlier.
 */
package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cydetec.sdk.analytics.internal.service.AnalyticsUploadIntentService;

/**
 * Hands each activity's start, resume, pause, stop and destroy to ActivityStateManager.
 */
public class AnalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final AnalyticsActivityLifecycleCallbacks sInstance = new AnalyticsActivityLifecycleCallbacks();

    /**
     * The application the callbacks are registered with; null until register first runs, and
     * guarded by register's lock.
     */
    private Application mApplication;

    public static AnalyticsActivityLifecycleCallbacks getInstance() {
        return sInstance;
    }

    private AnalyticsActivityLifecycleCallbacks() {
    }

    /**
     * Registers once with the application of the given context, and has the upload service send
     * the events an earlier run stored but did not send.
     */
    public synchronized void register(Context context) {
        // The application context is used, so any context from the same app leads to the same key
        // below.
        Application application = (Application) context.getApplicationContext();
        // A repeat call with the same application returns here, so events are not forwarded twice
        // and the upload is not started again.
        if (application == mApplication) {
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
        // The application is recorded only after registering, and the upload service starts on
        // that first registration.
        mApplication = application;
        AnalyticsUploadIntentService.startActionUploadAnalyticsData(context);
    }

    /**
     * No event is forwarded for creation or for saving state; ActivityState has no code for
     * either.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each forwarded call passes the activity with its state code; for example, a start
        // arrives as STARTED, which is 3.
        ActivityStateManager.getInstance().onActivityLifecycleEvent(activity, ActivityState.STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStateManager.getInstance().onActivityLifecycleEvent(activity, ActivityState.RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityStateManager.getInstance().onActivityLifecycleEvent(activity, ActivityState.PAUSED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityStateManager.getInstance().onActivityLifecycleEvent(activity, ActivityState.STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStateManager.getInstance().onActivityLifecycleEvent(activity, ActivityState.DESTROYED);
    }
}
