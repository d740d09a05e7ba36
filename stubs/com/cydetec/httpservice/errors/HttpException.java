/*
 * Replacement for outside code: com.cydetec.httpservice's error for an HTTP status outside 2xx
 * (retrofit2's HttpException under the library's name).
 */
package com.cydetec.httpservice.errors;

import retrofit2.Response;

public class HttpException extends retrofit2.HttpException {

    public HttpException(Response<?> response) {
        super(response);
    }
}
