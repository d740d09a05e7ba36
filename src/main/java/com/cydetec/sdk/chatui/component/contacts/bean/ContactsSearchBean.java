package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * The contacts whose names match a search.
 */
public class ContactsSearchBean {
    public List<ShortUserInfo> users;
}
