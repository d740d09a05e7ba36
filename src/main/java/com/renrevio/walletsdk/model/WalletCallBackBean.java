/*
 * The constructor stores code and info as given; both fields stay public and writable.
 */
package com.renrevio.walletsdk.model;

/**
 * 钱包首页退出时回给宿主的结果
 */
public class WalletCallBackBean {
    public String code;
    public String info;

    public WalletCallBackBean(String code, String info) {
        this.code = code;
        this.info = info;
    }
}
