/*
 * Wraps android.util.Log so that nothing is written unless isDebug is true, and prefixes each
 * message with the calling thread and source location. Each public e/i/d/w overload logs under TAG
 * or a given tag and passes its text through createMessage, which asks getFunctionName for the
 * first stack frame outside this class.
 */
package com.renrevio.walletsdk.common.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Wallet Log
 */
public class BKJFWalletLog {

    public static final String TAG = "BKJF_WALLET_LOG";

    /**
     * Global switch checked on every call; while it is false, every method returns without logging
     * or walking the stack.
     */
    public static boolean isDebug = false;

    public static final void e(String log) {
        if (isDebug) android.util.Log.e(TAG, createMessage(log));
    }

    public static final void e(String tag, String log) {
        if (isDebug) android.util.Log.e(tag, createMessage(log));
    }

    public static final void e(String tag, String log, Throwable tr) {
        if (isDebug) android.util.Log.e(tag, createMessage(log), tr);
    }

    public static final void e(String log, Throwable tr) {
        if (isDebug) android.util.Log.e(TAG, createMessage(log), tr);
    }

    public static final void i(String log) {
        if (isDebug) android.util.Log.i(TAG, createMessage(log));
    }

    public static final void i(String tag, String log) {
        if (isDebug) android.util.Log.i(tag, createMessage(log));
    }

    public static final void d(String log) {
        if (isDebug) android.util.Log.d(TAG, createMessage(log));
    }

    public static final void d(String tag, String log) {
        if (isDebug) android.util.Log.d(tag, createMessage(log));
    }

    public static final void w(String log) {
        if (isDebug) android.util.Log.w(TAG, createMessage(log));
    }

    public static final void w(String tag, String log) {
        if (isDebug) android.util.Log.w(tag, createMessage(log));
    }

    /**
     * Returns a location string such as "[main(1): Foo.java:42]" for the first frame that is not
     * native, not in Thread and not in this class, or null when no such frame exists.
     */
    private static String getFunctionName() {
        final StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            // Skips the Thread.getStackTrace frame itself, which sits at the top of the returned
            // array.
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            // Skips this method, createMessage and the level method, so the frame found is the
            // caller of e/i/d/w.
            if (st.getClassName().equals(BKJFWalletLog.class.getName())) {
                continue;
            }

            return "[" + Thread.currentThread().getName() + "("
                    + Thread.currentThread().getId() + "): " + st.getFileName()
                    + ":" + st.getLineNumber() + "]";
        }

        return null;
    }

    private static String createMessage(String log) {
        String functionName = getFunctionName();
        // With no location the text is logged as given; otherwise it becomes, for example,
        // "[main(1): Foo.java:42] - paid".
        return TextUtils.isEmpty(functionName) ? log : functionName + " - " + log;
    }
}
