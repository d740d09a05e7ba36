/*
 * Replacement for outside code: com.cydetec.httpservice's base interceptor that sets the headers
 * a subclass gives on every request.
 */
package com.cydetec.httpservice.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HeaderInterceptor implements Interceptor {

    /**
     * Asked again for each request; a null value leaves its header out.
     */
    public abstract HashMap<String, String> headers();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        HashMap<String, String> headers = headers();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
