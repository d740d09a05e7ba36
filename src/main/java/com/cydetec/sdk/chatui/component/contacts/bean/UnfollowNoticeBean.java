package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * Content of an unfollow notice (type 171): unfollowerUcid no longer follows unfollowedUcid.
 */
public class UnfollowNoticeBean {
    public String unfollowerUcid;
    public String unfollowedUcid;
}
