package com.cydetec.sdk.im.callback;

import com.cydetec.sdk.im.exception.IMException;

/**
 * The answer to an IM call, on the main thread.
 */
public interface CallBackListener<T> {
    void onResponse(T data);

    void onError(IMException e);
}
