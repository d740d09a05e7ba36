/*
 * Shared holder whose packageNames field BKJFWalletManager.init sets to the host package name.
 */
package com.renrevio.walletsdk.common.info;

/**
 * 宿主 app 的信息，钱包初始化时写入
 */
public class BKJFWalletAppInfo {
    private static final BKJFWalletAppInfo INSTANCE = new BKJFWalletAppInfo();

    public String packageNames;

    public static BKJFWalletAppInfo getInstance() {
        return INSTANCE;
    }
}
