package com.cydetec.sdk.im.bean.msg;

/**
 * Content of the local "read up to here" marker (type 101): the last read message and when it was read.
 */
public class ReadedMsgBean {
    public long msg_id;
    public long time;
}
