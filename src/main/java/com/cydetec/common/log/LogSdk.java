package com.cydetec.common.log;

import android.content.Context;

import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.log.upload.UploadManager;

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
     * kept then. Readies the log upload, which clears the zips a run left waiting (non-debug hosts).
     */
    public static void init(Context context, LogDependency dependency) {
        Context appContext = context.getApplicationContext();
        sContext = appContext != null ? appContext : context;
        sDependency = dependency;
        UploadManager.getInstance().init(sContext);
    }

    public static LogDependency getDependency() {
        return sDependency;
    }

    static Context getContext() {
        return sContext;
    }
}
