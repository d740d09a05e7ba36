package com.cydetec.sdk.analytics.dependency;

/**
 * Sees every event as it is queued, as the event bean's JSON.
 */
public interface AnalyticsInputEventListener {

    void onInputEvent(String json);
}
