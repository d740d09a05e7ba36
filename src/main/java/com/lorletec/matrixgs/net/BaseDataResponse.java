package com.lorletec.matrixgs.net;

/**
 * The shape every server answer comes in. A Java class, so Kotlin callers can read {@code isOk}
 * as a property and call {@code isOk()} alike.
 */
public class BaseDataResponse<T> {

    private final int error_code;
    private final String error_msg;
    private final String request_id;
    private final T data;
    private final T result;
    private final int status;

    public BaseDataResponse(int error_code, String error_msg, String request_id, T data, T result, int status) {
        this.error_code = error_code;
        this.error_msg = error_msg;
        this.request_id = request_id;
        this.data = data;
        this.result = result;
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getRequest_id() {
        return request_id;
    }

    public T getData() {
        return data;
    }

    public T getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public boolean isOk() {
        return error_code == 0 && data != null;
    }

    /** The update check answers 20000 when the installed version is the newest. */
    public boolean isLatest() {
        return error_code == 20000;
    }

}
