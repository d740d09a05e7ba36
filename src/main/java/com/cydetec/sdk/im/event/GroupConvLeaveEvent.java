package com.cydetec.sdk.im.event;

import java.util.List;

/**
 * Members (user ids) left a group conversation.
 */
public class GroupConvLeaveEvent {
    public long convId;
    public List<String> delMembers;
}
