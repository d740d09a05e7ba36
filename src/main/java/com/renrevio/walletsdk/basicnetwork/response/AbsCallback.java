/*
 * Base of request callbacks: subclasses must supply onSuccess; onError and onCompleted do nothing
 * unless overridden.
 */
package com.renrevio.walletsdk.basicnetwork.response;

/**
 * 请求回调，都在主线程回调；onCompleted 在成功或失败之后最后回调
 */
public abstract class AbsCallback<T> {

    public abstract void onSuccess(T response, Object action);

    public void onError(Object action, int errorCode, String errorMsg, String baseResponse) {
    }

    public void onCompleted(Object action) {
    }
}
