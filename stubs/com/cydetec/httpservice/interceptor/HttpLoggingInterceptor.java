/*
 * Replacement for outside code: com.cydetec.httpservice's HTTP log, handing on to okhttp3's
 * logging interceptor while HttpService.loggable is on.
 */
package com.cydetec.httpservice.interceptor;

import com.cydetec.httpservice.HttpService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        HEADERS(okhttp3.logging.HttpLoggingInterceptor.Level.HEADERS),
        BODY(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

        private final okhttp3.logging.HttpLoggingInterceptor.Level mLevel;

        Level(okhttp3.logging.HttpLoggingInterceptor.Level level) {
            mLevel = level;
        }
    }

    private final okhttp3.logging.HttpLoggingInterceptor mDelegate = new okhttp3.logging.HttpLoggingInterceptor();

    private HttpLoggingInterceptor() {
    }

    /**
     * Logs nothing until setLevel.
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor();
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        mDelegate.setLevel(level.mLevel);
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return HttpService.isLoggable() ? mDelegate.intercept(chain) : chain.proceed(chain.request());
    }
}
