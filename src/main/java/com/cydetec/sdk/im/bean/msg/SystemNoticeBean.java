package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a system notice: HTML text.
 */
public class SystemNoticeBean {
    public String notice;
}
