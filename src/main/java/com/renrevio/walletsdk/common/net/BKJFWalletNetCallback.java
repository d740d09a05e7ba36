/*
 * Typed request callback; BKJFWalletRequest reads T from the subclass's generic superclass.
 */
package com.renrevio.walletsdk.common.net;

/**
 * 解析成 T 的请求回调，T 由子类的泛型参数给出，在主线程回调
 */
public abstract class BKJFWalletNetCallback<T> {

    public abstract void onSuccess(T response, Object tag);

    public abstract void onError(Object tag, int code, String message, String traceId);
}
