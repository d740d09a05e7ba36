/*
 * Builds one debug log line by chaining calls. For example, new
 * ActivityStateDebugger("switch").from(a).to(b).dump() logs "switch: from <a> to <b>", using each
 * frame's toString.
 */
package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import com.cydetec.common.log.Logg;

/**
 * Activity 状态切换记录器，debug专用
 */

class ActivityStateDebugger {
    private static final String TAG = "ActivityStateDebugger";

    private StringBuilder mBuilder;

    ActivityStateDebugger(String msg) {
        mBuilder = new StringBuilder(msg);
    }

    ActivityStateDebugger from(ActivityStateStackFrame stackFrame) {
        mBuilder.append(": from ").append(stackFrame.toString());
        return this;
    }

    ActivityStateDebugger to(ActivityStateStackFrame stackFrame) {
        mBuilder.append(" to ").append(stackFrame.toString());
        return this;
    }

    void dump() {
        Logg.d(TAG, mBuilder.toString());
    }
}
