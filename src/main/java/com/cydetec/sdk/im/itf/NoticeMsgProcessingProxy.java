package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Takes the notice messages (follow, contacts changes …) that arrive with the chat messages.
 */
public interface NoticeMsgProcessingProxy {
    boolean isNoticeMsg(Msg msg);

    void handleNoticeMsg(Msg msg);
}
