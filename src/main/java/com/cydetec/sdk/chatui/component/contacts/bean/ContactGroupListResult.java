package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroup;

import java.util.List;

/**
 * The user's contact groups with their members.
 */
public class ContactGroupListResult {
    public List<ContractGroup> groups;
}
