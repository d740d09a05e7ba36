package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A conversation as the chat UI sees it. convType: 1 single, 2 group, 3 and 4 accounts; stickyTopStatus and
 * disturbStatus: 1 on, 2 off.
 */
public class ConvBean {
    public long convId;
    public int convType;
    public String name;
    public String avatarUrl;
    public int stickyTopStatus;
    public int disturbStatus;
    public int unReadCount;
    public long readedMsgId;
    /** The conversation's newest message (in the conversation list). */
    public Msg latestMsg;
}
