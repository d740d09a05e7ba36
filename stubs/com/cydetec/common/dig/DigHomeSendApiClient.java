/*
 * Replacement for outside code: the event ("dig") client library, com.cydetec.common.dig. The client
 * the app posts its own events with.
 */
package com.cydetec.common.dig;

import android.content.Context;

import java.util.List;

import okhttp3.Interceptor;

public class DigHomeSendApiClient extends DigApiClient {

    public DigHomeSendApiClient(Context context, List<Interceptor> interceptors, DigConfig config) {
        super(interceptors, config);
    }
}
