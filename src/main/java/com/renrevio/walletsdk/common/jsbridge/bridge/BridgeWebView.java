/*
 * Two-way message bridge between page script and native code. The constructor exposes NativeBridge
 * to the page as NATIVE_BRIDGE, and injectBridge later defines window.WalletJSBridge on top of it.
 * A page call runs send, then dispatch on the main thread, then the registered JsHandler, whose
 * reply returns as _handleResponseFromNative with the page's "js_" id. A native call runs
 * callHandler into _handleMessageFromNative; the page's reply comes back through respond, which
 * takes the callback out of mResponseCallbacks by its "native_" id.
 */
package com.renrevio.walletsdk.common.jsbridge.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.renrevio.walletsdk.common.jsbridge.jsweb.JsHandler;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 js 桥的 WebView。
 * 页面加载完后 (BridgeWebViewClient) 注入 window.WalletJSBridge：
 * js 调原生 WalletJSBridge.callHandler(name, data, callback)，由 registerHandler 注册的 JsHandler 处理，
 * 结果经 CallBackFunction 回到 callback；原生调 js callHandler(name, data, callback)，
 * 页面用 WalletJSBridge.registerHandler(name, function (data, respond) {...}) 接。
 */
public class BridgeWebView extends WebView {

    /**
     * 页面里原生对象的名字
     */
    public static final String NATIVE_BRIDGE = "WalletJSBridgeNative";

    /**
     * Running it again on the same page returns early, which keeps the handlers and pending
     * callbacks the page already has. An id is made only when a callback is given. text() turns
     * objects into JSON text because both native methods take strings.
     */
    private static final String BRIDGE_JS = "(function () {\n"
            + "  if (window.WalletJSBridge) { return; }\n"
            + "  var handlers = {}, callbacks = {}, uniqueId = 0;\n"
            + "  function text(data) { return typeof data === 'string' ? data : JSON.stringify(data); }\n"
            + "  window.WalletJSBridge = {\n"
            + "    callHandler: function (name, data, callback) {\n"
            + "      var id = null;\n"
            + "      if (callback) { id = 'js_' + (++uniqueId); callbacks[id] = callback; }\n"
            + "      " + NATIVE_BRIDGE + ".send(name, text(data), id);\n"
            + "    },\n"
            + "    registerHandler: function (name, handler) { handlers[name] = handler; },\n"
            + "    _handleMessageFromNative: function (name, data, id) {\n"
            + "      var handler = handlers[name];\n"
            + "      if (handler) { handler(data, function (response) { if (id) { " + NATIVE_BRIDGE + ".respond(id, text(response)); } }); }\n"
            + "    },\n"
            + "    _handleResponseFromNative: function (id, data) {\n"
            + "      var callback = callbacks[id];\n"
            + "      delete callbacks[id];\n"
            + "      if (callback) { callback(data); }\n"
            + "    }\n"
            + "  };\n"
            + "  document.dispatchEvent(new Event('WalletJSBridgeReady'));\n"
            + "})();";

    private final Map<String, JsHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();
    /**
     * JavascriptInterface methods run on a background thread, so both bridge methods post their
     * work here; the maps and evaluateJavascript are then used on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pre-incremented, so the first native id is "native_1".
     */
    private long mUniqueId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new NativeBridge(), NATIVE_BRIDGE);
    }

    public void registerHandler(String handlerName, JsHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    /**
     * 调页面用 registerHandler 注册的 js 方法，页面的回答交给 callback (可为空)
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String callbackId = null;
        if (callback != null) {
            callbackId = "native_" + (++mUniqueId);
            mResponseCallbacks.put(callbackId, callback);
        }
        // JSONObject.quote turns each argument into a valid JS string literal, so the page handler
        // always gets data as a string. Before injection, the leading check turns the call into a
        // no-op.
        evaluateJavascript("window.WalletJSBridge && WalletJSBridge._handleMessageFromNative("
                + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ","
                + (callbackId == null ? "null" : JSONObject.quote(callbackId)) + ")", null);
    }

    /**
     * 给页面注入 window.WalletJSBridge
     */
    void injectBridge() {
        // A new page has no window.WalletJSBridge, so BridgeWebViewClient calls this after every
        // load.
        evaluateJavascript(BRIDGE_JS, null);
    }

    private void dispatch(String handlerName, String data, final String callbackId) {
        JsHandler handler = mHandlers.get(handlerName);
        // Unknown names are logged and dropped, so that page call's callback never runs.
        if (handler == null) {
            BKJFWalletLog.e("no js handler:" + handlerName);
            return;
        }
        handler.onHandler(handlerName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                // A null id means the page gave no callback, so the reply is dropped.
                if (callbackId != null) {
                    evaluateJavascript("window.WalletJSBridge._handleResponseFromNative("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ")", null);
                }
            }
        });
    }

    /**
     * 页面调用，运行在 js 线程，转到主线程处理
     */
    private class NativeBridge {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mMainHandler.post(() -> dispatch(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mMainHandler.post(() -> {
                // remove lets each id be answered once; repeated or unknown ids are ignored.
                CallBackFunction callback = mResponseCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }
}
