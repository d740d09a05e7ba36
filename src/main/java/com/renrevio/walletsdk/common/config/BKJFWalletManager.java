/*
 * Holds the single wallet config and, at init, pushes its log flag to BKJFWalletLog and the host
 * package name to BKJFWalletAppInfo.
 */
package com.renrevio.walletsdk.common.config;

import com.renrevio.walletsdk.common.info.BKJFWalletAppInfo;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;

/**
 * 持有钱包配置
 */
public class BKJFWalletManager {

    private static final BKJFWalletManager INSTANCE = new BKJFWalletManager();

    private BKJFWalletConfig mWalletConfig;

    public static BKJFWalletManager getInstance() {
        return INSTANCE;
    }

    /**
     * config must be non-null; getWalletConfig returns null until this runs.
     */
    public void init(BKJFWalletConfig config) {
        mWalletConfig = config;
        BKJFWalletLog.isDebug = config.isShowLog();
        BKJFWalletAppInfo.getInstance().packageNames = config.getContext().getPackageName();
    }

    public BKJFWalletConfig getWalletConfig() {
        return mWalletConfig;
    }
}
