/*
 * Stand-in for a host service: the non-fatal error reporter's custom errors. A report is written
 * to logcat, not sent.
 */
package com.ke.non_fatal_error;

import android.util.Log;

public class CustomerError {

    private CustomerError() {
    }

    public static void upload(int sort, String tag, String eventName, String userInfo, String msg) {
        Log.w(NonFatalErrorClient.TAG, "[" + sort + "] " + tag + " " + eventName + " (" + userInfo + "): " + msg);
    }

    public static void upload(int sort, String tag, String eventName, String msg, Throwable throwable) {
        Log.w(NonFatalErrorClient.TAG, "[" + sort + "] " + tag + " " + eventName + ": " + msg, throwable);
    }

    public static void uploadFlutterException(int sort, String eventName, String tag, String userInfo, String msg,
                                              String packageName) {
        Log.w(NonFatalErrorClient.TAG, "[" + sort + "] flutter " + packageName + " " + tag + " " + eventName
                + " (" + userInfo + "): " + msg);
    }
}
