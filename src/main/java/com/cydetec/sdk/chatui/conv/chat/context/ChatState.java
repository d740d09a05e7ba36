package com.cydetec.sdk.chatui.conv.chat.context;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * The newest of the user's messages the other side got and the newest it read, as the list's rows find them.
 */
public class ChatState {
    private Msg mLatestDeliveredMessage;
    private Msg mLatestReadMessage;

    public Msg getLatestDeliveredMessage() {
        return mLatestDeliveredMessage;
    }

    public void setLatestDeliveredMessage(Msg latestDeliveredMessage) {
        mLatestDeliveredMessage = latestDeliveredMessage;
    }

    public Msg getLatestReadMessage() {
        return mLatestReadMessage;
    }

    public void setLatestReadMessage(Msg latestReadMessage) {
        mLatestReadMessage = latestReadMessage;
    }
}
