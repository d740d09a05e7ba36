/*
 * Bridge object whose @JavascriptInterface methods let page script read wallet values from the
 * host: the pre-release flag, SDK version, risk data, token and the "data" extra of the hosting
 * activity's intent. Each call takes the context from the weak reference at the moment of the
 * call.
 */
package com.renrevio.walletsdk.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;

public class BKWalletJSCallJava {

    private BKWalletWeakReferenceContext mContext;

    /**
     * WebView invokes these methods on its own background thread, not on the UI thread.
     */
    public BKWalletJSCallJava(BKWalletWeakReferenceContext context) {
        mContext = context;
    }

    /**
     * 获取预发标记
     */
    @JavascriptInterface
    public String getPreTag() {
        boolean preTag = BKJFWalletConfigStore.getInstance(mContext.getReference()).isPreTag();
        // Returned as the string "true" or "false", since the bridge methods hand back strings.
        return preTag + "";
    }

    /**
     * 获取SDK版本号
     */
    @JavascriptInterface
    public String getSDKVersion() {
        return BKJFWalletConstants.WalletVersion.WALLET_SDK_VERSION;
    }

    /**
     * 获取风控数据
     */
    @JavascriptInterface
    public String getRiskData() {
        return BKJFWalletBusinessUtils.getRiskDataJsonStr(mContext.getReference());
    }

    /**
     * 获取token数据
     */
    @JavascriptInterface
    public String getToken() {
        return BKJFWalletConfigStore.getInstance(mContext.getReference()).getWalletToken();
    }

    /**
     * 获取业务线提供的数据
     */
    @JavascriptInterface
    public String getBusinessData() {
        // Assumes the referenced context is an Activity, because the cast fails for any other
        // context.
        Intent intent = ((Activity) mContext.getReference()).getIntent();
        return intent.getStringExtra("data");
    }
}
