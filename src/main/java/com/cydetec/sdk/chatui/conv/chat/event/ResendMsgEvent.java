package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A failed message of the open chat is to be sent again.
 */
public class ResendMsgEvent {
    public final Msg msg;

    public ResendMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
