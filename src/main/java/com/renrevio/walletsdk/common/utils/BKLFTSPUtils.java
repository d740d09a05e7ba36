/*
 * Hands the key and value to BKJFWalletSPUtils.put under the store name bklft_sp.
 */
package com.renrevio.walletsdk.common.utils;

import android.content.Context;

/**
 * 钱包发起微信支付时记下的值
 */
public class BKLFTSPUtils {

    private static final String SP_NAME = "bklft_sp";

    public static void setSPForString(Context context, String key, String value) {
        BKJFWalletSPUtils.put(SP_NAME, context, key, value);
    }
}
