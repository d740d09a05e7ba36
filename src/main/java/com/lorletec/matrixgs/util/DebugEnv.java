package com.lorletec.matrixgs.util;

import android.content.pm.ApplicationInfo;

/**
 * Whether this build is a debug build (the app is debuggable).
 */
public class DebugEnv {

    public static boolean isDebug() {
        return (UIUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isRelease() {
        return !isDebug();
    }
}
