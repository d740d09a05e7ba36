package com.cydetec.common.utils;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own. CommonSdk.init fills it.
 */
public class ContextHolder {

    private static Context sAppContext;

    private ContextHolder() {
    }

    /**
     * During attachBaseContext the application context is not yet known, so the given context
     * itself is kept then.
     */
    static void init(Context context) {
        Context appContext = context.getApplicationContext();
        sAppContext = appContext != null ? appContext : context;
    }

    public static Context appContext() {
        return sAppContext;
    }
}
