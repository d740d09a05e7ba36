package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a universal card message (type 330): the card as JSON and the scheme to fetch it again.
 */
public class UniversalCardMsgBean {
    public String cardData;
    public String scheme;
}
