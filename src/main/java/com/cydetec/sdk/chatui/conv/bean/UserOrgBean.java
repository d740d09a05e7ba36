package com.cydetec.sdk.chatui.conv.bean;

/**
 * The organisation a user belongs to.
 */
public class UserOrgBean {
    public String orgName;
    public String orgCode;
}
