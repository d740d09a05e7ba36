/*
 * Returns the host app's package name, read from the application context held by ContextHolder.
 */
package com.cydetec.sdk.analytics.internal.util;

import com.cydetec.common.utils.ContextHolder;

public class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getPackageName() {
        return ContextHolder.appContext().getPackageName();
    }
}
