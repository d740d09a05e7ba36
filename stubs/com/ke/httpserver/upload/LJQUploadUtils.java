/*
 * Stand-in for a host service: the log-upload service ("HaiShen"). It uploads nothing; it only
 * tells the main process apart.
 */
package com.ke.httpserver.upload;

import android.content.Context;

import com.cydetec.common.utils.system.AppUtil;

public class LJQUploadUtils {

    private static String sPackageName;

    private LJQUploadUtils() {
    }

    public static void init(Context context, boolean enable, boolean debug, LJQConfigApi configApi) {
        sPackageName = context.getPackageName();
    }

    /**
     * True in the process named after the package; false before init.
     */
    public static boolean isMainProcess() {
        return sPackageName != null && sPackageName.equals(AppUtil.getProcessName());
    }

    public static void setPhone(String phone) {
    }

    public static void setUserName(String userName) {
    }
}
