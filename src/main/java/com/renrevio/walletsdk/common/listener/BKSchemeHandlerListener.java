/*
 * Host hook that receives a scheme as JSON along with its reply callback.
 */
package com.renrevio.walletsdk.common.listener;

/**
 * 宿主处理钱包h5发来的宿主scheme
 */
public interface BKSchemeHandlerListener {
    void schemeHandler(String schemeJson, BKWalletCompletionHandlerListener completionHandler);
}
