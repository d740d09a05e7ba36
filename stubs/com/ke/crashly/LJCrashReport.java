/*
 * Stand-in for a host service: the crash-report SDK. It collects and sends nothing.
 */
package com.ke.crashly;

import android.content.Context;

public class LJCrashReport {

    private LJCrashReport() {
    }

    public static void init(Context context, boolean enable, boolean debug) {
    }

    public static void putUserAdditionInfo(String key, String value) {
    }
}
