package com.cydetec.sdk.im.net;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Runs an IM call on the IM thread and answers its listener on the main thread.
 */
public class IMRequest {

    public static <T> Subscription run(Callable<T> work, final CallBackListener<T> callBackListener) {
        return Observable.fromCallable(work)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (callBackListener != null) {
                        callBackListener.onResponse(data);
                    }
                }, throwable -> {
                    if (callBackListener != null) {
                        callBackListener.onError(throwable instanceof IMException ? (IMException) throwable
                                : new IMException(throwable));
                    }
                });
    }

    /** Waits for the server's answer; an error answer (errno not 0) is thrown with the server's reason. */
    public static <R extends BaseResponseInfo> R ok(Observable<R> call) {
        R response = call.toBlocking().first();
        if (response == null) {
            throw new IMException("empty response");
        }
        if (response.errno != 0) {
            throw new IMException(response.error);
        }
        return response;
    }
}
