package com.cydetec.sdk.im.exception;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A failed send, with the message as it stands after the failure.
 */
public class MsgException extends IMException {
    private final Msg mMsg;

    public MsgException(Throwable cause, Msg msg) {
        super(cause);
        mMsg = msg;
    }

    public Msg getMsg() {
        return mMsg;
    }
}
