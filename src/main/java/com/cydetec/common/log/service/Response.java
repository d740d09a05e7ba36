package com.cydetec.common.log.service;

import com.google.gson.annotations.SerializedName;

import rx.Observable;

/**
 * The log server's answer {error_code, error_msg}; 0 is accepted.
 */
public class Response {

    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error_msg")
    public String errorMsg;

    /**
     * This answer, or WebServiceException when the server refused.
     */
    public Observable<Response> filterWebServiceErrors() {
        if (errorCode == 0) {
            return Observable.just(this);
        }
        return Observable.error(new WebServiceException(errorCode, errorMsg));
    }
}
