package com.renrevio.walletsdk.constant;

/**
 * @use bkjf-wallet-sdk webView js handler type
 */
public enum  BKWalletJSHandlerConstans {

    /**
     * From POP to WALLET_SCHEME, each action string equals its constant name and the matching
     * ACTION_* value.
     */
    POP("POP"),
    LAUNCHCASHIERBYORDERID("LAUNCHCASHIERBYORDERID"),
    TOKENEXPIRE("TOKENEXPIRE"),
    CASHIER_PAY_RESULT("CASHIER_PAY_RESULT"),
    CASHIER_WX_PAY("CASHIER_WX_PAY"),
    WALLET_REALNAME_RESULT("WALLET_REALNAME_RESULT"),
    WALLET_SHARE("WALLET_SHARE"),
    WALLET_LOCATION_INFO("WALLET_LOCATION_INFO"),
    SET_NAV_BAR("SET_NAV_BAR"),
    SET_STATUS_BAR("SET_STATUS_BAR"),
    WALLET_DEVICE_INFO("WALLET_DEVICE_INFO"),
    WALLET_INFO("WALLET_INFO"),
    WALLET_SCHEME("WALLET_SCHEME"),
    /**
     * These two use camelCase strings, so valueOf cannot resolve them from the action string.
     * Match on getAction() instead.
     */
    WALLET_LOCATION("walletLocation"),
    WALLET_AUTHORIZATIONSTATUS("walletAuthorizationStatus");

    /**
     * action type
     */
    private String action;
    /**
     * constructor
     * @param action action type
     */
    BKWalletJSHandlerConstans(String action) {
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
