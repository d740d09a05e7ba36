/*
 * Server answer with a typed payload in data beside errno and error.
 */
package com.cydetec.sdk.im.net.response;

public class BaseResponse<T> extends BaseResponseInfo {
    public T data;
}
