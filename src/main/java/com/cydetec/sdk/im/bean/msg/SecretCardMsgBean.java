package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a secret card message (type 320).
 */
public class SecretCardMsgBean {
    public String url;
}
