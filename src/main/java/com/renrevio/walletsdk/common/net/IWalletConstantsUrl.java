package com.renrevio.walletsdk.common.net;

/**
 * 钱包接口，相对于当前环境的接口域名 (BKJFWalletConfig.getServerUrl)
 */
public interface IWalletConstantsUrl {
    /**
     * 钱包首页和余额页数据
     */
    String NORMALPAGE = "wallet/normalPage";
    /**
     * 短链名到 h5 地址的配置
     */
    String WALLET_SCHEME_URL = "wallet/schemeUrl";
}
