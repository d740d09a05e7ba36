/*
 * Stand-in for a host service: tells the log-upload service ("HaiShen") the app's package. It
 * keeps nothing.
 */
package com.ke.httpserver.upload;

import android.content.Context;

public class LJQPackageUtil {

    private LJQPackageUtil() {
    }

    public static void setPackageName(Context context, String packageName) {
    }
}
