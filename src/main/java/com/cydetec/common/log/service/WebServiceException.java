package com.cydetec.common.log.service;

/**
 * The log server answered, but refused the upload.
 */
public class WebServiceException extends RuntimeException {

    public final int code;

    public WebServiceException(int code, String message) {
        super("error " + code + ": " + message);
        this.code = code;
    }
}
