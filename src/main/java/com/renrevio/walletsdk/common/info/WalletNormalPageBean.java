/*
 * Plain holder of the wallet home and balance page data: the balance, a bank card count, flag
 * strings and page addresses, as public fields with no logic.
 */
package com.renrevio.walletsdk.common.info;

/**
 * 钱包首页和余额页的数据
 */
public class WalletNormalPageBean {
    public String balance;
    public String isRecharge;
    public String balanceDeatilUri;
    public String forwardUri;
    public String rechargeUri;
    public String bankCardUri;
    public String isRealUri;
    public String pwdUri;
    public String withDrawUri;
    public String billUri;
    public String question;
    public String upgrade;
    public String isReal;
    public String accountLimitSwitchEnum;
    public int bankCount;
}
