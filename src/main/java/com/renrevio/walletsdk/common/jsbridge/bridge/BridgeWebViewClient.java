/*
 * Injects the js bridge into its BridgeWebView each time a page finishes loading, so every new
 * page gets window.WalletJSBridge.
 */
package com.renrevio.walletsdk.common.jsbridge.bridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完后给 BridgeWebView 注入 js 桥
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.injectBridge();
    }
}
