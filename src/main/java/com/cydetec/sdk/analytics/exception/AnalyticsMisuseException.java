package com.cydetec.sdk.analytics.exception;

/**
 * The SDK was called in a way it does not support; thrown in debug hosts.
 */
public class AnalyticsMisuseException extends RuntimeException {

    public AnalyticsMisuseException(String message) {
        super(message);
    }
}
