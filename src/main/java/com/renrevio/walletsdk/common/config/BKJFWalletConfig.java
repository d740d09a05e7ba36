/*
 * Immutable wallet settings made by Builder; each getter returns a value copied at build time.
 * Builder starts at PRODUCT with every flag false. getServerUrl picks the API base from the
 * environment. getCityName reads the host's extra info through BKJFWalletConfigStore instead of a
 * field. The context kept is the application context, taken in the Builder constructor.
 */
package com.renrevio.walletsdk.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;

/**
 * 钱包配置，由宿主在 Application 里 build 后交给 BKJFWalletManager.init
 */
public class BKJFWalletConfig {

    /**
     * 服务端环境，各自的接口域名在 BKJFWalletConstants.WalletConfig
     */
    public enum ENVIRONMENT {
        TEST(BKJFWalletConstants.WalletConfig.TEST_SERVERURL),
        PRE(BKJFWalletConstants.WalletConfig.PRE_SERVERURL),
        DEV(BKJFWalletConstants.WalletConfig.DEV_SERVERURL),
        PRODUCT(BKJFWalletConstants.WalletConfig.PRODUCT_SERVERURL);

        /**
         * Base URL of each constant, read only through getServerUrl.
         */
        private final String serverUrl;

        ENVIRONMENT(String serverUrl) {
            this.serverUrl = serverUrl;
        }
    }

    /**
     * Holding the application context, not an activity, keeps no page alive.
     */
    private final Context context;
    private final boolean showLog;
    private final boolean webViewDebug;
    private final ENVIRONMENT environment;
    private final boolean statusBarWhite;
    private final String wpAppId;
    /**
     * Consulted only in TEST; other environments ignore it.
     */
    private final String testServerUrl;

    private BKJFWalletConfig(Builder builder) {
        context = builder.context;
        showLog = builder.showLog;
        webViewDebug = builder.webViewDebug;
        environment = builder.environment;
        statusBarWhite = builder.statusBarWhite;
        wpAppId = builder.wpAppId;
        testServerUrl = builder.testServerUrl;
    }

    public Context getContext() {
        return context;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public boolean isWebViewDebug() {
        return webViewDebug;
    }

    public ENVIRONMENT getEnvironment() {
        return environment;
    }

    public boolean isStatusBarWhite() {
        return statusBarWhite;
    }

    public String getWpAppId() {
        return wpAppId;
    }

    /**
     * 收银台微信支付的 extData：宿主没有给，钱包用自己的 (WalletWXPayExtraData)
     */
    public String getWpCallback() {
        return null;
    }

    /**
     * 宿主通过 setupExtraInfo 给的城市
     */
    public String getCityName() {
        // Read from the store on each call, so it follows the latest setupExtraInfo; "" when no
        // city was given.
        return BKJFWalletConfigStore.getInstance(context).getExtraInfo("city");
    }

    /**
     * 当前环境的接口域名；TEST 环境下宿主给了地址时用宿主的
     */
    public String getServerUrl() {
        // Examples: TEST with a non-empty override returns the override; TEST with null or ""
        // returns TEST_SERVERURL; PRE ignores the override.
        if (environment == ENVIRONMENT.TEST && !TextUtils.isEmpty(testServerUrl)) {
            return testServerUrl;
        }
        return environment.serverUrl;
    }

    public static class Builder {
        private final Context context;
        private boolean showLog;
        private boolean webViewDebug;
        private ENVIRONMENT environment = ENVIRONMENT.PRODUCT;
        private boolean statusBarWhite;
        private String wpAppId;
        private String testServerUrl;

        public Builder(Context context) {
            // The context must be non-null; getApplicationContext is called at once.
            this.context = context.getApplicationContext();
        }

        public Builder enableShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public Builder enableWebViewDebug(boolean webViewDebug) {
            this.webViewDebug = webViewDebug;
            return this;
        }

        public Builder chooseEnv(ENVIRONMENT environment) {
            // A null environment makes getServerUrl throw when it reads environment.serverUrl.
            this.environment = environment;
            return this;
        }

        /**
         * 钱包页面状态栏为白底深色字
         */
        public Builder statusBarWhiteColor() {
            // There is no setter to clear it; once called, the flag stays true for later builds.
            this.statusBarWhite = true;
            return this;
        }

        public Builder setWeChatPayAppId(String wpAppId) {
            this.wpAppId = wpAppId;
            return this;
        }

        /**
         * TEST 环境的接口地址 (例如宿主 god mode 的 base url)，空时用 TEST_SERVERURL
         */
        public Builder setTestServerUrl(String testServerUrl) {
            this.testServerUrl = testServerUrl;
            return this;
        }

        public BKJFWalletConfig build() {
            // Each build copies the builder's current values, so one builder can produce several
            // configs.
            return new BKJFWalletConfig(this);
        }
    }
}
