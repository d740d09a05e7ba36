/*
 * Reads string resources through the wallet config's context, so that config must already be set.
 */
package com.renrevio.walletsdk.common.utils;

import com.renrevio.walletsdk.common.config.BKJFWalletManager;

/**
 * 用钱包配置里的 context 读资源
 */
public class BKJFWalletResourceUtils {

    public static String getString(int resId) {
        return BKJFWalletManager.getInstance().getWalletConfig().getContext().getString(resId);
    }
}
