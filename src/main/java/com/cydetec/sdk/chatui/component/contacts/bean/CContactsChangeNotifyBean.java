package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * Content of a contacts change notice (type 904): type 1 the two users are no longer contacts, type 2
 * requestUcid asked toUcid to be one.
 */
public class CContactsChangeNotifyBean {
    public int type;
    public String requestUcid;
    public String toUcid;
}
