/*
 * Unchecked error of the IM SDK, built from a message or wrapped around another exception.
 */
package com.cydetec.sdk.im.exception;

public class IMException extends RuntimeException {
    public IMException(String message) {
        super(message);
    }

    public IMException(Throwable cause) {
        super(cause);
    }
}
