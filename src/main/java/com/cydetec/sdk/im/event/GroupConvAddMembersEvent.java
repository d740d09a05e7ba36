package com.cydetec.sdk.im.event;

import java.util.List;

/**
 * Members (user ids) joined a group conversation.
 */
public class GroupConvAddMembersEvent {
    public long convId;
    public List<String> addMembers;
}
