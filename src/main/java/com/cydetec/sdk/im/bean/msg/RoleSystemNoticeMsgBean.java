package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a notice that reads one way to its sender and another to its receiver.
 */
public class RoleSystemNoticeMsgBean {
    public String sender_content;
    public String receiver_content;
}
