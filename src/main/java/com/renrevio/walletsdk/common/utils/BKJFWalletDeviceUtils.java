/*
 * Gives the device brand string reported by the platform's Build.BRAND.
 */
package com.renrevio.walletsdk.common.utils;

import android.os.Build;

public class BKJFWalletDeviceUtils {

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
