/*
 * Two public fields with no logic; unset extData stays null and errCode 0.
 */
package com.renrevio.walletsdk.model;

/**
 * 宿主广播来的微信支付结果
 */
public class WXPayResponse {
    public String extData;
    public int errCode;
}
