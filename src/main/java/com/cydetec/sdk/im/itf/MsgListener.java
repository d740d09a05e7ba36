package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Gets the messages of one conversation that arrive or change while it is registered with
 * {@link com.cydetec.sdk.IM#registerMsgListener}.
 */
public interface MsgListener {
    long getConvId();

    void onMsgUpdated(Msg msg);
}
