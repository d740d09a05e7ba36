package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a public card message (type 310).
 */
public class PublicCardMsgBean {
    public String title;
    public String content;
    public String url;
    public String[] images;
}
