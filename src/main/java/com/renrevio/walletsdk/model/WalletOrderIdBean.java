package com.renrevio.walletsdk.model;

/**
 * 钱包 scheme 的 data 参数
 */
public class WalletOrderIdBean {
    public String orderId;
    public String navType;
    public String animationType;
    public String extraCallback;
}
