/*
 * Tells whether Build.MANUFACTURER is OPPO or vivo, compared ignoring case.
 */
package com.renrevio.walletsdk.common.utils;

import android.os.Build;

/**
 * 手机厂商
 */
public class BKWalletOSUtils {

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
