package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a link card message (type 99).
 */
public class UrlCardBean {
    public String title;
    public String content;
    public String coverUrl;
    public String url;
}
