/*
 * Thin logcat wrappers gated by CommonSdk's debug flag.
 */
package com.cydetec.common.utils.base;

import android.util.Log;

import com.cydetec.common.utils.CommonSdk;

/**
 * Logcat lines: debug and info only in a debug host, errors always.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    private static boolean isDebug() {
        // False until CommonSdk.init supplies a dependency, so d and i lines written before then
        // are dropped.
        return CommonSdk.getDependency() != null && CommonSdk.getDependency().isDebug();
    }
}
