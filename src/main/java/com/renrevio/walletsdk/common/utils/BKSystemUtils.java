/*
 * Supplies the installed app's version name from the package manager, and the clientType and
 * schemePre values from BKJFWalletConfigStore's extra info.
 */
package com.renrevio.walletsdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;

/**
 * app 版本和宿主通过 setupExtraInfo 给的信息
 */
public class BKSystemUtils {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getClientType(Context context) {
        return BKJFWalletConfigStore.getInstance(context).getExtraInfo("clientType");
    }

    public static String getSchemePre(Context context) {
        return BKJFWalletConfigStore.getInstance(context).getExtraInfo("schemePre");
    }
}
