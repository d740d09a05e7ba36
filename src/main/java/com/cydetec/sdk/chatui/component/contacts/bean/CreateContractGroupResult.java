package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * A new contact group's id.
 */
public class CreateContractGroupResult {
    public String groupId;
}
