/*
 * The host's reply to a handled scheme, passed back as a string.
 */
package com.renrevio.walletsdk.common.listener;

/**
 * 宿主处理完scheme后回给h5的结果
 */
public interface BKWalletCompletionHandlerListener {
    void schemeHandlerCallBack(String result);
}
