/*
 * Holds shared string constants: the intent extra key for an incoming link, this app's scheme
 * prefix, and the query keys and checkout path used when opening the wallet.
 */
package com.lorletec.matrixgs.wallet;

public class SchemeChannel {
    //连接参数
    public static final String PARAMS_URL = "url";

    public static final String SCHEME_TAG    = "gaungsha";
    public static final String SCHEME_FULL   = SCHEME_TAG + "://";
    public static final String WALLET_CASHIER_PAY = "walletCashierPay";
    public static final String WALLET_CALLBACK = "callback";
    public static final String WALLET_ORDERID = "orderid";
    public static final String WALLET_TOKEN = "token";


}
