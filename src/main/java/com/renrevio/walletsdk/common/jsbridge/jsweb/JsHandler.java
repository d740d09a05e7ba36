/*
 * Native handler for one named page call; replies through the given CallBackFunction.
 */
package com.renrevio.walletsdk.common.jsbridge.jsweb;

import com.renrevio.walletsdk.common.jsbridge.bridge.CallBackFunction;

/**
 * js调用原生的处理者
 */
public interface JsHandler {
    void onHandler(String handlerName, String data, CallBackFunction function);
}
