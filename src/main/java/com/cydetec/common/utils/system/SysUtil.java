/*
 * Returns the device model and the Android release version straight from the system Build
 * constants.
 */
package com.cydetec.common.utils.system;

import android.content.Context;
import android.os.Build;

public class SysUtil {

    private SysUtil() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSysVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
