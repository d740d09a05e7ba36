/*
 * Single callback that receives the pay result as an int code.
 */
package com.renrevio.walletsdk.common.base;

/**
 * 微信支付结果
 */
public interface WXPayResultCallBack {
    void wxPayResult(int code);
}
