package com.cydetec.sdk.im.event;

/**
 * A group conversation got a new title.
 */
public class GroupConvChangeTitleEvent {
    public long convId;
    public String newTitle;
}
