/*
 * Holds the wallet SDK's shared constants: activity request and response codes, page type codes,
 * result and intent keys, charset names, JS bridge action names, status and error codes, server
 * base URLs, preference and broadcast keys, and short scheme names. Nested interfaces group
 * related values under one prefix, such as BKJFWalletConstants.WalletWebView.ACTION_POP. Nearly
 * every value is a literal. The exception is WalletVersion, which is computed at runtime.
 */
package com.renrevio.walletsdk.constant;

import com.renrevio.walletsdk.utils.WalletUtils;

/**
 * Fields declared in an interface are implicitly public static final. The int and String literals
 * here are compile-time constants, so the compiler inlines them into the classes that use them,
 * and changing a value requires recompiling those classes.
 */
public interface BKJFWalletConstants {

    /**
     * request code to home h5
     */
    int WALLET_HOME_H5_REQUEST_CODE = 0x2001;
    /**
     * response code from home h5
     */
    int WALLET_H5_HOME_RESPONSE_CODE = 0x2002;
    /**
     * request code to balance h5
     */
    int WALLET_HOME_BALANCE_REQUEST_CODE = 0x2003;
    /**
     * response code from balance h5
     */
    int WALLET_BALANCE_HOME_RESPONSE_CODE = 0x2004;
    /**
     * request code to balance from native
     */
    int WALLET_BALANCE_H5_REQUEST_CODE = 0X2005;
    /**
     * response code from balance h5 to balance native
     */
    int WALLET_H5_BALANCE_RESPONSE_CODE = 0X2002;

    /**
     * wallet request code
     */
    int WALLET_REQUEST_CODE = 0x1001;
    /**
     * wallet response code
     */
    int WALLET_RESPONSE_CODE = 0X1002;
    /**
     * wallet cashier action type pay result
     */
    int PAY_RESPONSE_CODE = 0x230F;
    /**
     * wallet cashier request task
     */
    int PAY_REQUEST_CODE = 0X230F;


    /**
     * wallet response data
     */
    String WALLET_RESPONSE_RESULT = "wallet_response_result";
    /**
     * wallet realname response data
     */
    String WALLET_REALNAME_RESULT = "wallet_realname_result";

    /**
     * wallet cashier action type response data
     */
    String PAY_RESPONSE_DATA_KEY = "responseData";
    /**
     * wallet cashier action type response code
     */
    String PAY_RESPONSE_CODE_KEY = "responseCode";

    /**
     * action type
     */
    //首页
    int TYPE_HOME_PAGE = 0x0101;
    //资金详情
    int TYPE_BALANCE_PAGE = 0x0102;
    //银行卡
    int TYPE_CARDS = 0x0104;
    //充值
    int TYPE_RECHARGE = 0x0103;
    //账单
    int TYPE_BILLS = 0x0105;
    //验证
    int TYPE_AUTHENTICATE = 0x0107;
    //支付密码
    int TYPE_PASSWORD = 0x0106;
    //实名认证
    int TYPE_REALAUTH = 0x0109;
    //提现
    int TYPE_WITHDRAW = 0x0108;
    //安全问题
    int TYPE_QUESTION = 0x0111;
    //收银台
    int TYPE_CASHIER = 0x0111;
    //钱包H5
    int TYPE_WALLET_H5 = 0X0110;


    /**
     * These names are accepted by Charset.forName and String.getBytes(String); the lookup ignores
     * case, so the lowercase iso8859-1 spelling resolves as well.
     */
    String UTF8_CHARSET = "UTF-8";
    String ISO8859_CHARSET = "iso8859-1";
    String ASCII_CHARSET = "US-ASCII";
    String CODE = "code";

    String WALLETSDK = "WalletSDK";

    String BZURL = "url";
    String BZDATA = "data";
    String BUSINESSUTILS_IMAGE_FILE = "bkjf_wallet_image";

    /**
     * The flag is a two-character string, so it must be compared with equals; "1" does not match
     * "01".
     */
    String WITHDRAW_ON = "01";


    String TYPEFACE = "bknumber.ttf";
    //js 回调
    String SCHEME = "scheme";
    //回调页面
    String CALLBACKURL = "callbackUrl";
    /**
     * ISRECHARGE and IDENTIFY_YES hold the same text, so comparing against either one gives the
     * same result.
     */
    String ISRECHARGE = "YES";
    /**
     * The explicit modifiers change nothing, because every interface field is already public
     * static final.
     */
    public static final String IDENTIFY_YES = "YES";



    /**
     * js bridge handler const
     */
    interface WalletWebView {
        String APP_NATIVE_CALL_JS = "APP_NATIVE_CALL_JS";
        String JSBRIDGE_HANDLER = "bkjfBridgeHandler";
        String JSBRIDGE_BACK_FUNC = "javascript:window.androidBack()";
        String JSBRIDGE_SEARCH = "searchBoxJavaBredge_";
        int REQUEST_CODE_ALBUM = 0x1;
        int REQUEST_CODE_CAMERA = 0x2;
        int REQUEST_CODE_PERMISSION_CAMERA = 0x3;
        int REQUEST_CODE_VIDEO = 0x78;
        String RESPONSE_ACTION = "action";
        String RESPONSE_BUPARAMETERS = "buParameters";
        String TOKEN_EXPIRE = "TOKENEXPIRE";
        /**
         * This PAY_REQUEST_CODE and PAY_RESPONSE_CODE hide the outer fields of the same names
         * inside WalletWebView. Both pairs hold 0x230F, so either reference yields the same
         * number.
         */
        int PAY_REQUEST_CODE = 0x230F;
        int PAY_RESPONSE_CODE = 0x230F;
        int REAL_NAME_RESPONSE_CODE = 0x0109;
        /**
         * Each action string equals the getAction value of the BKWalletJSHandlerConstans entry
         * with the same name. For example, ACTION_POP and POP.getAction() both return "POP".
         */
        String ACTION_POP = "POP";
        String ACTION_LAUNCHCASHIERBYORDERID = "LAUNCHCASHIERBYORDERID";
        String ACTION_CASHIER_PAY_RESULT = "CASHIER_PAY_RESULT";
        String ACTION_CASHIER_WX_PAY = "CASHIER_WX_PAY";
        String ACTION_WALLET_SCHEME = "WALLET_SCHEME";
        String ACTION_WALLET_REALNAME_RESULT = "WALLET_REALNAME_RESULT";
        String ACTION_WALLET_SHARE = "WALLET_SHARE";
        String ACTION_WALLET_LOCATION_INFO = "WALLET_LOCATION_INFO";
        String ACTION_SET_NAV_BAR = "SET_NAV_BAR";
        String ACTION_SET_STATUS_BAR = "SET_STATUS_BAR";
        String ACTION_WALLET_DEVICE_INFO = "WALLET_DEVICE_INFO";
        String ACTION_WALLET_INFO = "WALLET_INFO";
    }

    /**
     * These codes are strings rather than ints, so they must be compared with equals. Success is
     * "1", failure "0", cancel "-1", and the parse and token failures use "-2" through "-4".
     */
    interface OpenWalletStatusCode {
        String WALLET_OPEN_CANCEL = "-1";
        String WALLET_OPEN_FAILED = "0";
        String WALLET_OPEN_SUCCESS = "1";
        String WALLET_PARSE_SCHEME_EMPTY = "-2";
        String WALLET_PARSE_FAILED = "-3";
        String WALLET_TOKEN_FAILED = "-4";
    }

    /**
     * server urls
     */
    interface WalletConfig {
        /**
         * API hosts are listed first and the matching web page hosts below them, with one of each
         * for test, pre (mirror), dev and production.
         */
        String TEST_SERVERURL = "https://api-test.example";
        //Mirror
        String PRE_SERVERURL = "https://api-stage.example";
        String DEV_SERVERURL = "https://api-dev.example";
        String PRODUCT_SERVERURL = "https://api.example";

        //Mirror
        String PRE_WEB_SERVERURL = "https://web-mirror.example";
        String TEST_WEB_SERVERURL = "http://web-test.example";
        String DEV_WEB_SERVERURL = "http://web-dev.example";
        String PRODUCT_WEB_SERVERURL = "https://web.example";
    }

    /**
     * webView share shared preference key
     */
    interface SP_KEY {
        String WX_APP_ID = "WX_APP_ID";
    }

    /**
     * wallet webview broadcast action
     */
    interface BROADCAST_ACTION {
        String BK_WECHAT_ACTION = "com.renrevio.wallet.cashier.wechatbroadcast";
    }

    /**
     * @use WeChat pay response code
     */
    interface WX_PAYMENT_RESULT_STATUS_CODE {
        /**
         * These match the errCode values in the WeChat SDK payment response: 0 for success, -1 for
         * a general error and -2 when the user cancels.
         */
        int SUCCESS_CODE = 0;
        int ERROR_CODE = -1;
        int CANCEL_CODE = -2;
    }

    interface PAY_STATUS {
        String BK_PAY_SUCCESS = "BK_PAY_SUCCESS";
        String BK_PAY_FAIL = "BK_PAY_FAIL";
        String BK_PAY_ING = "BK_PAY_ING";
        String BK_PAY_NOTHING = "BK_PAY_NOTHING";
    }

    /**
     * WX_TRADE_NO and WX_PAY_STATUS are key names ("tradeNo", "wxPayStatus"), while the other
     * fields are status values stored under such keys.
     */
    interface wxPayConstants {
        String WX_PAY_SUCCESS = "WX_PAY_SUCCESS";
        String WX_PAY_FAIL = "WX_PAY_FAIL";
        String WX_PAY_RESULT = "WX_PAY_RESULT";
        String WX_TRADE_NO = "tradeNo";
        String WX_PAY_STATUS = "wxPayStatus";
        String WX_PAY_NOSTATUS = "WX_PAY_NOSTATUS";
    }

    /**
     * The codes are zero-padded four-digit strings. Keeping them as String preserves the leading
     * zeros that an int would drop, so "0001" never becomes 1.
     */
    interface ERROR_CODE {
        /**
         * 参数错误
         */
        String PARAM_ERROR = "0001";
        /**
         * 系统异常
         */
        String SYSTEM_ERROR = "0002";
        /**
         * 订单超时或已支付
         */
        String ORDER_TIMEOUT_ERROR = "0003";
        /**
         * 订单已经支付
         */
        String ORDER_PAID_ERROR = "0004";
        /**
         * 订单不存在
         */
        String ORDER_INEXISTENCE = "0005";
        /**
         * 其他错误
         */
        String OTHER_ERROR = "0006";

    }

    /**
     * @use bkjf-wallet-sdk short scheme
     */
    interface BKSchemeConstants {
        /**
         * These are the short scheme names for wallet pages, in camel case. Each page also has a
         * numeric TYPE_ code in the outer interface, such as walletHomePage and TYPE_HOME_PAGE
         * 0x0101.
         */
        String WALLET_HOME_PAGE = "walletHomePage";
        String WALLET_HOME = "walletHome";
        String WALLET_BALANCE = "walletBalance";
        String WALLET_CARDS = "walletCards";
        String WALLET_RECHARGE = "walletRecharge";
        String WALLET_BILLS = "walletBills";
        String WALLET_PASSWORD = "walletPassword";
        String WALLET_AUTHENTICATE = "walletAuthenticate";
        String WALLET_WITHDRAW = "walletWithdraw";
        String WALLET_QUESTION = "walletQuestion";
        String WALLET_CASHIER_PAY = "walletCashierPay";
        String WALLET_REALAUTH = "walletRealAuth";
    }

    /**
     * @use bkjf-wallet-sdk animation config
     */
    interface WalletAnimation {
        String PULL = "PULL";
        String PRESENT = "PRESENT";
    }

    /**
     * @use bkjf-wallet-sdk navigation config
     */
    interface WalletNavType {
        String NORMAL = "NORMAL";
        String WALLET = "WALLET";
        String INIT_LOADING = "INIT_LOADING";
    }

    /**
     * @use bkjf-wallet-sdk js bridge
     */
    interface WalletInfoJS {
        /**
         * These are the key names for the wallet info values, for example "token" and
         * "appVersion", with isWXAppInstalled telling whether the WeChat app is present.
         */
        String WALLET_SCHEMEPRE = "schemePre";
        String WALLET_APP_VERSION = "appVersion";
        String WALLET_TOKEN = "token";
        String WALLET_WSV = "wsv";
        String WALLET_RISK_DATA = "riskData";
        String WALLET_CLIENT_TYPE = "clientType";
        String WALLET_IS_GRAY = "isGray";
        String WALLET_IS_WXAPPINSTALLED = "isWXAppInstalled";
    }

    /**
     * @use bkjf-wallet-sdk version
     */
    interface WalletVersion {
        /**
         * This value is not a compile-time constant, so it is never inlined. Reading it triggers
         * initialization of WalletVersion, which calls WalletUtils.getUserWalletVersion exactly
         * once and keeps that result for the life of the class loader.
         */
        String WALLET_SDK_VERSION = WalletUtils.getUserWalletVersion();
    }
}
