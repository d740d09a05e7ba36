/*
 * Forwards each of the three result callbacks to the view given at construction, with the same
 * arguments; the view is held strongly, and a null view would throw on the first forwarded call.
 */
package com.renrevio.walletsdk.presenter.base;

import com.renrevio.walletsdk.contract.IBKWalletBaseView;

/**
 * 把请求结果转给 view
 */
public class BKWalletBZCallback<V extends IBKWalletBaseView> {

    private final V mView;

    public BKWalletBZCallback(V view) {
        mView = view;
    }

    public void onSuccess(Object result, Object action) {
        mView.onSuccess(result, action);
    }

    public void onError(Object action, int code, String msg, String error) {
        mView.onError(action, code, msg, error);
    }

    public void onCompleted(Object action) {
        mView.onCompleted(action);
    }
}
