/*
 * Replacement for outside code: com.cydetec.httpservice's Retrofit call adapter for HttpCall<T>
 * return types, a wrapper of retrofit2's Call.
 */
package com.cydetec.httpservice.adapter.callAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class HttpCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Told of every call's outcome, before the caller's own callback.
     */
    public interface Callback {
        /**
         * @param response null when no response came
         * @param throwable the failure, or null
         */
        void onResponse(Response<?> response, Throwable throwable);
    }

    private final Callback mCallback;

    private HttpCallAdapterFactory(Callback callback) {
        mCallback = callback;
    }

    public static HttpCallAdapterFactory create() {
        return new HttpCallAdapterFactory(null);
    }

    public static HttpCallAdapterFactory create(Callback callback) {
        return new HttpCallAdapterFactory(callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != HttpCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("HttpCall must be parameterized, e.g. HttpCall<Foo>");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, HttpCall<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public HttpCall<Object> adapt(Call<Object> call) {
                return new RetrofitHttpCall<>(call, mCallback);
            }
        };
    }

    private static final class RetrofitHttpCall<T> implements HttpCall<T> {
        private final Call<T> mCall;
        private final Callback mFactoryCallback;

        RetrofitHttpCall(Call<T> call, Callback factoryCallback) {
            mCall = call;
            mFactoryCallback = factoryCallback;
        }

        @Override
        public void enqueue(final retrofit2.Callback<T> callback) {
            mCall.enqueue(new retrofit2.Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (mFactoryCallback != null) {
                        mFactoryCallback.onResponse(response, null);
                    }
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    if (mFactoryCallback != null) {
                        mFactoryCallback.onResponse(null, t);
                    }
                    callback.onFailure(call, t);
                }
            });
        }

        @Override
        public void cancel() {
            mCall.cancel();
        }

        @Override
        public boolean isCanceled() {
            return mCall.isCanceled();
        }
    }
}
