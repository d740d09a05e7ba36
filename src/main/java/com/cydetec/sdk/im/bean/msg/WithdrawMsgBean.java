package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a withdraw message (type 802): the id of the message taken back.
 */
public class WithdrawMsgBean {
    public long msg_id;
}
