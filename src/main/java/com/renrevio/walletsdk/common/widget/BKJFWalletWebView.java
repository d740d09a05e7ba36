/*
 * Wraps a BridgeWebView that is created in the constructor and fills the whole frame, and forwards
 * loading, navigation, settings, clients, JS interfaces and bridge handlers to it, so callers can
 * use the frame like a web view. The inner view never changes for the frame's life, and getWebView
 * exposes it for calls not forwarded here. Scroll bar flags go to both the frame and the inner
 * view, while destroy reaches only the inner view.
 */
package com.renrevio.walletsdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.renrevio.walletsdk.common.jsbridge.bridge.BridgeWebView;
import com.renrevio.walletsdk.common.jsbridge.bridge.CallBackFunction;
import com.renrevio.walletsdk.common.jsbridge.jsweb.JsHandler;

import java.util.List;

/**
 * 钱包 h5 容器的 WebView：包着一个 BridgeWebView 并把调用转给它
 */
public class BKJFWalletWebView extends FrameLayout {

    /**
     * Created once and never replaced, so every forwarded call reaches the same page and bridge.
     */
    private final BridgeWebView mWebView;

    public BKJFWalletWebView(Context context) {
        // Passes null attributes so both constructors build the inner view the same way.
        this(context, null);
    }

    public BKJFWalletWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new BridgeWebView(context);
        // MATCH_PARENT in both directions makes the page take the frame's full size.
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BridgeWebView getWebView() {
        return mWebView;
    }

    /**
     * 同一个 handler 处理列表里的每个 js 调用名
     */
    public void registerHandlers(List<String> handlerNames, JsHandler handler) {
        // Every name is bound to the same handler object, so the page reaches it by any of these
        // names; an empty list registers nothing.
        for (String handlerName : handlerNames) {
            mWebView.registerHandler(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        // The name and data go to the page-side handler through the bridge, and the callback is
        // passed on unchanged.
        mWebView.callHandler(handlerName, data, callback);
    }

    public WebSettings getSettings() {
        return mWebView.getSettings();
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mWebView.removeJavascriptInterface(name);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        // The frame keeps its own flag in step, but the inner WebView is what scrolls the page, so
        // its call is the one the user sees.
        super.setHorizontalScrollBarEnabled(enabled);
        mWebView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        mWebView.setVerticalScrollBarEnabled(enabled);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mWebView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void reload() {
        mWebView.reload();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    public void destroy() {
        // Only the inner view is destroyed; the frame stays in its parent, and any call forwarded
        // afterwards reaches a destroyed WebView.
        mWebView.destroy();
    }
}
