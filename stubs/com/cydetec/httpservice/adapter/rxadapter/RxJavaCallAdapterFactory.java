/*
 * Replacement for outside code: com.cydetec.httpservice's Retrofit adapter for rx (1) Observable<T>
 * return types. Each subscription sends the request; a status outside 2xx is an HttpException; a
 * method with @RetryCount is retried that many times on failure.
 */
package com.cydetec.httpservice.adapter.rxadapter;

import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.annotation.RetryCount;
import com.cydetec.httpservice.errors.HttpException;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Observable;

public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Told of every request's outcome, before the subscriber.
     */
    public interface Callback extends HttpCallAdapterFactory.Callback {
    }

    private final Callback mCallback;

    private RxJavaCallAdapterFactory(Callback callback) {
        mCallback = callback;
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory(null);
    }

    public static RxJavaCallAdapterFactory create(Callback callback) {
        return new RxJavaCallAdapterFactory(callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Observable must be parameterized, e.g. Observable<Foo>");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        int retries = 0;
        for (Annotation annotation : annotations) {
            if (annotation instanceof RetryCount) {
                retries = ((RetryCount) annotation).count();
            }
        }
        final int retryCount = retries;
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<Object> adapt(final Call<Object> call) {
                Observable<Object> observable = Observable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        return execute(call.clone());
                    }
                });
                return retryCount > 0 ? observable.retry(retryCount) : observable;
            }
        };
    }

    private Object execute(Call<Object> call) throws Exception {
        Response<Object> response;
        try {
            response = call.execute();
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onResponse(null, e);
            }
            throw e;
        }
        HttpException error = response.isSuccessful() ? null : new HttpException(response);
        if (mCallback != null) {
            mCallback.onResponse(response, error);
        }
        if (error != null) {
            throw error;
        }
        return response.body();
    }
}
