package com.cydetec.common.log;

import android.content.Context;

import com.cydetec.common.log.dependency.LogDependency;

/**
 * Entry of the log SDK. Until init, Logg writes to logcat only.
 */
public class LogSdk {

    private static Context sContext;
    private static LogDependency sDependency;

    private LogSdk() {
    }

    /**
     * May run in attachBaseContext, before the application context is known; the given context is
     * kept then.
     */
    public static void init(Context context, LogDependency dependency) {
        Context appContext = context.getApplicationContext();
        sContext = appContext != null ? appContext : context;
        sDependency = dependency;
    }

    public static LogDependency getDependency() {
        return sDependency;
    }

    static Context getContext() {
        return sContext;
    }
}
