/*
 * Replacement for outside code: the event ("dig") client library, com.cydetec.common.dig. The client
 * the analytics SDK posts its stored events with.
 */
package com.cydetec.common.dig;

import java.util.List;

import okhttp3.Interceptor;

public class DigTimelyApiClient extends DigApiClient {

    /**
     * interceptors may be null.
     */
    public DigTimelyApiClient(List<Interceptor> interceptors, DigConfig config) {
        super(interceptors, config);
    }
}
