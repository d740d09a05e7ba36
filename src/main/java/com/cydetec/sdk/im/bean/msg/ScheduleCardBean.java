package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a schedule card message (type 5).
 */
public class ScheduleCardBean {
    public String title;
    public String shareUrl;
}
