package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * Content of a follow notice (type 170): followerUcid now follows followedUcid under the tag tagId.
 */
public class FollowNoticeBean {
    public String followerUcid;
    public String followedUcid;
    public int tagId;
}
