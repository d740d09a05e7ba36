package com.renrevio.walletsdk.constant;

/**
 * @use bkjf-wallet-sdk short scheme enum
 */
public enum BKWalletShortSchemeConstans {

    /**
     * None of these action strings equals its constant name, so a lookup must compare getAction()
     * and not use valueOf.
     */
    POP("walletPop"),
    TOKENEXPIRE("walletTokenExpire"),
    CASHIER_PAY_RESULT("walletPayResult"),
    CASHIER_WX_PAY("walletWeChatPay"),
    WALLET_REALNAME_RESULT("walletRealNameResult"),
    WALLET_SHARE("walletShare"),
    SET_NAV_BAR("walletSetNavBar"),
    SET_STATUS_BAR("walletSetStatusBar"),
    WALLET_INFO("walletInfo"),
    /**
     * These strings are the same as in BKWalletJSHandlerConstans.
     */
    WALLET_LOCATION("walletLocation"),
    WALLET_AUTHORIZATIONSTATUS("walletAuthorizationStatus");

    /**
     * action type
     */
    private String action;

    /**
     * constructor
     * @param action js bridge action type
     */
    BKWalletShortSchemeConstans(String action) {
        this.action = action;
    }

    /**
     * get action type
     * @return js bridge action type
     */
    public String getAction() {
        return this.action;
    }
}
