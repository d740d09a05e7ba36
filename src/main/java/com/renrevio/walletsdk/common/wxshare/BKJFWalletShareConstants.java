/*
 * Holds one static, writable field that BKJFWalletShareManager.regiester reads.
 */
package com.renrevio.walletsdk.common.wxshare;

/**
 * 分享用的微信 app id，分享前由钱包配置写入
 */
public class BKJFWalletShareConstants {
    public static String BKJF_SOCIAL_WEIXINKEY = "";
}
