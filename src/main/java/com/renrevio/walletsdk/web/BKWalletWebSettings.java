/*
 * Static helpers that set up and tear down the wallet WebView. buildWalletWebView configures the
 * view and registers the Java object that pages call. buildWalletWebSettings turns on JavaScript,
 * DOM storage, zoom and caching, and clearSettings detaches and destroys the view. No helper keeps
 * state between calls.
 */
package com.renrevio.walletsdk.web;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.jsbridge.bridge.BridgeWebView;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;

public class BKWalletWebSettings {

    private static final String CONTENT_TYPE = "text/html";
    /******************************************* 私有域 ****************************************************/
    //app_cache目录地址
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private static final String JSBRIDGE_HANDLER = "bkjfBridgeHandler";

    /**构建webview对象**/
    public static void buildWalletWebView(BKJFWalletWebView webView) {
        if (webView!=null) {
            //隐藏滚动条
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Removes the search-box interface that older WebViews add by default, so pages
                // cannot reach it.
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
            }
            // API >= 19 时，按配置允许Chrome调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && null != BKJFWalletManager.getInstance().getWalletConfig()) {
                // Remote debugging follows the wallet config and is left untouched when no config
                // is loaded.
                BridgeWebView.setWebContentsDebuggingEnabled(BKJFWalletManager.getInstance().getWalletConfig().isWebViewDebug());
            }
            // Pages reach BKWalletJSCallJava as window.bkjfBridgeHandler. It gets the context
            // through a weak reference, so the bridge does not keep the Activity alive.
            webView.addJavascriptInterface(new BKWalletJSCallJava(new BKWalletWeakReferenceContext(webView.getContext())), JSBRIDGE_HANDLER);
        }

    }

    public static void buildWalletWebSettings(Context context, WebSettings webSettings) {
        // Does nothing unless both arguments are non-null.
        if (webSettings != null && null != context) {
            //设置WebView中字体的编码
            webSettings.setDefaultTextEncodingName("UTF-8");
            //设置支持Javascript执行
            webSettings.setJavaScriptEnabled(true);
            //webview渲染优化
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            //缩小到屏幕大小，FAR 远距离的webView
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            //允许JS打开新的窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 保证WebView有的自适应屏幕
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort(true);
            // javaScript是否可以打开localStorage和sessionStorage
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            // 设置是否应该使用其内置变焦机制,一般要为true，才能通过双指缩小
            webSettings.setBuiltInZoomControls(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            //不保存密码
            webSettings.setSavePassword(false);
            //允许变焦
            webSettings.setSupportZoom(true);
            //设置H5缓存策略( 不使用缓存 )
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            //是否应显示用于调整缩放的屏幕缩放控件
            webSettings.setDisplayZoomControls(false);
            //设置默认字体大小 100
            webSettings.setTextZoom(100);
            //开启H5缓存功能
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // The later LOAD_DEFAULT call overrides LOAD_NO_CACHE, so cached content is used, with
            // database storage enabled alongside it.
            webSettings.setDatabaseEnabled(true);
            // Database and AppCache share one directory: the app's internal files dir plus
            // "/webcache".
            String cacheDirPath = context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
            //AppCache 设置缓存目录
            BKJFWalletLog.e("cacheDirPath=" + cacheDirPath);
            webSettings.setDatabasePath(cacheDirPath);
            webSettings.setAppCachePath(cacheDirPath);
            webSettings.setAppCacheEnabled(true);

        }
    }

    /**
     * Tears down in order: clients are detached first so no callbacks reach them, a blank page
     * replaces the content, history is dropped, and the view leaves its parent before destroy. The
     * view must still have a ViewGroup parent here, because getParent() is cast and used without a
     * check.
     */
    public static void clearSettings(BKJFWalletWebView webView) {
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", CONTENT_TYPE, "UTF-8", null);
            webView.clearHistory();
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.removeAllViews();
            // destroy comes last, and the view must not be used afterwards.
            webView.destroy();
        }
    }
}
