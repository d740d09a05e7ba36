/*
 * Treats null and zero-length strings as empty; whitespace is not empty.
 */
package com.renrevio.walletsdk.common.utils;

public class BKWalletStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
