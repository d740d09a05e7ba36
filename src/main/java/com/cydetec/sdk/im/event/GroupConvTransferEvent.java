package com.cydetec.sdk.im.event;

/**
 * A group conversation got a new owner.
 */
public class GroupConvTransferEvent {
    public long convId;
    public String newAdminId;
}
