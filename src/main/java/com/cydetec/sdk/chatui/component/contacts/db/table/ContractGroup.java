package com.cydetec.sdk.chatui.component.contacts.db.table;

import java.util.List;

/**
 * A contact group of the user's and its members.
 */
public class ContractGroup {
    public String groupId;
    public String groupName;
    public List<ContractGroupMember> members;
}
