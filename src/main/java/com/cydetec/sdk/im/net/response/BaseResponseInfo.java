package com.cydetec.sdk.im.net.response;

/**
 * The IM server's answer: errno 0 is success, otherwise error tells why.
 */
public class BaseResponseInfo {
    public int errno;
    public String error;
}
