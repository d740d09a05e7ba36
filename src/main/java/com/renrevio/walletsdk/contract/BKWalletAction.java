package com.renrevio.walletsdk.contract;

/**
 * @use action
 */
public enum BKWalletAction {
    /**
     * 获取钱包跳转的scheme协议
     */
    GETWALLETSCHEME,
    /**
     * webview 下载文件 例如：pdf
     */
    DOWNLOADFILE,
}
