package com.renrevio.walletsdk.common.info;

/**
 * h5 发来的 WALLET_SCHEME 参数 {scheme}
 */
public class BKJFWalletSchemeInfo {
    public String scheme;
}
