package com.cydetec.sdk.im.util;

import android.text.TextUtils;

import com.cydetec.sdk.im.db.table.Msg;

public class MsgUtils {

    /**
     * Two rows are one message when the server ids match, or, for the user's own messages, when the local ids
     * match (a message being sent has no server id yet).
     */
    public static boolean isSameMessage(String myUserId, Msg msg1, Msg msg2) {
        if (msg1 == null || msg2 == null) {
            return false;
        }
        if (msg1.getMsgId() != 0 && msg1.getMsgId() == msg2.getMsgId()) {
            return true;
        }
        return TextUtils.equals(myUserId, msg1.getMsgFrom()) && TextUtils.equals(myUserId, msg2.getMsgFrom())
                && !TextUtils.isEmpty(msg1.getLocalMsgId()) && TextUtils.equals(msg1.getLocalMsgId(), msg2.getLocalMsgId());
    }
}
