/*
 * Stand-in for a host service (the push SDK): a notification channel the app asks for.
 */
package com.cydetec.sdk.push.bean;

public class NoticeChannel {

    public final String id;
    public final String name;
    public final String desc;
    /** -1: the system's default */
    public final int importance;

    public NoticeChannel(String id, String name, String desc, int importance) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.importance = importance;
    }
}
