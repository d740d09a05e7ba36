/*
 * Plain holder for the fields of a WeChat pay request, all strings.
 */
package com.renrevio.walletsdk.common.info;

/**
 * 微信支付参数
 */
public class BKJFWalletWpBean {
    public String tradeNo;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
