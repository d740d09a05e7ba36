/*
 * Three callbacks a view receives for a request, each tagged with its action.
 */
package com.renrevio.walletsdk.contract;

/**
 * @use view 的网络回调
 */
public interface IBKWalletBaseView {
    void onSuccess(Object result, Object action);

    void onError(Object action, int code, String msg, String error);

    void onCompleted(Object action);
}
