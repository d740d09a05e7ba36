/*
 * Replacement for outside code: com.cydetec.httpservice's cancellable call, the return type of
 * Retrofit methods served by HttpCallAdapterFactory.
 */
package com.cydetec.httpservice.adapter.callAdapter;

import retrofit2.Callback;

public interface HttpCall<T> {

    /**
     * Sends the request; the callback (for example a LinkCallbackAdapter) gets the answer.
     */
    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();
}
