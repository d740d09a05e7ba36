package com.cydetec.sdk.chatui.component.contacts.db.table;

/**
 * A user in a contact group.
 */
public class ContractGroupMember {
    public String groupId;
    public String ucid;
}
