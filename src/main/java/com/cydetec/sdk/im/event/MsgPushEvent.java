package com.cydetec.sdk.im.event;

/**
 * The long link's word that a message is waiting on the IM server (push command 256), sent from the IM service
 * to the process that shows the chat.
 */
public class MsgPushEvent {
    public long msgId;

    public MsgPushEvent(long msgId) {
        this.msgId = msgId;
    }
}
