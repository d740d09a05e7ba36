package com.renrevio.walletsdk.common.info;

/**
 * 钱包内部 scheme 的 data 参数
 */
public class BKJFWalletSchemeDataInfo {
    public boolean isNewContainer;
    public String fileType;
    public String navType;
    public String orderId;
}
