/*
 * Pairs the origin tag with the trade number; the constructor stores both as given, nulls
 * included.
 */
package com.renrevio.walletsdk.model;

/**
 * 钱包发起的微信支付的 extData，用来认出回来的结果
 */
public class WalletWXPayExtraData {
    public String from;
    public String tradeNo;

    public WalletWXPayExtraData(String from, String tradeNo) {
        this.from = from;
        this.tradeNo = tradeNo;
    }
}
