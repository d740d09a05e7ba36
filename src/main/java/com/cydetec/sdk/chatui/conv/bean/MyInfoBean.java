package com.cydetec.sdk.chatui.conv.bean;

/**
 * The signed-in user as the chat UI shows it.
 */
public class MyInfoBean {
    public String userId;
    public String name;
    public String avatarUrl;
    public UserOrgBean userOrgBean;

    public MyInfoBean(String userId, String name, String avatarUrl) {
        this.userId = userId;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }
}
