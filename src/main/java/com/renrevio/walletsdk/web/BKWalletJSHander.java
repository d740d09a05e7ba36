/*
 * JsHandler that reacts only to calls addressed to the name it was created with. It parses the
 * script payload into action and buParameters and passes them, with the web view and callback, to
 * BKJFWalletBusinessUtils.parseJSCallAction. When that call returns false, it answers with a
 * failure response.
 */
package com.renrevio.walletsdk.web;

import com.renrevio.walletsdk.common.jsbridge.bridge.CallBackFunction;
import com.renrevio.walletsdk.common.jsbridge.jsweb.JsHandler;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.contract.IBKWalletWebView;

import java.util.Map;

public class BKWalletJSHander implements JsHandler {

    private String mHandlerName;
    private IBKWalletWebView mView;
    private static final String RESPONSE_ACTION = "action";
    private static final String RESPONSE_BUPARAMETERS = "buParameters";

    public BKWalletJSHander(String handlerName, IBKWalletWebView view) {
        mHandlerName = handlerName;
        mView = view;
    }

    @Override
    public void onHandler(String targetHandlerName, String responseData, CallBackFunction function) {
        BKJFWalletLog.e("js---responseData===>" + responseData);
        BKJFWalletLog.e( "BKWalletJSHander handlerName:" + targetHandlerName);
        // targetHandlerName must be non-null. For any other name the method returns without
        // replying to script.
        if (targetHandlerName.equals(mHandlerName)) {
            Map<String, String> responseMap = BKJFWalletBusinessUtils.parseJSResponse(responseData);
            String action = responseMap.get(RESPONSE_ACTION);
            String buParameters = responseMap.get(RESPONSE_BUPARAMETERS);
            BKJFWalletLog.e( "BKWalletJSHander action:" + action + " buParameters:" + buParameters);
            if (!BKJFWalletBusinessUtils.parseJSCallAction(action, buParameters, mView, function)) {
                // The failure JSON is sent only when no action handled the call and a callback
                // exists.
                if (function != null) {
                    function.onCallBack(BKJFWalletBusinessUtils.toJSFailedResponseJson());
                }
            }
        }
    }
}
